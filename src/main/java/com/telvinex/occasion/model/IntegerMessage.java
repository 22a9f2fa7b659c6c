/*
 * Integer name/value pair; both constructors tag it INTEGER, so no instance keeps the UNDEFINE
 * type.
 */
package com.telvinex.occasion.model;

/**
 * 整型消息类
 *
 */
public final class IntegerMessage extends BaseMessage {

  public IntegerMessage() {
    type = MessageType.INTEGER;
  }

  public IntegerMessage(String key, int value) {
    type = MessageType.INTEGER;
    name = key;
    this.value = value;
  }

  public String name;//Name

  public int value;//Value

}

/*
 * String key/value pair tagged STRING by both constructors; UserInfo.addVisitBaseInfo builds its
 * request parameters from these.
 */
package com.telvinex.occasion.model;

/**
 * 字符串消息类
 *
 */
public final class StringMessage extends BaseMessage {

  public StringMessage() {
    type = MessageType.STRING;
  }

  public StringMessage(String key, String value) {
    type = MessageType.STRING;
    this.key = key;
    this.value = value;
  }

  public String key;

  public String value;//Value
  
}

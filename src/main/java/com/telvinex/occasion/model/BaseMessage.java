/*
 * Serializable base for message rows; type stays UNDEFINE unless a subclass sets it.
 */
package com.telvinex.occasion.model;

import java.io.Serializable;

public class BaseMessage implements Serializable {
  public MessageType type = MessageType.UNDEFINE;
}

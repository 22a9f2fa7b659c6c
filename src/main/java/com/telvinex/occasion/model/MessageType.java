package com.telvinex.occasion.model;

/**
 * 消息类型
 * 
 */
public enum MessageType {
  /**
   * STRING and INTEGER are assigned by the StringMessage and IntegerMessage constructors.
   */
  UNDEFINE, SYSTEM, TEXT, IMAGE, VOICE, PREV, MORE, LABEL, COMMENT, STRING, INTEGER
  , BAR // a bar (红馆) row
  // 消息类型， 未定义，系统消息，文字，图片，语音，向前，向后
}

package com.telvinex.occasion.model;

/**
 * 动态消息: one comment someone left on one of my bars, or the list's "more" row (itemType MORE,
 * whose pageTag is the page state it continues).
 */
public final class Dynamic {

  public MessageType itemType = MessageType.COMMENT;

  public transient Object pageTag = null;

  public int barId = 0;// o2barId

  public int commentId = 0;// cmtId

  public int userId = 0;// who commented

  public String nickName = "";

  public String avatarUrl = "";

  public String words = "";// the comment

  public String time = "";// display text of the comment time

  public String title = "";// the words of my bar

  public String thumb = null;// url of my bar's first image; null for none
}

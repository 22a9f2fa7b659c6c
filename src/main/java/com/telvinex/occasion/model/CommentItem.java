package com.telvinex.occasion.model;

import com.telvinex.occasion.act.OrderCommentAct;

/**
 * 订单评价: one row of the order comment lists (type COMMENT), or the list's "more" row (type MORE, with its query)
 */
public final class CommentItem extends BaseMessage {

  public int id = 0;//Order ID

  public int toUserId = 0;//User ID

  public String nickName = "";//Nick Name

  public String avatarUrl = "";//Avatar Url

  public int money = 0;//Otwobi

  public String comment = "";//Comment

  public int point = 0;//Point

  public String time = "";//Time

  public transient OrderCommentAct.CommentQuery query = null;

}

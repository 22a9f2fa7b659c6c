package com.telvinex.occasion.model;

/**
 * One row of the bar ("红馆") lists: a bar (type BAR), a comment on a bar (type COMMENT) or the
 * list's "more" row (type MORE, which loads page). Passed between screens as the Serializable extra "item".
 */
public final class OccasionBarItem extends BaseMessage {

  public int id = 0;// o2barId: the bar, or for a comment the bar it belongs to

  public int commentId = 0;// cmtId of a comment; 0 for a bar

  public int userId = 0;// author

  public String userName = "";// author's nick name

  public String portrait = "";// author's avatar url

  public int level = 0;// author's level, 1..5 have a badge

  public String text = "";// words

  public String time = "";// display text of the creation time

  public String thumb = null;// url of the first image; null for none

  public int shareCount = 0;

  public int commentCount = 0;

  public int praiseCount = 0;// likes

  public boolean liked = false;// liked by me

  public int page = 0;// MORE row: the page it loads

  public OccasionBarItem(MessageType type) {
    this.type = type;
  }
}

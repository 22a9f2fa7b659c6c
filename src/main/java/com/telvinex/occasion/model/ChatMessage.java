package com.telvinex.occasion.model;

import android.graphics.Bitmap;

/**
 * 单条消息
 *
 */
public final class ChatMessage extends BaseMessage {

  public boolean visible = true;//Visible

  public boolean enabled = true;//Enabled

  public long startTime = 0;//Start Time

  public long endTime = 0;//End Time

  /**
   * sentTime and readTime start at -1, while startTime and endTime start at 0, so unset differs
   * from zero.
   */
  public long sentTime = -1;//Sent Time

  public long readTime = -1;//Read Time

  /**
   * Held as text starting at "0", not as a number.
   */
  public String unreadCount = "0";//Unread Count

  public boolean selectable = true;//Selectable

  public int position = 0;//Position

  public String content;//Content

  public String subject;//Subject

  public String note = "";//Note

  public String remark = "";//Remark
  
  public String localPath;//Local Path

  public String remoteUri;//Remote Uri

  public String title;//Title
  
  public int duration;
  
  public int width = 0;
  public int height = 0;

  public transient Bitmap thumbnail;//Thumbnail
  
}

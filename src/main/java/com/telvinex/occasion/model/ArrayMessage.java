package com.telvinex.occasion.model;

import java.util.ArrayList;

/**
 * 消息类
 *
 */
public final class ArrayMessage extends BaseMessage {

  public String name;//Name

  public String label;//Label

  /**
   * Starts null; nothing in this class allocates the list.
   */
  public ArrayList<Integer> indexes;//Indexes

  public int kind;//Kind

  public int selected = 0;//Selected

  public int total = 0;//Total
  
}

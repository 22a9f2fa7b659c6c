package com.telvinex.occasion.model;

import java.io.Serializable;

/**
 * 签到: the daily sign-in reward shown by DayAttendAct (extra "item").
 */
public class AttendInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  public int todayCoins = 0;//Coins given today

  public int days = 0;//Days in a row

  public int tomorrowCoins = 0;//Coins for signing in tomorrow

}

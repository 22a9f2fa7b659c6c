package com.telvinex.occasion.model;

import java.io.Serializable;

/**
 * 服务: one service of a user (my services lists, the service form, the buy dialog). Times are seconds: feeTemp is the
 * billing unit (1200, 3600 or 86400), startTime/endTime the daily window from midnight. state 0 = not released, 1 = released.
 */
public class ServiceItem implements Serializable {

  private static final long serialVersionUID = 1L;

  public int id = 0;//Service ID (0 = new)

  public int type = 0;//Service type (TabItem id)

  public int money = 0;//Price

  public int feeTemp = 0;//Fee time

  public int startTime = 0;//Start of the daily window

  public int endTime = 0;//End of the daily window

  public int state = 0;//State

  public String name = "";//Name

  public String desc = "";//Description

  /** Paging state of the list page this item came in with (ServicesAct.PageState); not kept across an Intent. */
  public transient Object pageState = null;

}

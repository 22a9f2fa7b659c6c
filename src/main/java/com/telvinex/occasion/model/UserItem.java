package com.telvinex.occasion.model;

import java.io.Serializable;

/**
 * 服务广场的一项: a user and the service he offers, as the home feed (getSvcSqaLst) lists them.
 */
public class UserItem implements Serializable {

  private static final long serialVersionUID = 1L;

  public int id = 0;//User ID

  public String nickName = "";//Nick name

  public String avatarUrl = "";//Avatar url

  public int gender = 0;//1 man, 2 woman

  public int age = 0;//Age

  public int svcId = 0;//Service ID

  public String svcName = "";//Service name

  public int money = 0;//Price

  public int feeTemp = 0;//Billing unit in seconds

  public int favorite = 0;//1 when the own user follows this one

  public int favoriteCount = 0;//Followers

}

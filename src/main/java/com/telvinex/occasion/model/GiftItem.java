package com.telvinex.occasion.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 虚拟礼物: one gift of the virtualPresent list (also the gift inside an O2PresentMsg).
 * localPath is the downloaded image file; bitmap its decoded image (not serialized).
 */
public final class GiftItem implements Serializable {

  public int id = 0;//Present ID

  public int type = 0;//Type

  public int otwobi = 0;//Price in coins

  public int createTime = 0;//Create Time

  public String name = "";//Name

  public String description = "";//Description

  public String bgdUrl = "";//Background Url

  public String imageUrl = "";//Image Url

  public String backdrop = "";//Backdrop

  public String localPath = "";//Local image path

  public transient Bitmap bitmap = null;//Decoded image

}

package com.telvinex.occasion.model;

import android.widget.ImageView;

import com.telvinex.occasion.util.ItemManager;

/**
 * 广告: one advert picture (type 1 = the home pager, 5 = in the feed), loaded through ItemManager.
 */
public class AdvItem implements ItemManager.Item {

  public int id = 0;//Advert ID

  public int type = 0;//1 pager, 5 feed

  public String title = "";//Title

  public String url = "";//Picture url

  public String link = "";//Page the advert opens

  public String imagePath = "";//Local file of the picture

  public ImageView imageView = null;//The pager page showing it

  @Override
  public String getImageUrl() {
    return url;
  }

  @Override
  public void setImagePath(String path) {
    imagePath = path;
  }

}

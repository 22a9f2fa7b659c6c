package com.telvinex.occasion.model;

import com.telvinex.occasion.util.ItemManager;

/**
 * 夺宝记录: one cloud-buy (treasure hunt) record of the user. status 1 = still running, 2 = drawn.
 */
public class TreasureItem implements ItemManager.Item {

  public int productId = 0;//Product ID (TreasureCodesAct "productId")

  public String title = "";//Product name

  public String imageUrl = "";//Product picture

  public String imagePath = "";//Local file of the picture

  public int joinCount = 0;//Codes the user holds

  public int needCount = 0;//Codes needed for the draw

  public int totalCount = 0;//Codes sold so far

  public int status = 0;//1 doing, 2 done

  public String luckyCode = "";//Winning code (done)

  public String winner = "";//Winner's nick name (done)

  /** Paging state of the list page this item came in with (GetTreasureAct.PageState). */
  public transient Object tag = null;

  @Override
  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  public void setImagePath(String path) {
    imagePath = path;
  }

}

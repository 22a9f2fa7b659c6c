package com.telvinex.occasion.model;

import java.io.Serializable;

/**
 * 导航分类: one tab of the home navigation, also a service type (ServiceTypChooseAct returns it as "item").
 */
public class TabItem implements Serializable {

  private static final long serialVersionUID = 1L;

  public int id = 0;//Tab ID

  public String name = "";//Tab text

}

package com.telvinex.occasion.adapter;

import com.telvinex.occasion.act.GetTreasureAct;
import com.telvinex.occasion.model.TreasureItem;

import java.util.ArrayList;

/**
 * Treasure records still running: how many codes the user holds and how far the sale is.
 */
public class TreasureDoingAdapter extends TreasureListAdapter {

    public TreasureDoingAdapter(GetTreasureAct activity, ArrayList<TreasureItem> items) {
        super(activity, items);
    }

    @Override
    String describe(TreasureItem item) {
        return "已参与 " + item.joinCount + " 次    进度 " + item.totalCount + "/" + item.needCount;
    }
}

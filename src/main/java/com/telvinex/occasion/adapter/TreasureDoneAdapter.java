/*
 * Supplies TreasureListAdapter's state line for drawn records.
 */
package com.telvinex.occasion.adapter;

import com.telvinex.occasion.act.GetTreasureAct;
import com.telvinex.occasion.model.TreasureItem;

import java.util.ArrayList;

/**
 * Treasure records already drawn: the winning code and the winner.
 */
public class TreasureDoneAdapter extends TreasureListAdapter {

    public TreasureDoneAdapter(GetTreasureAct activity, ArrayList<TreasureItem> items) {
        super(activity, items);
    }

    @Override
    String describe(TreasureItem item) {
        // The line holds the winning code, the winner and the user's join count, each taken
        // straight from the item.
        return "中奖号码 " + item.luckyCode + "    获奖者 " + item.winner + "    已参与 " + item.joinCount + " 次";
    }
}

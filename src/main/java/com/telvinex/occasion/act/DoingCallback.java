package com.telvinex.occasion.act;

/**
 * Reply of getCldBuyRec for the doing list.
 */
final class DoingCallback extends TreasureListCallback {

    DoingCallback(GetTreasureAct activity) {
        super(activity, false);
    }
}

package com.telvinex.occasion.act;

/**
 * Reply of getCldBuyRec for the done list.
 */
final class DoneCallback extends TreasureListCallback {

    DoneCallback(GetTreasureAct activity) {
        super(activity, true);
    }
}

package com.telvinex.occasion.act;

/**
 * At the end of the done list, asks for the next page (2550 with the last item) while there may be more.
 */
final class DoneScrollListener extends DoingScrollListener {

    DoneScrollListener(GetTreasureAct activity) {
        super(activity, true);
    }
}

package com.telvinex.occasion.act;

/**
 * Reply of getSvcLst for the released services.
 */
final class ReleasedFetchCallback extends ServiceListFetchCallback {

    ReleasedFetchCallback(ServicesAct activity) {
        super(activity, true);
    }
}

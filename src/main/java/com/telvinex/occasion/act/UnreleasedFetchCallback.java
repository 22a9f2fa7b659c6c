package com.telvinex.occasion.act;

/**
 * Reply of getSvcLst for the unreleased services.
 */
final class UnreleasedFetchCallback extends ServiceListFetchCallback {

    UnreleasedFetchCallback(ServicesAct activity) {
        super(activity, false);
    }
}

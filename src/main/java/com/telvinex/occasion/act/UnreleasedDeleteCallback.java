package com.telvinex.occasion.act;

/**
 * Reply of delSvc for a unreleased service.
 */
final class UnreleasedDeleteCallback extends ServiceDeleteCallback {

    UnreleasedDeleteCallback(ServicesAct activity) {
        super(activity, false);
    }
}

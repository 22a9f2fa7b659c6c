package com.telvinex.occasion.act;

/**
 * Reply of delSvc for a released service.
 */
final class ReleasedDeleteCallback extends ServiceDeleteCallback {

    ReleasedDeleteCallback(ServicesAct activity) {
        super(activity, true);
    }
}

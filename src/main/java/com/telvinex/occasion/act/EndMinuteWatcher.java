/*
 * Service time watcher for the end minute, with 59 as its bound.
 */
package com.telvinex.occasion.act;

final class EndMinuteWatcher extends ServiceTimeWatcher {

    EndMinuteWatcher(ServiceDataCheckAct activity) {
        super(activity, 59, false);
    }
}

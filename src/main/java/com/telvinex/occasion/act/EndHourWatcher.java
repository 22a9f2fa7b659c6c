/*
 * Service time watcher for the end hour, with 23 as its bound.
 */
package com.telvinex.occasion.act;

final class EndHourWatcher extends ServiceTimeWatcher {

    EndHourWatcher(ServiceDataCheckAct activity) {
        super(activity, 23, false);
    }
}

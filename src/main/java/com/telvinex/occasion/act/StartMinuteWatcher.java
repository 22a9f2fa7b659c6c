/*
 * A ServiceTimeWatcher built with 59 and true; 59 is the last minute of an hour.
 */
package com.telvinex.occasion.act;

final class StartMinuteWatcher extends ServiceTimeWatcher {

    StartMinuteWatcher(ServiceDataCheckAct activity) {
        super(activity, 59, true);
    }
}

/*
 * A ServiceTimeWatcher built with 23 and true; 23 is the last hour of a day.
 */
package com.telvinex.occasion.act;

final class StartHourWatcher extends ServiceTimeWatcher {

    StartHourWatcher(ServiceDataCheckAct activity) {
        super(activity, 23, true);
    }
}

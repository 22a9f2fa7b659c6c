/*
 * Selects the 86400-second billing unit, showing only its own check mark.
 */
package com.telvinex.occasion.act;

/**
 * Billing unit 1天 (86400 s).
 */
final class ServiceTimeThreeClickListener extends ServiceTimeClickListener {

    ServiceTimeThreeClickListener(ServiceDataCheckAct activity) {
        super(activity, 86400);
    }
}

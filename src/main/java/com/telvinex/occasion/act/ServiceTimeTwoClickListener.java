/*
 * Selects the 3600-second billing unit and its check mark.
 */
package com.telvinex.occasion.act;

/**
 * Billing unit 1小时 (3600 s).
 */
final class ServiceTimeTwoClickListener extends ServiceTimeClickListener {

    ServiceTimeTwoClickListener(ServiceDataCheckAct activity) {
        super(activity, 3600);
    }
}

/*
 * Selects the 1200-second billing unit and its check mark.
 */
package com.telvinex.occasion.act;

/**
 * Billing unit 20分钟 (1200 s).
 */
final class ServiceTimeOneClickListener extends ServiceTimeClickListener {

    ServiceTimeOneClickListener(ServiceDataCheckAct activity) {
        super(activity, 1200);
    }
}

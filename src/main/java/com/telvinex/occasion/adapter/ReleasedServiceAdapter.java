/*
 * A ServiceListAdapter posting to the given ServicesAct's uiHandler; the three numbers are, in
 * order, the edit, delete and more codes.
 */
package com.telvinex.occasion.adapter;

import com.telvinex.occasion.act.ServicesAct;
import com.telvinex.occasion.model.ServiceItem;

import java.util.ArrayList;

/**
 * Released services: edit 2480, delete 2490, more 2500.
 */
public class ReleasedServiceAdapter extends ServiceListAdapter {

    public ReleasedServiceAdapter(ServicesAct activity, ArrayList<ServiceItem> items) {
        super(activity, activity.uiHandler, items, 2480, 2490, 2500);
    }
}

/*
 * Lists ServicesAct's unreleased services through ServiceListAdapter, passing it the activity's UI
 * handler and the three message codes for edit, delete and more.
 */
package com.telvinex.occasion.adapter;

import com.telvinex.occasion.act.ServicesAct;
import com.telvinex.occasion.model.ServiceItem;

import java.util.ArrayList;

/**
 * Services not released yet: edit 2430, delete 2440, more 2450.
 */
public class UnreleasedServiceAdapter extends ServiceListAdapter {

    public UnreleasedServiceAdapter(ServicesAct activity, ArrayList<ServiceItem> items) {
        super(activity, activity.uiHandler, items, 2430, 2440, 2450);
    }
}

/*
 * Shared watcher for the service form's hour and minute fields; subclasses set the field's maximum
 * and whether it feeds the start or end time. After each edit, a value above the maximum is
 * replaced by it. Otherwise the matching time is recomputed from both its hour and minute fields.
 */
package com.telvinex.occasion.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an hour (0-23) or minute (0-59) field in range and writes the daily start or end time of the service
 * (seconds from midnight: hour * 3600 + minute * 60).
 */
abstract class ServiceTimeWatcher implements TextWatcher {

    final ServiceDataCheckAct activity;
    private final int max;
    private final boolean start;

    ServiceTimeWatcher(ServiceDataCheckAct activity, int max, boolean start) {
        this.activity = activity;
        this.max = max;
        this.start = start;
    }

    /**
     * Blank or non-numeric text reads as 0, so a half-filled time still computes.
     */
    static int valueOf(EditText input) {
        try {
            String text = input.getText().toString().trim();
            return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int value;
        try {
            value = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString().trim());
        } catch (NumberFormatException e) {
            // Unparsable text is treated as too large, so it is also replaced by max.
            value = max + 1;
        }
        // For example, 75 typed into a field whose max is 59 becomes 59.
        if (value > max) {
            // The replaced text comes back through this watcher.
            s.replace(0, s.length(), Integer.toString(max));
            return;
        }
        // For example, hour 9 and minute 30 give 9*3600 + 30*60 = 34200 seconds.
        if (start)
            activity.serviceItem.startTime = valueOf(activity.startHourInput) * 3600 + valueOf(activity.startMinuteInput) * 60;
        else
            activity.serviceItem.endTime = valueOf(activity.endHourInput) * 3600 + valueOf(activity.endMinuteInput) * 60;
    }
}

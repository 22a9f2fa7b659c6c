package com.telvinex.occasion.act;

import android.view.View;
import android.widget.EditText;

/**
 * A field of the service form that gets the focus puts its cursor after its text.
 */
final class ServiceDataFocusListener implements View.OnFocusChangeListener {

    final ServiceDataCheckAct activity;

    ServiceDataFocusListener(ServiceDataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            EditText edit = (EditText) v;
            edit.setSelection(edit.getText().length());
        }
    }
}

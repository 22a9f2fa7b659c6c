/*
 * Takes the item at the tapped position and, when it is a ServiceItem, makes it the adapter's
 * selection and redraws the list.
 */
package com.telvinex.occasion.dlg;

import android.view.View;
import android.widget.AdapterView;

import com.telvinex.occasion.model.ServiceItem;

/**
 * Selects the tapped service of BuyServiceDlg.
 */
final class ServiceItemClickListener implements AdapterView.OnItemClickListener {

    final BuyServiceDlg dialog;

    ServiceItemClickListener(BuyServiceDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A null or any other object leaves the current selection as it is.
        if (item instanceof ServiceItem) {
            dialog.serviceAdapter.selected = (ServiceItem) item;
            dialog.serviceAdapter.notifyDataSetChanged();
        }
    }
}

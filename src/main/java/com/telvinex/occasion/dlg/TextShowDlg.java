/*
 * Shows a cancelable dialog whose single TextView displays the string given to newInstance.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;

public class TextShowDlg extends AbsDialogFrag {

    /**
     * Starts empty; newInstance overwrites it with the text it receives, which onCreateView then
     * sets on the view.
     */
    private String text = "";

    public static TextShowDlg newInstance(String text) {
        TextShowDlg dlg = new TextShowDlg();
        dlg.text = text;
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so a back press or outside touch closes it; no buttons are wired.
        this.setCancelable(true);

        View panel = inflater.inflate(R.layout.dlg_text_show, container, false);
        TextView textView = (TextView) panel.findViewById(R.id.dlg_text_show_text);
        textView.setText(text);

        return panel;
    }
}

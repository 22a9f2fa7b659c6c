/*
 * Shows a non-cancelable dialog from the dlg_grade layout. The only interaction wired here is a
 * click on the grade_show_true image, handled by GradeShowClick, which receives this dialog.
 */
package com.telvinex.occasion.dlg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;

public class GradeDlg extends AbsDialogFrag {

    private ImageView gradeShowImage;

    public static GradeDlg newInstance() {
        return new GradeDlg();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A ColorDrawable built without a color is fully transparent, so only the layout's own
        // drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        this.setCancelable(false);

        View panel = inflater.inflate(R.layout.dlg_grade, container, false);

        gradeShowImage = (ImageView) panel
                .findViewById(R.id.grade_show_true);
        gradeShowImage.setOnClickListener(new GradeShowClick(this));

        return panel;
    }
}

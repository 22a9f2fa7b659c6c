/*
 * Shows a dialog fragment built from dlg_baidu that has a transparent window background and cannot
 * be cancelled. Each of its two images gets its own click listener, and each listener receives
 * this fragment. The calling activity is stored through newInstance, not passed as fragment
 * arguments.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;

/**
 *  baidu 广告dlg
 */
public class BaiduDlg extends AbsDialogFrag {

    /**
     * Set only in newInstance. If the system recreates the fragment through its no-argument
     * constructor, this field is null.
     */
    private AbsFragmentAct activity;
    ImageView imageOne;
    ImageView imageTwo;

    /**
     * @param act 什么活动里面弹出
     */
    public static BaiduDlg newInstance(AbsFragmentAct act) {
        BaiduDlg frag = new BaiduDlg();
        frag.activity = act;
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {

        // 透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pressing back or touching outside the dialog does not dismiss it.
        setCancelable(false);

        View v = inflater.inflate(R.layout.dlg_baidu, parent, false);

        imageOne = (ImageView) v.findViewById(R.id.dlg_image_one);
        imageTwo = (ImageView) v.findViewById(R.id.dlg_image_two);

        imageOne.setOnClickListener(new ImageOneClickListener(this));
        imageTwo.setOnClickListener(new ImageTwoClickListener(this));

        return v;
    }

}

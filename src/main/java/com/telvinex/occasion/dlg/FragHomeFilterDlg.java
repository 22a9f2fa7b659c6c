/*
 * Top-anchored, full-width filter dialog for the home list. onCreateView reads the saved sex and
 * age range from preferences, falling back to the defaults, and positions the age seek bar's two
 * thumbs. It selects the saved sex by calling performClick on the matching image, so the same
 * listener that handles taps sets the initial state. Listener objects built with this dialog
 * handle the sex images, the seek bar and the OK button.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.util.PrefUtil;
import com.telvinex.occasion.frag.HomeFrag;
import com.telvinex.occasion.keep.SeekBarEx;

public class FragHomeFilterDlg extends AbsDialogFrag
{
    /**
     * Public preference keys and defaults, so other code can read the filter with the same
     * fallbacks.
     */
    public static final String SEX_KEY = "home_filter_sex";
    public static final String AGE_MIN_KEY = "home_filter_age_min";
    public static final String AGE_MAX_KEY = "home_filter_age_max";
    
    /**
     * 1 is man, 2 woman and 3 all, matching the switch below; the default is all.
     */
    public static final int DEFAULT_SEX = 3;
    public static final int DEFAULT_AGE_MIN = 16;
    public static final int DEFAULT_AGE_MAX = 45;

    ImageView manImage;    
    ImageView womanImage;
    ImageView allImage;
    TextView ageLowText;
    TextView ageHighText;
    
    HomeFrag home;

    /**
     * Values as loaded from preferences when the view is created.
     */
    int sex;
    int ageMin;
    int ageMax;

    /**
     * Package-private, so the listener classes in this package can read and update them.
     */
    int pendingSex;
    int pendingAgeMin;
    int pendingAgeMax;
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, after its window exists, so the full width and top
        // gravity set here replace the window's own layout values.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
    }
    
    public static FragHomeFilterDlg newInstance(HomeFrag home) {
        FragHomeFilterDlg f = new FragHomeFilterDlg();
        f.home = home;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);
        
        sex = PrefUtil.getInt(getActivity(), SEX_KEY, DEFAULT_SEX);
        ageMin = PrefUtil.getInt(getActivity(), AGE_MIN_KEY, DEFAULT_AGE_MIN);
        ageMax = PrefUtil.getInt(getActivity(), AGE_MAX_KEY, DEFAULT_AGE_MAX);
        
        View view  = inflater.inflate(R.layout.dlg_frag_home_filter, container, false);

        ageLowText = (TextView)view.findViewById(R.id.dlg_frag_home_filter_age_low);
        ageHighText = (TextView)view.findViewById(R.id.dlg_frag_home_filter_age_high);
        
        manImage = (ImageView)view.findViewById(R.id.dlg_frag_home_filter_sex_man);
        manImage.setOnClickListener(new FilterManClickListener(this));

        womanImage = (ImageView)view.findViewById(R.id.dlg_frag_home_filter_sex_woman);
        womanImage.setOnClickListener(new FilterWomanClickListener(this));

        allImage = (ImageView)view.findViewById(R.id.dlg_frag_home_filter_sex_all);
        allImage.setOnClickListener(new FilterAllClickListener(this));

        SeekBarEx seekbar = (SeekBarEx) view.findViewById(R.id.dlg_frag_home_filter_seekbar);
        seekbar.setOnSeekBarChangeListener(new FilterAgeChangeListener(this));
        
        // Same bounds as DEFAULT_AGE_MIN and DEFAULT_AGE_MAX, written as literals; the thumbs are
        // placed after the range is set.
        seekbar.setMinAndMax(16, 45);

        seekbar.setProgressLow(ageMin);
        seekbar.setProgressHigh(ageMax);
        
        okButton = view.findViewById(R.id.dlg_frag_home_filter_btn_ok);
        okButton.setOnClickListener(new FilterOkClickListener(this));
        
        // 1: man, 2: woman, 3: all
        switch ( sex ) {
        case 1:
            manImage.performClick();
            break;
        case 2:
            womanImage.performClick();
            break;
        case 3:
            allImage.performClick();
            break;
        default:
            allImage.performClick();
            break;
        }
        
        return view;
    }

    private View okButton;
}

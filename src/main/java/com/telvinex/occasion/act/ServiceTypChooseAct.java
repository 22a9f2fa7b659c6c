/*
 * Shows each service type from the tab data cached under main_tab_adv as a tappable strip item in
 * a LinearAutoFit row, skipping the entry with id 1. Each item view carries its TabItem as a tag
 * and shares one click listener, while the back and confirm buttons get their own listener
 * objects. When nothing is cached, onCreate stops after setting the layout, so no items or
 * listeners are added.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.util.PrefUtil;
import com.telvinex.occasion.model.TabItem;
import com.telvinex.occasion.util.AdvCacheHelper;
import com.telvinex.occasion.keep.LinearAutoFit;

import java.util.ArrayList;

/*
 *
 * 选择服务类型
 */
public class ServiceTypChooseAct extends AbsFragmentAct {

    /*
    * 获取类型需要的数据
    * **/
    //数据
    private ArrayList<TabItem> serviceTypes = new ArrayList<TabItem>();

    /*
    * 文字
    * **/
    TextView selectedView = null;
    TabItem selectedType = null;

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_service_type);

        String json = PrefUtil.getPref(this, "main_tab_adv", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }

        AdvCacheHelper.parseTabItems(json, serviceTypes);


        //返回
        findViewById(R.id.act_service_type_back).setOnClickListener(new ServiceTypeBackListener(this));

        //确定
        findViewById(R.id.act_service_type_sure).setOnClickListener(new ServiceTypeSureListener(this));

        LinearAutoFit categoryTabstip = (LinearAutoFit) findViewById(R.id.act_service_type_tabstip);
        LayoutInflater layoutInflate = LayoutInflater.from(this);
        // Emptied first so the row holds only the views built from serviceTypes.
        categoryTabstip.removeAllViews();
        for (TabItem item : serviceTypes) {
            // The type with id 1 is left out of the choices.
            if (item.id != 1) {
                View tabView = layoutInflate.inflate(R.layout.unit_frag_home_strip, null);
                TextView tabText = (TextView) tabView.findViewById(R.id.unit_frag_home_strip_text);
                tabText.setText(item.name);
                // The single-argument setTextSize takes scaled pixels, so this is 12sp.
                tabText.setTextSize(12);
                categoryTabstip.addView(tabView);
                // The tag is how the shared click listener can tell which TabItem was tapped.
                tabView.setTag(item);
                tabView.setOnClickListener(itemClickListener);
            }
        }

    }

    private View.OnClickListener itemClickListener = new ServiceTypeItemClickListener(this);
}

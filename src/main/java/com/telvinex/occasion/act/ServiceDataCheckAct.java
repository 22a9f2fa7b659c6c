/*
 * Lets the user fill in and submit a service, either new or taken from the itemservice extra for
 * editing. onCreate first needs the tab data cached under main_tab_adv. With none it asks
 * AdvCacheHelper to fetch it and, on handler message 2580, starts itself again and finishes. With
 * data it parses the service types, binds every view, wires listener objects built with this
 * activity and calls fillForm to preload the fields. The chosen type returns through
 * onActivityResult with request code 1, and the submit reply arrives in onResult, which ends the
 * screen on success.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.util.PrefUtil;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.model.TabItem;
import com.telvinex.occasion.util.AdvCacheHelper;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import java.util.ArrayList;

/**
 * 添加服务信息
 */
public class ServiceDataCheckAct extends AbsFragmentAct implements ResultCallback {

    EditText nameInput;
    private View typeView;
    private View timeOneView;
    private View timeTwoView;
    private View timeThreeView;
    private View submitView;
    private TextView titleView;
    private TextView typeNameView;
    EditText priceInput;
    EditText contentInput;
    TextView time20View, hourView, dayView, contentNumView;
    ImageView timeOneCheck, timeTwoCheck, timeThreeCheck;
    EditText startHourInput, startMinuteInput, endHourInput, endMinuteInput;


    /**
     * The item being edited or created; listeners and onResult read it, and onResult returns it to
     * the caller when its id is nonzero.
     */
    ServiceItem serviceItem;
    /**
     * onResult sets it back to false on every reply, success or failure.
     */
    boolean submitting = false;

    private final int mode = 1;

    /*
    * 获取类型需要的数据
    * **/
    //数据
    private ArrayList<TabItem> serviceTypes = new ArrayList<TabItem>();

    /**
     * onResult dismisses it only when it exists and is visible.
     */
    ThreadDoingDlg loadingDialog = null;// 转圈

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == 2580) { // the tab data is cached now: the form starts again with it
            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to the restarted
            // copy, so a caller that used startActivityForResult still gets the edited item.
            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_release_service);

        // Service types come from the cached tab data. When nothing is cached, the activity stops
        // here, before any view is looked up or any listener is set, and starts again once it is fetched.
        String json = PrefUtil.getPref(this, "main_tab_adv",
                "");
        if (TextUtils.isEmpty(json)) {
            AdvCacheHelper.fetch(this, app, uiHandler, 2580);
            return;
        }

        // Fills serviceTypes, which fillForm searches to turn the stored type id into a name.
        AdvCacheHelper.parseTabItems(json, serviceTypes);

        serviceItem = (ServiceItem) getIntent().getSerializableExtra("itemservice");

        // Without the extra a fresh item is used; fillForm treats an id of 0 as a new service.
        if (serviceItem == null) {
            serviceItem = new ServiceItem();
        }

        //返回
        findViewById(R.id.act_release_service_back).setOnClickListener(new ServiceDataBackListener(this));

        titleView = (TextView) findViewById(R.id.act_release_service_title);
        nameInput = (EditText) findViewById(R.id.act_release_service_name);

        typeView = findViewById(R.id.act_release_service_type);
        typeNameView = (TextView) findViewById(R.id.act_release_service_type_name);

        priceInput = (EditText) findViewById(R.id.act_release_service_money);

        contentInput = (EditText) findViewById(R.id.act_content_edit);
        contentNumView = (TextView) findViewById(R.id.act_content_edit_num);
        submitView = findViewById(R.id.act_release_service_submit);

        timeOneView = findViewById(R.id.act_release_service_time_one);
        time20View = (TextView) findViewById(R.id.act_release_service_time_twenty);
        timeOneCheck = (ImageView) findViewById(R.id.act_release_service_time_one_check);
        timeTwoView = findViewById(R.id.act_release_service_time_two);
        hourView = (TextView) findViewById(R.id.act_release_service_time_hour);
        timeTwoCheck = (ImageView) findViewById(R.id.act_release_service_time_two_check);
        timeThreeView = findViewById(R.id.act_release_service_time_three);
        dayView = (TextView) findViewById(R.id.act_release_service_time_day);
        timeThreeCheck = (ImageView) findViewById(R.id.act_release_service_time_three_check);

        startHourInput = (EditText) findViewById(R.id.act_start_hour);
        startMinuteInput = (EditText) findViewById(R.id.act_start_minute);
        endHourInput = (EditText) findViewById(R.id.act_end_hour);
        endMinuteInput = (EditText) findViewById(R.id.act_end_minute);

        // One listener instance is shared by all seven text fields.
        nameInput.setOnFocusChangeListener(focusListener);
        priceInput.setOnFocusChangeListener(focusListener);
        contentInput.setOnFocusChangeListener(focusListener);
        startHourInput.setOnFocusChangeListener(focusListener);
        startMinuteInput.setOnFocusChangeListener(focusListener);
        endHourInput.setOnFocusChangeListener(focusListener);
        endMinuteInput.setOnFocusChangeListener(focusListener);

        typeView.setOnClickListener(new ServiceTypeClickListener(this));


        // fillForm calls performClick on these three views, so the same listener code marks the
        // saved time option when editing.
        timeOneView.setOnClickListener(new ServiceTimeOneClickListener(this));

        timeTwoView.setOnClickListener(new ServiceTimeTwoClickListener(this));

        timeThreeView.setOnClickListener(new ServiceTimeThreeClickListener(this));

        // One watcher per time field and one for the description; they are added before fillForm
        // sets text, so the preloaded values pass through them too.
        startHourInput.addTextChangedListener(new StartHourWatcher(this));
        startMinuteInput.addTextChangedListener(new StartMinuteWatcher(this));
        endHourInput.addTextChangedListener(new EndHourWatcher(this));
        endMinuteInput.addTextChangedListener(new EndMinuteWatcher(this));
        contentInput.addTextChangedListener(new ContentWatcher(this));


        //提交数据
        submitView.setOnClickListener(new ServiceSubmitListener(this));
        //如果是编辑
        fillForm(serviceItem);
    }

    private View.OnFocusChangeListener focusListener = new ServiceDataFocusListener(this);

    /*
       * 填充表单
       * */
    private void fillForm(ServiceItem model) {

        // Runs last in onCreate because performClick and setText here go through the listeners and
        // watchers just attached. A nonzero id means an existing service whose fields are loaded;
        // otherwise only the time range is set, defaulting to 00:00 to 23:59.
        if (model.id != 0) {//如果是编辑，则填充表单内容

            titleView.setText(R.string.text_editing_service);
            nameInput.setText(model.name);
            // When no type id matches, the type label keeps its layout text.
            for (TabItem item : serviceTypes) {
                if (item.id == model.type) {
                    typeNameView.setText(item.name);
                    break;
                }
            }
            priceInput.setText(model.money + "");
            // feeTemp values 1200, 3600 and 86400 select the first, second and third time option;
            // any other value selects none.
            if (model.feeTemp == 1200) {
                timeOneView.performClick();
            } else if (model.feeTemp == 3600) {
                timeTwoView.performClick();
            } else if (model.feeTemp == 86400) {
                timeThreeView.performClick();
            }
            // startTime is taken as seconds into the day: 34200 gives 34200 / 3600 = 9 hours and
            // 34200 % 3600 / 60 = 30 minutes, shown as 09 and 30 after one-digit values get a
            // leading zero.
            String starthour = (model.startTime / 3600) + "";
            String startminute = (model.startTime % 3600 / 60) + "";
            int startHourNum = Integer.parseInt(starthour);
            int startMinuteNum = Integer.parseInt(startminute);
            starthour = startHourNum < 10 ? "0" + starthour : starthour;
            startminute = startMinuteNum < 10 ? "0" + startminute : startminute;

            // Same split for the end time, so 86340 gives 23 and 59.
            String endhour = (model.endTime / 3600) + "";
            String endminute = (model.endTime % 3600 / 60) + "";
            int endHourNum = Integer.parseInt(endhour);
            int endMinuteNum = Integer.parseInt(endminute);
            endhour = endHourNum < 10 ? "0" + endhour : endhour;
            endminute = endMinuteNum < 10 ? "0" + endminute : endminute;

            startHourInput.setText(starthour);
            startMinuteInput.setText(startminute);
            endHourInput.setText(endhour);
            endMinuteInput.setText(endminute);
            contentInput.setText(model.desc);
        } else {
            startHourInput.setText("00");
            startMinuteInput.setText("00");
            endHourInput.setText("23");
            endMinuteInput.setText("59");
        }
    }


    @Override
    public void onResult(boolean success, NetResult result, String data, Object tag) {
        try {
            // Cleared before anything else so a later submit is possible whatever the outcome.
            submitting = false;
            if (loadingDialog != null && loadingDialog.isVisible()) {
                loadingDialog.dismiss();
            }
            if (success) {
                MessageHelper.postMessage(uiHandler, 1020, "提交成功");
                // Only an edited service (id not 0) is handed back with RESULT_OK; a new one just
                // closes the screen.
                if (serviceItem.id != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("item", serviceItem);
                    setResult(RESULT_OK, intent);
                }
                finish();
            } else {
                // On failure the screen stays open and shows the server's message through handler
                // message 1020.
                MessageHelper.postMessage(uiHandler, 1020, result.getMessage());
            }
        } catch (Exception e) {
            Log.e("occasion", "ServiceDataCheckAct : onNetFetched : "
                    + e.getMessage());
        }
    }


    /**
     * Request code 1 is the type picker; its returned TabItem sets both the item's type id and the
     * visible type name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            TabItem item = (TabItem) data.getSerializableExtra("item");
            if (item != null) {
                serviceItem.type = item.id;
                typeNameView.setText(item.name);
            }
        }
    }
}

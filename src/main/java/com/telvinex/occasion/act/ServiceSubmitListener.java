/*
 * Validates ServiceDataCheckAct's form and submits it as one saveSvc request. Name, type, price,
 * billing unit and time order are checked in that order, stopping with a toast at the first
 * failure. The trimmed values are then written into the activity's ServiceItem and sent with the
 * user's base visit info. The submitting flag blocks repeat taps.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

/**
 * Checks the form and saves the service (opType saveSvc: svcId 0 = new, name, type, money, feeTemp, startTime,
 * endTime, desc). The activity gets the reply.
 */
final class ServiceSubmitListener implements View.OnClickListener {

    final ServiceDataCheckAct activity;

    ServiceSubmitListener(ServiceDataCheckAct activity) {
        this.activity = activity;
    }

    private void toast(String text) {
        AppUtil.showToastCenter(activity, text, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        // A tap while a submit is under way does nothing; the flag is set further down and is not
        // cleared in this class.
        if (activity.submitting)
            return;
        ServiceItem item = activity.serviceItem;
        String name = activity.nameInput.getText().toString().trim();
        String price = activity.priceInput.getText().toString().trim();
        String desc = activity.contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请输入服务名称");
            return;
        }
        if (item.type == 0) {
            toast("请选择服务类型");
            return;
        }
        int money;
        try {
            money = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            // Text that isn't an integer, such as 12.5 or an empty box, counts as 0 and is
            // rejected below.
            money = 0;
        }
        if (money <= 0) {
            toast("请输入服务价格");
            return;
        }
        if (item.feeTemp == 0) {
            toast("请选择计费时长");
            return;
        }
        // Times are seconds from midnight, so equal times are rejected too. An overnight span such
        // as 23:00 to 01:00 also fails this check.
        if (item.endTime <= item.startTime) {
            toast("结束时间要晚于开始时间");
            return;
        }
        item.name = name;
        item.money = money;
        item.desc = desc;
        activity.submitting = true;
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        activity.app.userSession.addVisitBaseInfo(activity, params);
        params.add(new StringMessage("opType", "saveSvc"));
        params.add(new IntegerMessage("svcId", item.id));
        params.add(new StringMessage("name", item.name));
        params.add(new IntegerMessage("type", item.type));
        params.add(new IntegerMessage("money", item.money));
        params.add(new IntegerMessage("feeTemp", item.feeTemp));
        params.add(new IntegerMessage("startTime", item.startTime));
        params.add(new IntegerMessage("endTime", item.endTime));
        params.add(new StringMessage("desc", item.desc));
        // The activity is passed as the reply callback with a null tag, and the request handle
        // goes to the progress dialog kept on the activity.
        activity.loadingDialog = ThreadDoingDlg.newInstance(NetManager.getInstance(activity, activity.app)
                .postRequestWithTag(ServerConfig.serverUrl, params, activity, null), "正在提交...");
        activity.loadingDialog.show(activity.getSupportFragmentManager(), "svc");
    }
}

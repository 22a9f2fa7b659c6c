/*
 * onCreate shows the installed version name, wires the back and check buttons, draws the avatar
 * and registers the icon receiver. A getAndroidVersion reply reaches onResult, which closes the
 * progress dialog, stores the server's version fields in DBManager and posts 1180. handleMessage
 * then compares versions on uiHandler's thread and either starts UpgradeAct or shows a toast.
 * Message 1460 redraws the avatar inside rootView.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.MessageHelper;

import org.json.JSONObject;

/**
 * 关于: shows the installed version and checks the server for a newer one (getAndroidVersion, sent by
 * CheckVersionClickListener). A newer version opens UpgradeAct (not forced); otherwise a toast says the
 * app is up to date. Opened from PersionInfoAct and SettingAct.
 */
public class AboutAct extends AbsFragmentAct implements ResultCallback {
	/**
	 * Kept so that message 1460 can redraw the avatar inside the same view tree.
	 */
	private View rootView;

	/** version name of the installed app, sent as clientVersion */
	String clientVersion = "";
	/**
	 * onResult dismisses it only when it is non-null and still visible.
	 */
	ThreadDoingDlg progressDialog = null;

	private String versionFeature = "";
	private String serverVerName = "";
	private int serverVerCode = 0;

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1180: {// version check finished
			// An upgrade needs both a higher version code and a different name: server vercode 12
			// "2.1" against client 11 "2.0" opens UpgradeAct; if the codes are equal, or the names
			// match ignoring case, the toast shows instead.
			int clientVerCode = DataUtils.stringToInt(AppUtil.getVersionCode(this));
			if (serverVerCode > clientVerCode && clientVersion.compareToIgnoreCase(serverVerName) != 0) {
				Intent intent = new Intent(this, UpgradeAct.class);
				intent.putExtra("feature", versionFeature);
				intent.putExtra("fromaboutact", true);
				startActivity(intent);
			} else {
				AppUtil.showToastCenter(this, "已经是最新版本，不需要更新", Toast.LENGTH_SHORT);
			}
			break;
		}
		case 1460:// 用户头像路径发生变化
			refreshUserIcon((RoundImageView) null, rootView);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(boolean success, NetResult result, String data, Object tag) {
		try {
			if (progressDialog != null && progressDialog.isVisible()) {
				progressDialog.dismiss();
			}
			// A failed reply whose message is empty shows nothing at all.
			if (success) {
				// data: update (1 = forced), androidDescription, androidUrl, androidVersion, vercode
				JSONObject json = new JSONObject(data).getJSONObject("data");
				int update = json.getInt("update");
				versionFeature = json.getString("androidDescription");
				String versionUrl = json.getString("androidUrl");
				serverVerName = json.getString("androidVersion");
				serverVerCode = json.getInt("vercode");
				// the keys UpgradeAct and SplashAct read
				DBManager dbMgr = DBManager.getInstance(this);
				dbMgr.setValue("server_vername", serverVerName);
				dbMgr.setValue("server_veruri", versionUrl);
				// Only update 1 counts as forced; 0 or any other value stores "false".
				dbMgr.setValue("force_upgrade", update == 1 ? "true" : "false");
				dbMgr.setValue("server_newver_feature", versionFeature);
				// The comparison and startActivity run in handleMessage via uiHandler, not in this
				// callback.
				uiHandler.sendEmptyMessage(1180);
			} else if (!TextUtils.isEmpty(result.getMessage())) {
				MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
			}
		} catch (Exception e) {
			Log.e("occasion", "AboutAct : onNetFetched : " + e.getMessage() + " : " + data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android rejects the
		// call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_about);

		clientVersion = AppUtil.getVersionName(this);
		// A null name would make compareToIgnoreCase in handleMessage throw, so the empty string
		// stands in.
		if (clientVersion == null) {
			clientVersion = "";
		}
		((TextView) findViewById(R.id.act_about_version)).setText("版本 " + clientVersion);

		findViewById(R.id.act_about_back).setOnClickListener(new AboutCloseListener(this));
		findViewById(R.id.act_about_check_version).setOnClickListener(new CheckVersionClickListener(this));

		rootView = findViewById(R.id.act_about_root);
		// Drawn once now; later avatar path changes arrive as 1460.
		refreshUserIcon((RoundImageView) null, rootView);
		registerIconReceiver();
	}
}

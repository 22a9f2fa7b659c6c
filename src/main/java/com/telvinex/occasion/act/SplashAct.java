/*
 * Runs the launch screen. onCreate reads saved flags from DBManager to pick the next screen,
 * starts a background load thread and schedules message 1160. handleMessage re-posts that message
 * until at least 1.5 seconds have passed and then opens the chosen screen. At most once per day
 * after a successful reply, it asks the server for the latest Android version, and onResult stores
 * the answer in DBManager for the next launch. targetActivity is the state onCreate and
 * handleMessage share.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAct extends AbsFragmentAct implements ResultCallback {

	/**
	 * Reset in onCreate just before the first delayed message, so the 1.5 second minimum counts
	 * from there.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Screen opened when the splash ends; onCreate replaces this default with UpgradeAct,
	 * StartFirstAct or StartAct.
	 */
	private Class<?> targetActivity = StartAct.class;

	/**
	 * Zero-padded year-month-day text, so the same day compares equal as a plain string in
	 * onCreate.
	 */
	private String todayDate;

	public SplashAct() {
		TimeUtil.DateFields fields = TimeUtil.toDateFields(System.currentTimeMillis());
		this.todayDate = String.format(Locale.getDefault(), "%04d-%02d-%02d", fields.year, fields.month, fields.day);
	}

	// Removes everything in the temp directory except the folder named by the app as current.
	static void deleteTempFile(SplashAct act) {
		try {
			File tempDir = FileUtils.getOccasionDir();
			if (tempDir.exists()) {
				File[] files = tempDir.listFiles();
				if (files != null && files.length > 0) {
					// A null key throws here or in the loop; the catch below logs it and ends the
					// whole pass.
					String keepName = act.app.getUserKey();
					for (File f : files) {
						// Plain files are always deleted; a directory survives only when its name
						// exactly matches the key.
						if (!f.isDirectory() || keepName.compareTo(f.getName()) != 0) {
							act.deleteFile(f);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("occasion", "SplashAct : deleteTempFile : " + e.getMessage());
		}
	}

	/**
	 * Deletes depth-first, removing children before the directory itself, because a non-empty
	 * directory cannot be deleted. An exception in a child is caught inside that child's call, so
	 * its siblings are still processed.
	 */
	private void deleteFile(File file) {
		try {
			if (file.isFile()) {
				file.delete();
			} else {
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						deleteFile(f);
					}
				}
				file.delete();
			}
		} catch (Exception e) {
			Log.e("occasion", "SplashAct : deleteFile : " + e.getMessage());
		}
	}

	/**
	 * Builds a log suffix from two manifest meta-data entries; a missing package or key ends in
	 * the catch and returns an empty string.
	 */
	private String getExtraString() {
		String extraString = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			String umengKey = appInfo.metaData.getString("UMENG_APPKEY");
			String umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
			extraString = "umkeylast = " + umengKey.subSequence(umengKey.length() - 6, umengKey.length() - 1) + " : umchanel = " + umengChannel;
		} catch (PackageManager.NameNotFoundException ne) {
			Log.e("occasion", "SplashAct : getExtraString : " + ne.getMessage());
		} catch (Exception e) {
			Log.e("occasion", "SplashAct : getExtraString : " + e.getMessage());
		}

		return extraString;
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1160:
			// Drops any duplicate pending 1160 so only one timer chain runs.
			uiHandler.removeMessages(1160);

			// Example: the first message arrives about 500 ms after onCreate and is re-posted,
			// again at about 1000 ms; from about 1500 ms the target screen starts.
			if (System.currentTimeMillis() - startTime < 1500L) { // wait at least 1.5s
				uiHandler.sendEmptyMessageDelayed(1160, 500);
				break;
			}

			Intent intent = new Intent(this, targetActivity);
			this.startActivity(intent);
			this.finish();

			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(boolean succ, NetResult result, String jsonString, Object reqTag) {
		try {
			if (succ) {
				JSONObject rootObject = new JSONObject(jsonString);
				JSONObject dataObject = rootObject.getJSONObject("data");

				int update = dataObject.getInt("update");
				String updateUrl = dataObject.getString("androidUrl");
				String verString = dataObject.getString("androidVersion");

				DBManager dbMgr = DBManager.getInstance(this);
				dbMgr.setValue("server_vername", verString);
				dbMgr.setValue("server_veruri", updateUrl);

				// Stored as the strings true or false, which onCreate compares ignoring case.
				if (update == 1) {
					dbMgr.setValue("force_upgrade", "true");
				} else {
					dbMgr.setValue("force_upgrade", "false");
				}

				// Written only after a full parse, so a failed or malformed reply leaves the date
				// unchanged and the next launch asks again.
				dbMgr.setValue("check_upgrade_date", this.todayDate);
			} else {
				Log.e("occasion", "SplashAct : onNetFetched : " + result.getMessage());
			}
		} catch (JSONException e) {
			Log.e("occasion", "SplashAct : onNetFetched : " + e.getMessage());
		} catch (Exception e) {
			Log.e("occasion", "SplashAct : onNetFetched : " + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Log.i("occasion", "VerType = " + ServerConfig.environment + " : verCode = " + AppUtil.getVersionCode(this)
				+ " : business = 50020100 : " + getExtraString());

		setContentView(R.layout.act_splash);

		app.userSession.loadUserInfo(this);

		DBManager dbMgr = DBManager.getInstance(this);

		// A missing firstmark defaults to true, so a fresh install is treated as a first launch.
		String firstMark = dbMgr.getValueOrDefault("firstmark", "true");
		String verString = dbMgr.getValue("server_vername");
		String updateUrl = dbMgr.getValue("server_veruri");
		String upgradeMark = dbMgr.getValueOrDefault("force_upgrade", "false");
		String checkDate = dbMgr.getValue("check_upgrade_date");
		String savedVersion = dbMgr.getValue("current_vercode");

		// An unset or unparsable value becomes -1.
		int savedVerCode = DataUtils.stringToIntWithDefault(savedVersion, -1);

		// A forced upgrade needs a stored version name, a stored URL and a force flag of true;
		// environment 3 turns it off regardless.
		boolean forceUpgradeMark = (!TextUtils.isEmpty(verString) && !TextUtils.isEmpty(updateUrl));
		forceUpgradeMark = forceUpgradeMark && (upgradeMark.compareToIgnoreCase("true") == 0);

		if (ServerConfig.environment == 3)
			forceUpgradeMark = false;

		if (forceUpgradeMark) { // 强行更新
			targetActivity = UpgradeAct.class;
		} else { // 不需要强行更新
			String verCodeString = AppUtil.getVersionCode(this);
			int currVerCode = DataUtils.stringToIntWithDefault(verCodeString, -1);

			DebugLog.debug("occasion", "SplashAct : savedVerCode=" + savedVerCode + " : currVerCode=" + currVerCode);

			// Example: stored code 12 and installed code 13 differ, so the guide screen shows even
			// though firstmark is already false.
			if (firstMark.compareToIgnoreCase("true") == 0 || savedVerCode != currVerCode) { // 第一次启动
				dbMgr.setValue("firstmark", "false");
				targetActivity = StartFirstAct.class;
			} else { // 不是第一次启动
				targetActivity = StartAct.class;
			}
		}

		Thread loadThread = new SplashLoadThread(this);
		// Priority 3 is below Thread.NORM_PRIORITY, which is 5, so the load gives way to the UI
		// thread.
		loadThread.setPriority(3);
		loadThread.start();

		// wait and then start a new activity.
		this.startTime = System.currentTimeMillis();
		uiHandler.sendEmptyMessageDelayed(1160, 500);

		// A stored date equal to today skips the request. The reply comes to onResult with a null
		// tag.
		if (TextUtils.isEmpty(checkDate) || todayDate.compareToIgnoreCase(checkDate) != 0) {
			NetManager netMgr = NetManager.getInstance(this, app);

			ArrayList<BaseMessage> messageList = new ArrayList<BaseMessage>();

			messageList.add(new StringMessage("vername", AppUtil.getVersionName(this)));
			messageList.add(new StringMessage("vercode", AppUtil.getVersionCode(this)));
			messageList.add(new StringMessage("business", "50020100"));
			messageList.add(new StringMessage("opType", "getAndroidVersion"));
			messageList.add(new StringMessage("clientVersion", AppUtil.getVersionName(this)));

			netMgr.postRequestWithTag(ServerConfig.serverUrl, messageList, this, null);
		}
	}
}

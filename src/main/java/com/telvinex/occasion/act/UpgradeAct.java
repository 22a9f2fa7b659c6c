/*
 * Shows the upgrade prompt using the server version, download URL and force flag that SplashAct
 * stored in DBManager. A forced upgrade, unless opened from the about screen, hides the note and
 * labels cancel as exit. handleMessage moves the progress bar on messages 1190 and 1200, and a
 * successful onResult hands the downloaded file to the system installer.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;

import java.io.File;

public class UpgradeAct extends AbsFragmentAct implements ResultCallback {

	String serverUri;
	TextView okButton;
	private TextView cancelButton;
	private String serverVersion;
	ProgressBar progressBar;
	/**
	 * Must be set before a successful result arrives, since onResult checks that it exists.
	 */
	File apkFile;
	/**
	 * Set from the fromaboutact extra; true turns the forced mode off.
	 */
	boolean fromAboutAct = false;
	String forceUpgrade;
	private String feature;

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1190:
			// msg.obj carries an Integer percentage, matching the bar's maximum of 100.
			progressBar.setProgress((Integer) msg.obj);
			break;
		case 1200:
			progressBar.setProgress(100);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(boolean succ, NetResult result, String jsonString, Object reqTag) {
		if (succ) {
			File apkFile = this.apkFile;

			// The installer starts only when the file exists and the activity's active flag is
			// set.
			if (apkFile.exists() && active) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// NEW_TASK lets the installer run in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

					this.startActivity(intent);
					this.finish();
				} catch (Exception e) {
					Log.e("occasion", "UpgradeAct : installApkFile : " + e.getMessage());
				}
			}
		} else {
			if (!TextUtils.isEmpty(result.getMessage())) {
				// A failure with no message shows nothing; any other message is posted to
				// uiHandler as 1010.
				MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_upgrade);

		DBManager dbMgr = DBManager.getInstance(this);

		this.serverVersion = dbMgr.getValue("server_vername");
		this.serverUri = dbMgr.getValue("server_veruri");
		this.forceUpgrade = dbMgr.getValue("force_upgrade");

		Intent intent = this.getIntent();
		this.feature = intent.getStringExtra("feature");
		this.fromAboutAct = intent.getBooleanExtra("fromaboutact", false);

		// A missing feature extra becomes empty text instead of null.
		if (TextUtils.isEmpty(this.feature)) {
			this.feature = "";
		}

		TextView tvTitle = (TextView) findViewById(R.id.act_upgrade_title);
		tvTitle.getPaint().setFakeBoldText(true);

		TextView tvVersion = (TextView) findViewById(R.id.act_upgrade_version);
		tvVersion.setText("新版本 ： " + this.serverVersion);

		TextView tvNote = (TextView) findViewById(R.id.act_upgrade_note);
		TextView tvFeature = (TextView) findViewById(R.id.act_upgrade_feature);
		progressBar = (ProgressBar) findViewById(R.id.act_upgrade_prog);

		progressBar.setMax(100);
		progressBar.setProgress(0);

		okButton = (TextView) findViewById(R.id.act_upgrade_ok);

		// With no stored URL there is nothing to download, so the OK button is disabled.
		if (TextUtils.isEmpty(this.serverUri)) {
			okButton.setEnabled(false);
		}

		okButton.setOnClickListener(new DownloadUpgradeClickListener(this));

		cancelButton = (TextView) findViewById(R.id.act_upgrade_cancel);

		// Forced only when not opened from the about screen and the stored flag is true, ignoring
		// case.
		boolean forceUpgradeMark = !fromAboutAct && !TextUtils.isEmpty(this.forceUpgrade);
		forceUpgradeMark = forceUpgradeMark && (this.forceUpgrade.compareToIgnoreCase("true") == 0);

		if (forceUpgradeMark) {
			tvNote.setVisibility(View.GONE);
			tvFeature.setText(R.string.text_force_upgrade_note);
			cancelButton.setText(R.string.label_exit);
		} else {
			tvNote.setVisibility(View.VISIBLE);
			tvFeature.setText(feature);
			cancelButton.setText(R.string.label_cancel);
		}

		cancelButton.setOnClickListener(new UpgradeCancelClickListener(this));
	}

}

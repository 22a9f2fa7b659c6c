/*
 * Lets the user publish a dynamic made of required text plus an optional image chosen through
 * AddImageUploadAct. Without an image, submit goes straight to submitRelease; with one, the file
 * is uploaded first and onResult chains the steps, which travel as the Integer extra of each
 * request. A stepUpload result supplies the "filekey" that submitRelease sends, and a stepToken
 * result stores a fresh token and retries the upload. A stepSubmit result finishes with RESULT_OK.
 * content, imagePath and progressDialog are fields so the later steps can reuse what the click
 * handler and the picker set.
 */
package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.JsonParser;
import android.util.Log;
import com.telvinex.occasion.util.AppUtil;
import com.o2.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 发表动态
 */
public class DynamicReleaseAct extends AbsFragmentAct implements ResultCallback {

	/**
	 * Step tags compared in onResult. Each request passes one of them as extra, so the three
	 * values must stay distinct.
	 */
	private final int stepToken = 0;
	private final int stepUpload = 1;
	private final int stepSubmit = 2;

	/**
	 * 选择图片的请求码
	 */
	private final int requestCodeImage = 1;

	/**
	 * 添加/查看图片
	 */
	private ImageView addImageButton;

	/**
	 * 提交按钮
	 */
	private ImageView submitButton;

	/**
	 * 发表内容
	 */
	EditText contentEdit;
	/**
	 * Created by submitRelease only when null and cleared on any failed step, so the next attempt
	 * gets a new dialog.
	 */
	ThreadDoingDlg progressDialog = null;

	/**
	 * 发表动态图片地址
	 */
	String imagePath = "";

	/**
	 * 发表动态内容
	 */
	String content = "";

	/**
	 * 上传到7牛返回的图片名
	 */
	private String imageKey = "";

	/**
	 * 根布局
	 */
	private View rootView;

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1460:
			refreshUserIcon((RoundImageView) null, rootView);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_dynamic_release);
		contentEdit = (EditText) findViewById(R.id.act_dynamic_content);
		addImageButton = (ImageView) findViewById(R.id.act_dynamic_img_add);
		submitButton = (ImageView) findViewById(R.id.act_dynamic_submit);
		findViewById(R.id.act_dynamic_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DynamicReleaseAct.this, AddImageUploadAct.class);
				startActivityForResult(i, requestCodeImage);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is kept in the field because the upload path reaches
				// submitRelease later, from onResult.
				content = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					AppUtil.showToastCenter(DynamicReleaseAct.this, "请填写您的动态", Toast.LENGTH_SHORT);
					return;
				}
				if (TextUtils.isEmpty(imagePath)) {// 直接提交动态
					submitRelease(content, "");
				} else {// 先上传图片
					// Example: user 42 picking /sdcard/DCIM/p.jpg uploads as bar_42_p.jpg. A path
					// without a slash keeps the whole path, since lastIndexOf returns -1 and the
					// substring starts at 0.
					String fileName = "bar_" + app.userSession.userId + "_"
							+ imagePath.substring(imagePath.lastIndexOf("/") + 1);
					uploadFile(imagePath, fileName, DynamicReleaseAct.this, stepUpload);
				}
			}
		});
		rootView = findViewById(R.id.act_dynamic_root);
		refreshUserIcon((RoundImageView) null, rootView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing intent leaves the current image untouched.
		if (resultCode == RESULT_OK && data != null) {
			String tmppath = data.getStringExtra("path");
			// A path that fails the existence check is rejected before any decoding, and imagePath
			// keeps its old value.
			if (!BitmapMethod.isBmpExist(tmppath)) {
				AppUtil.showToastCenter(this, "照片不可用！", Toast.LENGTH_SHORT);
				return;
			}
			Bitmap bigmap = BitmapMethod.getBmpFromPath(tmppath);
			int heightScreen = ScreenUtil.getScreenHeight(this);
			int widthScreen = ScreenUtil.getScreenWidth(this);
			if (bigmap != null) {
				try {
					// Tall or square images go to scale with widthScreen / 5 for both sizes, then
					// a centred square is cut vertically; a scaled 200x300 bitmap, for example, is
					// cropped from y=50 to 200x200. Wide images use heightScreen / 5 and are cut
					// horizontally the same way.
					if (bigmap.getHeight() >= bigmap.getWidth()) {
						bigmap = com.o2.util.BitmapUtil.scale(bigmap, widthScreen / 5, widthScreen / 5);
						bigmap = Bitmap.createBitmap(bigmap, 0, (bigmap.getHeight() - bigmap.getWidth()) / 2,
								bigmap.getWidth(), bigmap.getWidth());
					} else {
						bigmap = com.o2.util.BitmapUtil.scale(bigmap, heightScreen / 5, heightScreen / 5);
						bigmap = Bitmap.createBitmap(bigmap, (bigmap.getWidth() - bigmap.getHeight()) / 2, 0,
								bigmap.getHeight(), bigmap.getHeight());
					}
					bigmap = BitmapMethod.getRoundRectBitmap(bigmap, 20, true, getResources().getColor(R.color.white), 5);
					addImageButton.setImageBitmap(bigmap);
					// imagePath is only set after the thumbnail is built. If any step throws, the
					// old path stays and the exception is logged.
					imagePath = tmppath;
				} catch (Exception e) {
					Log.e("occasion", "DynamicReleaseAct : bigmap : " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onResult(boolean succeeded, NetResult result, String data, Object extra) {
		// Results without a step tag are ignored.
		if (extra == null) {
			return;
		}
		try {
			int step = (Integer) extra;
			if (succeeded) {
				// The token is parsed into the session and saved under "tokenqiniu". The upload is
				// then retried with the same file-name rule the submit button uses.
				if (step == stepToken) {
					JsonParser.parseQiniuToken(data, app.userSession);// 更新token
					DBManager.getInstance(getApplicationContext()).setValue("tokenqiniu",
							app.userSession.qiniuToken);
					String fileName = "bar_" + app.userSession.userId + "_"
							+ imagePath.substring(imagePath.lastIndexOf("/") + 1);
					uploadFile(imagePath, fileName, this, stepUpload);
				}
				if (step == stepUpload) {
					// The release request refers to the key returned by the upload, not to the
					// local path.
					imageKey = JsonParser.getStringValue("filekey", data);
					submitRelease(content, imageKey);
				}
				if (step == stepSubmit) {
					MessageHelper.postMessage(uiHandler, 1010, "发布成功!");
					setResult(Activity.RESULT_OK, null);
					finish();
				}
			} else {
				// Any failed step closes the progress dialog if it is showing and drops the
				// reference. Empty server messages are not shown.
				if (progressDialog != null && progressDialog.isVisible()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
				if (!TextUtils.isEmpty(result.getMessage())) {
					MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e("occasion", "DynamicReleaseAct : onNetFetched : " + e.getMessage());
		}
	}

	/**
	 * 发布状态
	 */
	private void submitRelease(String content, String imageKey) {
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		ArrayList<String> paths = new ArrayList<String>();
		NetManager netRequest = NetManager.getInstance(getApplicationContext(), app);
		app.userSession.addVisitBaseInfo(this, params);
		params.add(new StringMessage("opType", "releaseState"));// 请求操作类型
		// The words value comes from the content field; both callers pass that same field as the
		// parameter.
		params.add(new StringMessage("words", this.content));
		// An empty imageKey leaves the "images" list empty, which is what a submit without a
		// picked image sends.
		if (!TextUtils.isEmpty(imageKey)) {
			paths.add(imageKey);
		}
		NetThread task = netRequest.postRequestWithStrings(ServerConfig.serverUrl, params, "images", paths, this, stepSubmit, null);
		// The returned task is handed to the dialog. On failure onResult closes the dialog; on
		// success the activity finishes.
		if (progressDialog == null) {// 进度提示
			progressDialog = ThreadDoingDlg.newInstance(task, "正在发布中...");
			progressDialog.show(getSupportFragmentManager(), "caxs");
		}
	}
}

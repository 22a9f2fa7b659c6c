/*
 * Profile editing screen for the logged-in user: it shows the signature, age, constellation,
 * video-verification state, avatar and five photo slots, and uploads photos returned from other
 * screens. onCreate sizes the slot views from the screen width, wires the listeners, then fills
 * the views from app.userSession through showProfile and loadAvatar. A returned photo (request
 * code above 100) is uploaded by uploadFile, and an upload token is fetched first when none is
 * stored; the slot code and path wait in fields across that chain. onResult handles network
 * replies told apart by their tag: 0 for the profile update, 2 for the token, a slot code for an
 * uploaded image. UI changes are posted to uiHandler and carried out in handleMessage.
 */
package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.net.QiniuUploadThread;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.TimeUtil;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.JsonParser;
import android.util.Log;
import com.telvinex.occasion.util.AppUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class CompileAct extends AbsFragmentAct implements ResultCallback {
	private View infoLayout;
	private ImageView backButton;
	private ImageView doneButton;
	private ImageView applyImage;

	private View videoLayout;
	private View videoNoView;
	private View videoDoingView;
	private View videoDoneView;

	private final int typeNone = 0;
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	/**
	 * Request codes of the five photo slots; getImageView maps each to image1..image5, and
	 * onActivityResult treats any code above 100 as a photo.
	 */
	private final int slot1Code = 101;
	private final int slot2Code = 102;
	private final int slot3Code = 103;
	private final int slot4Code = 104;
	private final int slot5Code = 105;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	ImageView image4;
	ImageView image5;
	EditText signatureEdit;
	/**
	 * Signature saved to the session when the profile update succeeds, and only if it is
	 * non-empty.
	 */
	String pendingSignature = "";

	private TextView ageText;
	private TextView constellationText;
	/**
	 * Birthday returned by the birthday screen; 0 means no change, and then onResult keeps the
	 * session value.
	 */
	long birthdayTime;
	TextView residueText;
	ThreadDoingDlg uploadDialog = null;
	/**
	 * Slot code and local path of the photo waiting to be uploaded, kept so the upload can start
	 * once the token reply reaches onResult.
	 */
	private int pendingRequestCode = 0;
	String pendingPath = "";
	/**
	 * Stored in the session image map under the server's new imageId when an upload succeeds.
	 */
	String pendingImageUrl = "";
	/**
	 * Edge length of a photo slot: a third of the screen width after 40 px of margins, e.g. 1080
	 * px wide gives (1080-40)/3 = 346.
	 */
	int imageSize = 0;
	/**
	 * Uploads report to this separate callback object rather than to the activity's own onResult.
	 */
	private ResultCallback uploadCallback = new UploadCallbackImpl(this);

	@Override
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 2140:
				// obj carries a slot code; the slot's view tag holds the image id that onResult
				// set, which is the key into the session image map.
				int type = (Integer) msg.obj;
				ImageView imageView = getImageView(type);
				String url = this.app.userSession.images.get((Integer) imageView.getTag());
				// The stored value is decoded as a local path and scaled to the slot width.
				imageView.setImageBitmap(BitmapMethod.getBitmapLimitWidthFromPath(url, (app.screenWidth - 40) / 3));
				AppUtil.showToastCenter(this, "图片更新成功", Toast.LENGTH_SHORT);
				break;
			case 1460:
				handleImageDownload((Intent) msg.obj);
			}
		} catch (Exception e) {
			// Exceptions are only logged, so a failed update leaves the slot as it was.
			Log.e("occasion", "CompileAct : onHandleMessage : " + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_detail_compile);
		this.imageSize = (app.screenWidth - 40) / 3;
		((TextView) this.findViewById(R.id.act_user_detail_title)).setText(this.app.userSession.userName);
		View imageAreaView = this.findViewById(R.id.act_user_detail_compile_image_layout_1);
		// The column holding slots 1 and 2 is one slot wide and two slots tall plus a 20 px gap;
		// with imageSize 0 or less the layout's sizes stay.
		if (this.imageSize > 0) {
			ViewGroup.LayoutParams params = imageAreaView.getLayoutParams();
			params.width = this.imageSize;
			params.height = this.imageSize * 2 + 20;
			imageAreaView.setLayoutParams(params);
		}
		this.backButton = ((ImageView) this.findViewById(R.id.act_detial_compile_back));
		this.backButton.setOnClickListener(new BackClickListener(this));
		this.applyImage = ((ImageView) this.findViewById(R.id.compile_apply_image));
		this.image1 = ((ImageView) this.findViewById(R.id.compile_image1));
		this.image1.setOnClickListener(new Image1ClickListener(this));
		this.image2 = ((ImageView) this.findViewById(R.id.compile_image2));
		this.image2.setOnClickListener(new Image2ClickListener(this));
		this.image3 = ((ImageView) this.findViewById(R.id.compile_image3));
		this.image3.setOnClickListener(new Image3ClickListener(this));
		// Slot 3 is made square; slot 5 below only gets its height.
		if (this.imageSize > 0) {
			ViewGroup.LayoutParams params = image3.getLayoutParams();
			params.width = this.imageSize;
			params.height = this.imageSize;
			image3.setLayoutParams(params);
		}
		this.image4 = ((ImageView) this.findViewById(R.id.compile_image4));
		this.image4.setOnClickListener(new Image4ClickListener(this));
		this.image5 = ((ImageView) this.findViewById(R.id.compile_image5));
		this.image5.setOnClickListener(new Image5ClickListener(this));
		if (this.imageSize > 0) {
			ViewGroup.LayoutParams params = image5.getLayoutParams();
			params.height = this.imageSize;
			image5.setLayoutParams(params);
		}
		this.signatureEdit = ((EditText) this.findViewById(R.id.detail_compile_signature));
		this.residueText = ((TextView) this.findViewById(R.id.compile_text_residue_number));
		this.signatureEdit.addTextChangedListener(new SignatureTextWatcher(this));
		this.signatureEdit.setOnFocusChangeListener(new SignatureFocusListener(this));
		this.infoLayout = this.findViewById(R.id.compile_info);
		this.ageText = ((TextView) this.findViewById(R.id.compile_age));
		this.constellationText = ((TextView) this.findViewById(R.id.compile_constellation));
		infoLayout.setOnClickListener(new InfoClickListener(this));
		this.doneButton = ((ImageView) this.findViewById(R.id.act_detial_compile_done));
		this.doneButton.setOnClickListener(new DoneClickListener(this));
		this.videoLayout = this.findViewById(R.id.compile_video);
		this.videoNoView = this.findViewById(R.id.compile_video_no);
		this.videoDoingView = this.findViewById(R.id.compile_video_doing);
		this.videoDoneView = this.findViewById(R.id.compile_video_done);
		this.videoLayout.setOnClickListener(new VideoClickListener(this));
		// The icon receiver is registered before showProfile starts downloads, so their broadcasts
		// have a receiver.
		this.initCommon();
		this.showProfile(this.app.userSession);
		this.loadAvatar();
	}

	/**
	 * Photo downloads of the slots end with USER_ICON_CHANGED (1460).
	 */
	private void initCommon() {
		this.registerIconReceiver();
	}

	private void showProfile(UserInfo user) {
		if (!TextUtils.isEmpty(user.signature))
			this.signatureEdit.setText(user.signature);
		// The birthday is scaled by 1000 before it becomes a Date and a Calendar time.
		Date birthdayDate = new Date(user.birthday * 1000);
		Calendar birthdayCalendar = Calendar.getInstance();
		birthdayCalendar.setTimeInMillis(user.birthday * 1000);
		this.ageText.setText(new StringBuilder(String.valueOf(TimeUtil.getAge(birthdayCalendar.getTimeInMillis(), 18))).append("岁").toString());
		this.constellationText.setText(TimeUtil.getConstellation(birthdayDate));
		// videoState 3 shows the in-progress view and makes the video row unclickable; otherwise
		// videoVerified 1 shows the done view, and any other value the not-started view.
		if (this.app.userSession.videoState == 3) {
			this.videoNoView.setVisibility(View.GONE);
			this.videoDoingView.setVisibility(View.VISIBLE);
			this.videoDoneView.setVisibility(View.GONE);
			this.videoLayout.setClickable(false);
		} else if (this.app.userSession.videoVerified == 1) {
			this.videoNoView.setVisibility(View.GONE);
			this.videoDoingView.setVisibility(View.GONE);
			this.videoDoneView.setVisibility(View.VISIBLE);
			this.videoLayout.setClickable(true);
		} else {
			this.videoNoView.setVisibility(View.VISIBLE);
			this.videoDoingView.setVisibility(View.GONE);
			this.videoDoneView.setVisibility(View.GONE);
			this.videoLayout.setClickable(true);
		}
		// Photos are loaded only when the map exists, is non-empty and the slot size is positive.
		if (null == user.images)
			return;
		if (user.images.size() <= 0)
			return;
		if (imageSize <= 0)
			return;
		// Entries fill slots in the map's iteration order from slot 101 up, so a photo's slot
		// follows its place in the map, not its key.
		Iterator<Integer> keys = user.images.keySet().iterator();
		int position = this.slot1Code;
		DBManager imageManager = DBManager.getInstance(this);
		while (keys.hasNext()) {
			Integer type = keys.next();
			String url = user.images.get(type);
			ImageView imageView = this.getImageView(position);
			ImageDownloadRequest request = new ImageDownloadRequest(url, 1);
			request.userId = Integer.toString(this.app.userSession.userId);
			request.nickname = this.app.userSession.userName;
			// The slot code in request.tag lets handleImageDownload find the slot when the
			// download broadcast arrives.
			request.tag = position;
			imageManager.getImagePath(request);
			this.app.userSession.downloadImage(this, request, this.app);
			// A cached file, decoded at half the slot width, is shown at once when it decodes.
			Bitmap bitmap = BitmapMethod.getBitmapLimitWidthFromPath(request.localPath, this.imageSize / 2);
			if ((bitmap != null) && (!bitmap.isRecycled()))
				imageView.setImageBitmap(bitmap);
			// The view tag holds the image id key, not the slot code; handleMessage 2140 and
			// onResult rely on this.
			imageView.setTag(type);
			position++;
		}
	}

	/**
	 * Shows the avatar from its local file and falls back to the session's default avatar when
	 * that file gives no usable bitmap.
	 */
	private void loadAvatar() {
		ImageDownloadRequest request = new ImageDownloadRequest(this.app.userSession.portraitUri, 1);
		request.userId = Integer.toString(this.app.userSession.userId);
		request.nickname = this.app.userSession.userName;
		DBManager.getInstance(this).getImagePath(request);
		Bitmap bitmap = BitmapMethod.getBmpFromPath(request.localPath);
		if ((bitmap == null) || (bitmap.isRecycled()))
			bitmap = BitmapMethod.getBmpFromPath(this.app.userSession.defaultAvatar.localPath);
		if ((bitmap != null) && (!bitmap.isRecycled()))
			this.applyImage.setImageBitmap(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ApplicationEx app = (ApplicationEx) this.getApplication();
		// A time of 0 means no birthday came back, and the previous labels stay.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null)) {
			this.birthdayTime = data.getLongExtra("time", 0L);
			if (this.birthdayTime == 0L)
				return;
			String ageStr = data.getStringExtra("age");
			String constellation = data.getStringExtra("constellation");
			this.ageText.setText(ageStr);
			this.constellationText.setText(constellation);
		}
		// Request 3 switches to the in-progress view only if the session's videoState is already 3
		// when it returns.
		if ((requestCode == 3) && (resultCode == Activity.RESULT_OK) && (this.app.userSession.videoState == 3)) {
			this.videoNoView.setVisibility(View.GONE);
			this.videoDoingView.setVisibility(View.VISIBLE);
			this.videoDoneView.setVisibility(View.GONE);
			this.videoLayout.setClickable(false);
		}
		// Both branches save the code and path first, because the upload, or the token fetch
		// before it, finishes later in onResult.
		if ((requestCode > 100) && (resultCode == Activity.RESULT_OK) && (data != null)) {
			String path = data.getStringExtra("path");
			if (TextUtils.isEmpty(app.userSession.qiniuToken)) {
				// Get Token
				this.pendingRequestCode = requestCode;
				this.pendingPath = path;
				// Tag 2 sends the token reply to the mark == 2 branch of onResult.
				NetThread netTask = fetchQiniuToken(this, Integer.valueOf(2));
				if (netTask != null) {
					this.uploadDialog = ThreadDoingDlg.newInstance(netTask, "正在获取上传数据...");
					this.uploadDialog.show(getSupportFragmentManager(), "clla");
				}
			} else {
				// Upload
				this.pendingRequestCode = requestCode;
				this.pendingPath = path;
				// The remote name is header_, the user id and the local file name, e.g. /sd/a.jpg
				// for user 7 gives header_7_a.jpg.
				QiniuUploadThread netTask = uploadFile(this.pendingPath, "header_" + app.userSession.userId + "_" + this.pendingPath.substring(this.pendingPath.lastIndexOf("/") + 1),
						this.uploadCallback, Integer.valueOf(this.pendingRequestCode));
				if (netTask != null) {
					this.uploadDialog = ThreadDoingDlg.newInstance(netTask, "正在上传中...");
					this.uploadDialog.show(getSupportFragmentManager(), "cllq");
				}
			}
		}
	}

	@Override
	public void onResult(boolean success, final NetResult response, String result, Object tag) {
		// Replies without a tag are ignored, and any tagged reply first dismisses a visible
		// progress dialog.
		if (tag != null) {
			if ((this.uploadDialog != null) && (this.uploadDialog.isVisible()))
				this.uploadDialog.dismiss();
			ApplicationEx app = (ApplicationEx) this.getApplication();
			int mark = (Integer) tag;
			if (success) {
				// A profile update counts as done only if the reply has a rongCloudToken; without
				// it a failure text goes to the UI as 1020.
				if (mark == 0) {
					// Profile update
					String token = JsonParser.getStringValueFromData("rongCloudToken", result);
					if (TextUtils.isEmpty(token))
						MessageHelper.postMessage(this.uiHandler, 1020, "信息更新失败，服务器返回的token不存在");

					else {
						this.app.userSession.rongToken = token;
						if (this.birthdayTime != 0)
							this.app.userSession.birthday = this.birthdayTime;
						if ((this.pendingSignature != null) && (this.pendingSignature.length() > 0)) {
							this.app.userSession.signature = this.pendingSignature;
						}
						// DETAIL_IMAGE_CHANGED makes DetailLoginUserAct cut its pager back to the
						// first image and request the profile again.
						this.sendBroadcast(new Intent("DETAIL_IMAGE_CHANGED"));

						MessageHelper.postMessage(this.uiHandler, 1020, "更新信息成功");
						this.finish();
					}

				}
				// The token is parsed into the session and cached under tokenqiniu, then the
				// upload saved by onActivityResult starts with the same slot code as tag.
				if (mark == 2) {
					// Upload token received, start the pending upload
					JsonParser.parseQiniuToken(result, app.userSession);
					DBManager.getInstance(this.getApplicationContext()).setValue("tokenqiniu", app.userSession.qiniuToken);
					QiniuUploadThread netTask = uploadFile(this.pendingPath, "header_" + app.userSession.userId + "_" + this.pendingPath.substring(this.pendingPath.lastIndexOf("/") + 1),
							this.uploadCallback, Integer.valueOf(this.pendingRequestCode));
					this.uploadDialog = ThreadDoingDlg.newInstance(netTask, "正在上传中...");
					this.uploadDialog.show(getSupportFragmentManager(), "clla");
				}
				// Slot tags are 101 to 105; the view tag gets the server's imageId, and message
				// 2140 redraws the slot from the session map.
				if (mark > 100) {
					// Image uploaded
					int imageId = JsonParser.getIntValueFromData("imageId", result);
					ImageView imageView = getImageView(mark);
					imageView.setTag(imageId);
					app.userSession.images.put(imageId, this.pendingImageUrl);
					MessageHelper.postMessage(this.uiHandler, 2140, mark);
					this.uiHandler.post(new ImageLoadedRunnable(this, imageView));
				}
			} else {
				// On failure only a non-empty server message is shown, as 1010.
				if (!TextUtils.isEmpty(response.getMessage()))
					MessageHelper.postMessage(this.uiHandler, 1010, response.message);
			}
		}

	}

	/**
	 * Package-visible route to the private getImageView.
	 */
	static ImageView imageViewOf(CompileAct act, int type) {
		return act.getImageView(type);
	}

	/**
	 * Maps slot codes 101 to 105 to their views; any other code gives null.
	 */
	private ImageView getImageView(int type) {
		ImageView imageView = null;
		switch (type) {
		case 101:
			imageView = image1;
			break;
		case 102:
			imageView = image2;
			break;
		case 103:
			imageView = image3;
			break;
		case 104:
			imageView = image4;
			break;
		case 105:
			imageView = image5;
			break;
		}
		return imageView;
	}

	/**
	 * Draws a finished download into its slot; requests without a tag, or with a code outside the
	 * slots, are dropped.
	 */
	private void handleImageDownload(Intent data) {
		try {
			ImageDownloadRequest request = (ImageDownloadRequest) data.getSerializableExtra("item");
			if (request.tag == null)
				return;
			ImageView imageView = getImageView((Integer) request.tag);
			if (imageView == null)
				return;
			else if ((imageView.equals(this.image1)) || (imageView.equals(this.image2)) || (imageView.equals(this.image3)) || (imageView.equals(this.image4)) || (imageView.equals(this.image5))) {
				Bitmap bitmap = BitmapMethod.getBitmapLimitWidthFromPath(request.localPath, this.imageSize / 2);

				// A file that does not decode leaves the slot unchanged.
				if ((bitmap == null) || (bitmap.isRecycled()))
					return;
				imageView.setImageBitmap(bitmap);
			}

		} catch (Exception e) {
			Log.e("occasion", "CompileAct : messageImageDownload : " + e.getMessage());
		}

	}
}

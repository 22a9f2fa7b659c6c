/*
 * Runs the identity-check form: a portrait, a voice clip capped at 60 seconds, label choices among
 * eight TextViews and two account text fields. applyState shows the form as editable or locked
 * according to app.userSession.authenticateStatus. Submitting is a chain of network replies into
 * onResult, told apart by the step constants: the icon upload reply starts the voice upload, whose
 * reply calls uploadDataToServer, whose reply sets status 3 and broadcasts INFO_MSG_CHANGED. When
 * saved data is incomplete, loadSavedData requests getAuthenticate, onResult stores the reply in
 * DBManager and starts file downloads, and the 1410 message reloads portrait and voice from the
 * stored paths. Recording and playback timers are self-rescheduling uiHandler messages processed
 * in handleMessage.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragPersonLabelAct;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.DataUtils;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.TimeUtil;
import com.telvinex.occasion.util.VoiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCheckAct extends AbsFragPersonLabelAct implements ResultCallback {

	private ImageView statusImage;

	private View rootView;

	private RoundImageView portraitView;

	ImageView recordButton;

	EditText alipayAccountInput;

	EditText alipayRealnameInput;

	private ImageView voiceBeforeView;

	private ImageView voiceAfterView;

	private TextView voiceTimeView;

	TextView labelView1;

	TextView labelView2;

	TextView labelView3;

	TextView labelView4;

	TextView labelView5;

	TextView labelView6;

	TextView labelView7;

	TextView labelView8;

	/**
	 * Local file path of the portrait; stored under datacheck_icon_path whenever a new image is
	 * picked.
	 */
	String iconPath;

	/**
	 * Local path of the recorded or downloaded voice file, kept equal to voiceRecorder.voicePath
	 * so that playback and isVoiceExist use the same file.
	 */
	String voicePath;

	private ImageView submitButton;

	private ImageView backButton;

	/**
	 * Server file key of the uploaded portrait, read from the filekey field of the stepIconUpload
	 * reply; uploadDataToServer sends nothing while it is empty.
	 */
	private String imageUrl;

	/**
	 * Server file key of the uploaded voice, read from the filekey field of the stepVoiceUpload
	 * reply.
	 */
	private String voiceUrl;

	/**
	 * Request tags given to NetManager and switched on in onResult; the values must stay distinct,
	 * because the tag alone tells which step a reply belongs to.
	 */
	private final int stepIconUpload = 1;

	private final int stepVoiceUpload = 2;

	private final int stepSubmit = 3;

	private final int stepFetchDetail = 4;

	/**
	 * Recording cap in seconds: the 1060 tick stops recording once this many seconds have passed
	 * and shows the remaining seconds in the meantime.
	 */
	private final int recordLimitSeconds = 60;

	ThreadDoingDlg progressDialog = null;

	/**
	 * Checked by the 1060 tick: when true, recording is stopped even before the limit.
	 */
	boolean stopRequested = false;

	/**
	 * Label views mapped to their label ids (10001–10008). Its values are sent as tagIds. Its size
	 * is compared before and after toggleLabel to tell whether a toggle removed an entry.
	 */
	HashMap<TextView, Integer> labelSelections = new HashMap<TextView, Integer>();

	VoiceManager voiceRecorder = null;

	/**
	 * Seconds since countdownStartTime, recomputed on each 1060 tick.
	 */
	long elapsedSeconds = 0;

	/**
	 * Seconds of playback shown by the 1050 tick.
	 */
	private long recordElapsedSeconds = 0;

	/**
	 * Reset by the 1062 message when recording starts; the initializer only matters before that.
	 */
	private long countdownStartTime = System.currentTimeMillis();

	/**
	 * Start of playback, set by RecordToggleListener; the 1050 tick measures from it.
	 */
	long recordStartTime = System.currentTimeMillis();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_data_check);
		// Set to 3, matching the three datacheck_label slots that uploadDataToServer and
		// loadSavedData save and restore.
		maxSelect = 3;
		// Must exist before refreshVoiceViews runs below; it is given uiHandler, the handler whose
		// messages handleMessage processes.
		voiceRecorder = new VoiceManager(this, uiHandler);
		rootView = this.findViewById(R.id.act_persion_info_root);
		backButton = (ImageView) this.findViewById(R.id.act_data_check_back);
		portraitView = (RoundImageView) this.findViewById(R.id.act_data_check_portrait);
		voiceBeforeView = (ImageView) this.findViewById(R.id.act_data_check_voice_record_before);
		voiceAfterView = (ImageView) this.findViewById(R.id.act_data_check_voice_record_after);
		recordButton = (ImageView) this.findViewById(R.id.act_data_check_voice_record_do);
		statusImage = (ImageView) this.findViewById(R.id.act_data_check_mark);
		voiceTimeView = (TextView) this.findViewById(R.id.act_data_check_voice_time);
		voiceTimeView.setText("  ");
		labelView1 = (TextView) this.findViewById(R.id.unit_label_eight_1);
		// Each label view is given an id from 10001 to 10008; applyLabelById maps the same ids
		// back to these views.
		setLabelText(labelView1, 10001);
		labelView2 = (TextView) this.findViewById(R.id.unit_label_eight_2);
		setLabelText(labelView2, 10002);
		labelView3 = (TextView) this.findViewById(R.id.unit_label_eight_3);
		setLabelText(labelView3, 10003);
		labelView4 = (TextView) this.findViewById(R.id.unit_label_eight_4);
		setLabelText(labelView4, 10004);
		labelView5 = (TextView) this.findViewById(R.id.unit_label_eight_5);
		setLabelText(labelView5, 10005);
		labelView6 = (TextView) this.findViewById(R.id.unit_label_eight_6);
		setLabelText(labelView6, 10006);
		labelView7 = (TextView) this.findViewById(R.id.unit_label_eight_7);
		setLabelText(labelView7, 10007);
		labelView8 = (TextView) this.findViewById(R.id.unit_label_eight_8);
		setLabelText(labelView8, 10008);

		alipayAccountInput = (EditText) this.findViewById(R.id.act_data_check_alipay_account);
		alipayRealnameInput = (EditText) this.findViewById(R.id.act_data_check_alipay_realname);

		submitButton = (ImageView) this.findViewById(R.id.act_data_check_submit);
		backButton.setOnClickListener(new BackClickListener(this));
		portraitView.setOnClickListener(new ResetClickListener(this));
		labelView1.setOnClickListener(new FirstItemClickListener(this));
		labelView2.setOnClickListener(new SecondItemClickListener(this));
		labelView3.setOnClickListener(new ThirdItemClickListener(this));
		labelView4.setOnClickListener(new FourthItemClickListener(this));
		labelView5.setOnClickListener(new FifthItemClickListener(this));
		labelView6.setOnClickListener(new SixthItemClickListener(this));
		labelView7.setOnClickListener(new SeventhItemClickListener(this));
		labelView8.setOnClickListener(new EighthItemClickListener(this));
		voiceAfterView.setOnClickListener(new RecordToggleListener(this));
		recordButton.setOnTouchListener(new VoiceTouchListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		// Receivers are registered before applyState, because applyState can start a
		// getAuthenticate request whose downloads report back through them.
		this.registerIconReceiver();
		this.registerInfoReceiver();
		// the photo and voice of getAuthenticate arrive as WEBFILE_DOWNLOAD (1410)
		generalFilter = new IntentFilter("WEBFILE_DOWNLOAD");
		registerReceiver(messageReceiver, generalFilter);
		app.userSession.applyBlurToView(rootView);
		// Voice views are first set from the recorder's initial state; applyState may load a saved
		// path and refresh them again.
		refreshVoiceViews();
		applyState(app.userSession.authenticateStatus);
	}

	/**
	 * Processes uiHandler messages on the main thread. The timer cases remove their own pending
	 * messages before rescheduling, so at most one tick of each kind is queued.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1420: {
			// 设置资料~~
			applyState(app.userSession.authenticateStatus);
			break;
		}
		// Reloads portrait and voice from the paths that onResult stored before starting the
		// downloads, so the views pick up the files once they arrive.
		case 1410: {
			try {
				DBManager dbmgr = DBManager.getInstance(this);
				iconPath = dbmgr.getValue("datacheck_icon_path");
				app.userSession.applyRoundImageFromPath(portraitView, getResources().getColor(R.color.green), iconPath);
				// 更新背景等
				app.userSession.applyBlurToView(rootView);
				// 更新Voice
				voicePath = dbmgr.getValue("datacheck_voice_path");
				// The recorder gets the same path so that isVoiceExist and playback refer to the
				// downloaded file.
				if (voiceRecorder != null) {
					voiceRecorder.voicePath = voicePath;
				}
				refreshVoiceViews();
			} catch (Exception e) {
				Log.e("occasion", "DataCheckAct : setPortraitAndVoice : " + e.getMessage());
			}
			break;
		}
		// Recording started: the countdown restarts from 60 and the first 1060 tick is sent at
		// once.
		case 1062: {
			countdownStartTime = System.currentTimeMillis();
			elapsedSeconds = 0;
			voiceTimeView.setText("60s");
			this.uiHandler.sendEmptyMessage(1060);
			break;
		}
		// Recording stopped: the countdown is cancelled and the voice views switch according to
		// whether a file now exists.
		case 1064: {
			this.uiHandler.removeMessages(1060);
			voiceTimeView.setText("  ");
			refreshVoiceViews();
			DebugLog.debug("occasion", "DataCheckAct : Record Stop : " + voicePath);
			break;
		}
		// Countdown tick while recording.
		case 1060: {
			this.uiHandler.removeMessages(1050);
			this.uiHandler.removeMessages(1060);
			elapsedSeconds = TimeUtil.secondsBetween(countdownStartTime, System.currentTimeMillis());
			// Example: 12 seconds after countdownStartTime it shows 48s; after more than 60
			// seconds it shows 0s rather than a negative number.
			if (this.recordLimitSeconds >= elapsedSeconds) {
				voiceTimeView.setText("" + (this.recordLimitSeconds - elapsedSeconds) + "s");
			} else {
				voiceTimeView.setText("0s");
			}
			// The tick reschedules itself every 500 ms until the limit is reached or stopRequested
			// is true, then stops the recorder and keeps the path it returns.
			if (!(elapsedSeconds >= this.recordLimitSeconds || stopRequested)) {
				this.uiHandler.sendEmptyMessageDelayed(1060, 500);
				break;
			}
			voicePath = voiceRecorder.stopVoiceRecord();
			break;
		}
		// Playback stopped: both ticks are cancelled and the timer text is blanked.
		case 1040: {
			this.uiHandler.removeMessages(1050);
			this.uiHandler.removeMessages(1060);
			voiceTimeView.setText("  ");
			break;
		}
		// Playback tick: shows the seconds since recordStartTime, for example 7s, and reschedules
		// itself every 500 ms with no upper bound; only 1040, 1060 or onDestroy remove it.
		case 1050: {
			this.uiHandler.removeMessages(1050);
			this.uiHandler.removeMessages(1060);
			recordElapsedSeconds = TimeUtil.secondsBetween(recordStartTime, System.currentTimeMillis());
			voiceTimeView.setText("" + recordElapsedSeconds + "s");
			this.uiHandler.sendEmptyMessageDelayed(1050, 500);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Maps the status to the form's state. Status 0 is editable and prefilled with default labels.
	 * Status 2 is editable. Statuses 1 and 3 are locked and show a badge. Statuses 1, 2 and 3
	 * reload saved data through loadSavedData. Any other value only hides the badge and leaves the
	 * controls as they are.
	 */
	private void applyState(int authState) {
		switch (authState) {
		case 0: {
			statusImage.setVisibility(View.GONE);
			portraitView.setEnabled(true);
			recordButton.setEnabled(true);
			setControlsEnabled(true);
			alipayAccountInput.setEnabled(true);
			alipayRealnameInput.setEnabled(true);
			submitButton.setEnabled(true);
			{
				// load saved label states
				DBManager dbmgr = DBManager.getInstance(this);
				// choice 1
				int id1 = DataUtils.stringToInt(dbmgr.getValue("datacheck_label_1"));
				// If the saved id is not one of 10001–10008, a default label is used instead:
				// labelView2 here, then labelView4 and labelView7 for the next choices. If the
				// toggle shrank the map, the label was already selected and got removed, so the
				// second toggle puts it back.
				if (!applyLabelById(id1)) {
					int prevCount = labelSelections.size();
					toggleLabel(labelView2, labelSelections);
					if (prevCount > labelSelections.size())
						toggleLabel(labelView2, labelSelections);
				}
				// choice 2
				int id2 = DataUtils.stringToInt(dbmgr.getValue("datacheck_label_2"));
				if (!applyLabelById(id2)) {
					int prevCount = labelSelections.size();
					toggleLabel(labelView4, labelSelections);
					if (prevCount > labelSelections.size())
						toggleLabel(labelView4, labelSelections);
				}
				// choice 3
				int id3 = DataUtils.stringToInt(dbmgr.getValue("datacheck_label_3"));
				if (!applyLabelById(id3)) {
					int prevCount = labelSelections.size();
					toggleLabel(labelView7, labelSelections);
					if (prevCount > labelSelections.size())
						toggleLabel(labelView7, labelSelections);
				}
				{
					iconPath = dbmgr.getValue("datacheck_icon_path");
					Bitmap portrait = app.userSession.applyRoundImageFromPath(portraitView, getResources().getColor(R.color.green), iconPath);
					// Falls back to the session's portraitPath when the saved datacheck path gives
					// no usable bitmap, for example when no portrait has been picked yet.
					if (portrait == null || portrait.isRecycled()) {
						iconPath = app.userSession.portraitPath;
						app.userSession.applyRoundImageFromPath(portraitView, getResources().getColor(R.color.green), iconPath);
					}
				}
			}
			break;
		}
		// Status 3 is the value onResult sets after a successful submit; the form is shown
		// read-only with the in-progress badge.
		case 3: {
			statusImage.setImageResource(R.drawable.icon_data_check_doing);
			statusImage.setVisibility(View.VISIBLE);
			portraitView.setEnabled(false);
			recordButton.setEnabled(false);
			setControlsEnabled(false);
			alipayAccountInput.setEnabled(false);
			alipayRealnameInput.setEnabled(false);
			submitButton.setEnabled(false);
			loadSavedData();
			break;
		}
		// The controls are enabled as for status 0, but the saved data is reloaded and may be
		// fetched from the server.
		case 2: {
			statusImage.setVisibility(View.GONE);
			portraitView.setEnabled(true);
			recordButton.setEnabled(true);
			setControlsEnabled(true);
			alipayAccountInput.setEnabled(true);
			alipayRealnameInput.setEnabled(true);
			submitButton.setEnabled(true);
			loadSavedData();
			break;
		}
		// Read-only like status 3, but with the other badge image.
		case 1: {
			statusImage.setImageResource(R.drawable.icon_data_check_yes);
			statusImage.setVisibility(View.VISIBLE);
			portraitView.setEnabled(false);
			recordButton.setEnabled(false);
			setControlsEnabled(false);
			alipayAccountInput.setEnabled(false);
			alipayRealnameInput.setEnabled(false);
			submitButton.setEnabled(false);
			loadSavedData();
			break;
		}
		default:
			statusImage.setVisibility(View.GONE);
			break;
		}
	}

	private void setControlsEnabled(boolean enabled) {
		labelView1.setEnabled(enabled);
		labelView2.setEnabled(enabled);
		labelView3.setEnabled(enabled);
		labelView4.setEnabled(enabled);
		labelView5.setEnabled(enabled);
		labelView6.setEnabled(enabled);
		labelView7.setEnabled(enabled);
		labelView8.setEnabled(enabled);
	}

	/**
	 * Toggles the label view that matches the id and returns true. For any id outside 10001–10008
	 * nothing changes and it returns false, which applyState uses to choose a default. Because it
	 * toggles, a label that is already selected gets removed, and callers undo that by comparing
	 * the map size.
	 */
	private boolean applyLabelById(int labelId) {
		boolean isLabelApplied = true;
		switch (labelId) {
		case 10001:
			toggleLabel(labelView1, labelSelections);
			break;
		case 10002:
			toggleLabel(labelView2, labelSelections);
			break;
		case 10003:
			toggleLabel(labelView3, labelSelections);
			break;
		case 10004:
			toggleLabel(labelView4, labelSelections);
			break;
		case 10005:
			toggleLabel(labelView5, labelSelections);
			break;
		case 10006:
			toggleLabel(labelView6, labelSelections);
			break;
		case 10007:
			toggleLabel(labelView7, labelSelections);
			break;
		case 10008:
			toggleLabel(labelView8, labelSelections);
			break;
		default:
			isLabelApplied = false;
			break;
		}
		return isLabelApplied;
	}

	private void refreshVoiceViews() {
		// 播放录音和空状态的切换
		if (voiceRecorder.isVoiceExist()) {
			voiceBeforeView.setVisibility(View.GONE);
			voiceAfterView.setVisibility(View.VISIBLE);
		} else {
			voiceBeforeView.setVisibility(View.VISIBLE);
			voiceAfterView.setVisibility(View.GONE);
			voiceTimeView.setText("  ");
		}
	}

	/**
	 * Final submit step, called from the stepVoiceUpload reply; it needs both server file keys and
	 * returns without sending if either one is empty.
	 */
	private void uploadDataToServer() {
		if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(voiceUrl)) {
			return;
		}
		try {
			ArrayList<BaseMessage> tmpList = new ArrayList<BaseMessage>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			final ApplicationEx myApp = (ApplicationEx) this.getApplication();
			NetManager netManager = NetManager.getInstance(getApplicationContext(), myApp);
			// Session fields go in first, then the form fields; the label ids are sent as a
			// separate tagIds list.
			myApp.userSession.addVisitBaseInfo(this, tmpList);
			String pay_account = alipayAccountInput.getText().toString().trim();
			String pay_realname = alipayRealnameInput.getText().toString().trim();
			tmpList.add(new StringMessage("opType", "authenticate"));
			tmpList.add(new StringMessage("imageUrl", imageUrl));
			tmpList.add(new StringMessage("audioUrl", voiceUrl));
			tmpList.add(new StringMessage("alipayAccount", pay_account));
			tmpList.add(new StringMessage("realName", pay_realname));

			// Ids follow the HashMap's iteration order, not the on-screen order, so the saved
			// label slots can come back in another order; applyLabelById depends only on which ids
			// are stored.
			Iterator<TextView> labels = labelSelections.keySet().iterator();
			while (labels.hasNext()) {
				ids.add(labelSelections.get(labels.next()));
			}
			// The stepSubmit reply arrives in onResult; the local values below are saved right
			// after the request is handed to NetManager, whatever its outcome.
			netManager.postRequestWithIds(ServerConfig.serverUrl, tmpList, "tagIds", ids, this, stepSubmit);
			// 本地记录
			DBManager dbmgr = DBManager.getInstance(DataCheckAct.this);
			dbmgr.setValue("datacheck_icon_uri", this.imageUrl);
			dbmgr.setValue("datacheck_voice_uri", this.voiceUrl);
			dbmgr.setValue("datacheck_pay_account", pay_account);
			dbmgr.setValue("datacheck_pay_realname", pay_realname);
			// At most three ids are stored, one per slot; with fewer, the remaining slots keep
			// their earlier values.
			if (ids.size() > 0) {
				dbmgr.setValue("datacheck_label_1", Integer.toString(ids.get(0)));
			}
			if (ids.size() > 1) {
				dbmgr.setValue("datacheck_label_2", Integer.toString(ids.get(1)));
			}
			if (ids.size() > 2) {
				dbmgr.setValue("datacheck_label_3", Integer.toString(ids.get(2)));
			}
		} catch (Exception e) {
			Log.e("occasion", "DataCheckAct : uploadDataToOccasionServer : " + e.getMessage());
		}
	}

	/**
	 * Restores the submitted form from DBManager. When the portrait bitmap or either account field
	 * is missing, it asks the server for the record with stepFetchDetail.
	 */
	private void loadSavedData() {
		DBManager dbmgr = DBManager.getInstance(this);
		NetManager netManager = NetManager.getInstance(this, app);
		// choice 1
		int id1 = DataUtils.stringToInt(dbmgr.getValue("datacheck_label_1"));
		// choice 2
		int id2 = DataUtils.stringToInt(dbmgr.getValue("datacheck_label_2"));
		// choice 3
		int id3 = DataUtils.stringToInt(dbmgr.getValue("datacheck_label_3"));

		{
			// Same restore-if-removed check as in applyState, but without a default: an unknown id
			// changes nothing, so the size stays the same.
			int prevCount = labelSelections.size();
			applyLabelById(id1);
			if (prevCount > labelSelections.size())
				applyLabelById(id1);
		}
		{
			int prevCount = labelSelections.size();
			applyLabelById(id2);
			if (prevCount > labelSelections.size())
				applyLabelById(id2);
		}
		{
			int prevCount = labelSelections.size();
			applyLabelById(id3);
			if (prevCount > labelSelections.size())
				applyLabelById(id3);
		}

		String payAccount = dbmgr.getValue("datacheck_pay_account");
		String payRealname = dbmgr.getValue("datacheck_pay_realname");
		alipayAccountInput.setText(payAccount);
		alipayRealnameInput.setText(payRealname);
		// The voice key and path come from storage, and the path is handed to the recorder so that
		// playback uses it.
		this.voiceUrl = dbmgr.getValue("datacheck_voice_uri");
		this.voicePath = dbmgr.getValue("datacheck_voice_path");
		// 设置录音对象
		if (voiceRecorder != null) {
			voiceRecorder.voicePath = this.voicePath;
		}
		String portraitPath = dbmgr.getValue("datacheck_icon_path");
		final Bitmap image = app.userSession.applyRoundImageFromPath(portraitView, getResources().getColor(R.color.green), portraitPath);
		// Example: a saved portrait path whose file is gone, or an empty realname field, triggers
		// the fetch; the reply is handled in the stepFetchDetail case of onResult.
		if (image == null || image.isRecycled() || TextUtils.isEmpty(payAccount) || TextUtils.isEmpty(payRealname)) {
			ArrayList<BaseMessage> tmpList = new ArrayList<BaseMessage>();
			app.userSession.addVisitBaseInfo(this, tmpList);
			tmpList.add(new StringMessage("opType", "getAuthenticate"));
			netManager.postRequestWithTag(ServerConfig.serverUrl, tmpList, this, stepFetchDetail);
		}
		refreshVoiceViews();
	}

	/**
	 * Single callback for every request. A null tag is ignored. Any exception, including a tag
	 * that is not an Integer, is caught and logged with the tag.
	 */
	@Override
	public final void onResult(boolean success, NetResult result, String msg, Object tag) {
		if (tag == null) {
			return;
		}
		DBManager dbmgr = DBManager.getInstance(DataCheckAct.this);
		try {
			final int step = (Integer) tag;
			switch (step) {
			case stepFetchDetail: {
				if (success) {
					if (!TextUtils.isEmpty(msg)) {
						DBManager parseDb = DBManager.getInstance(this);
						try {
							DebugLog.debug("occasion", "ParseMethod : parseDataCheckDetail : " + msg);
							// Only fields present in the reply's data object overwrite stored
							// values; a parse error is logged and the code still goes on to the
							// downloads with whatever is stored.
							JSONObject data = new JSONObject(msg).getJSONObject("data");
							if (data.has("audioUrl")) {
								parseDb.setValue("datacheck_voice_uri", data.getString("audioUrl"));
							}
							if (data.has("imageUrl")) {
								parseDb.setValue("datacheck_icon_uri", data.getString("imageUrl"));
							}
							if (data.has("alipayAccount")) {
								parseDb.setValue("datacheck_pay_account", data.getString("alipayAccount"));
							}
							if (data.has("realName")) {
								parseDb.setValue("datacheck_pay_realname", data.getString("realName"));
							}
							if (data.has("isDeleted")) {
								parseDb.setValue("datacheck_is_deleted", data.getString("isDeleted"));
							}
							if (data.has("status")) {
								// The status is only written to storage here; the session's
								// authenticateStatus is not changed by this reply.
								parseDb.setValue("authenticateStatus", data.getString("status"));
							}
							if (data.has("note")) {
								Log.w("occasion", "ParseMethod : parseDataCheckDetail : note = " + data.getString("note"));
							}
						} catch (JSONException e) {
							Log.e("occasion", "ParseMethod : parseDataCheckDetail : " + e.getMessage());
						} catch (Exception e) {
							Log.e("occasion", "ParseMethod : parseDataCheckDetail : " + e.getMessage());
						}
					}
					DBManager dbmgr1 = DBManager.getInstance(this);
					NetManager netManager = NetManager.getInstance(this, app);
					// 获取文件网络和路径
					String imageUrl = dbmgr1.getValue("datacheck_icon_uri");
					String imagePath = dbmgr1.getValue("datacheck_icon_path");
					if (TextUtils.isEmpty(imagePath)) {
						// A missing local path gets a new temp file named from the current time
						// plus the last five characters of the URL; for example, a URL ending in
						// photo.jpeg gives temp_image_<millis>.jpeg.
						File file = FileUtils.getNewFileForTemp(this, app.getUserKey(), "temp_image_" + System.currentTimeMillis() + imageUrl.substring(imageUrl.length() - 5));
						imagePath = file.getAbsolutePath();
						dbmgr1.setValue("datacheck_icon_path", imagePath);
					}
					String voiceUrl = dbmgr1.getValue("datacheck_voice_uri");
					String voicePath = dbmgr1.getValue("datacheck_voice_path");
					if (TextUtils.isEmpty(voicePath)) {
						File tmp = FileUtils.getNewFileForTemp(this, app.getUserKey(), "temp_voice_" + System.currentTimeMillis() + voiceUrl.substring(voiceUrl.length() - 5));
						voicePath = tmp.getAbsolutePath();
						dbmgr1.setValue("datacheck_voice_path", voicePath);
					}
					// Both downloads write to the stored paths; completion comes back as the 1410
					// message, which reloads the views from these same keys.
					netManager.requestUriAndPath("datacheck_icon_uri", imageUrl, "datacheck_icon_path", imagePath, this);
					netManager.requestUriAndPath("datacheck_voice_uri", voiceUrl, "datacheck_voice_path", voicePath, this);
				} else {
					if (!TextUtils.isEmpty(result.getMessage())) {
						Log.e("occasion", "DataCheckAct : onNetFetched : " + result.getMessage());
					}
				}
				break;
			}
			// Portrait uploaded: its file key is kept and the voice upload is chained on.
			case stepIconUpload: {
				if (success) {
					imageUrl = JsonParser.getStringValue("filekey", msg);
					final ApplicationEx myApp = (ApplicationEx) this.getApplication();
					NetManager netManager = NetManager.getInstance(getApplicationContext(), myApp);
					HashMap<String, String> extra = new HashMap<String, String>();
					extra.put("path", this.voicePath);
					extra.put("token", myApp.userSession.qiniuToken);
					// Example: userId 42 and a voicePath ending in .amr give
					// voice_42_<millis>.amr, because the last four characters of the path are
					// taken as the extension.
					extra.put("key", "voice_" + myApp.userSession.userId + "_" + System.currentTimeMillis() + voicePath.substring(voicePath.length() - 4));
					netManager.startMapRequest(this, extra, this, stepVoiceUpload, null);
					DBManager dbmgr1 = DBManager.getInstance(DataCheckAct.this);
					dbmgr1.setValue("datacheck_voice_path", this.voicePath);
				} else {
					// On failure the chain stops: the dialog is closed and a 1010 message carries
					// the server text or a fallback text.
					if (progressDialog != null && progressDialog.isVisible()) {
						progressDialog.dismiss();
					}
					if (!TextUtils.isEmpty(result.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "上传图片失败");
					}
				}
				DebugLog.debug("occasion", "DataCheckAct : onNetFetched : " + stepIconUpload + " : " + msg);
				break;
			}
			case stepVoiceUpload: {
				if (success) {
					// Voice uploaded: with both keys now set, the form itself is submitted.
					this.voiceUrl = JsonParser.getStringValue("filekey", msg);
					uploadDataToServer();
				} else {
					if (progressDialog != null && progressDialog.isVisible()) {
						progressDialog.dismiss();
					}
					if (!TextUtils.isEmpty(result.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "上传录音失败");
					}
				}
				DebugLog.debug("occasion", "DataCheckAct : onNetFetched : " + stepVoiceUpload + " : " + msg);
				break;
			}
			// Final reply: the dialog is closed either way. On success, status 3 is set in the
			// session and in storage, and INFO_MSG_CHANGED is broadcast.
			case stepSubmit: {
				DebugLog.debug("occasion", "DataCheckAct : onNetFetched : " + stepSubmit + " : " + msg);
				if (progressDialog != null && progressDialog.isVisible()) {
					progressDialog.dismiss();
				}
				if (success) {
					MessageHelper.postMessage(uiHandler, 1010, "上传成功 ");
					app.userSession.authenticateStatus = 3;
					dbmgr.setValue("authenticateStatus", Integer.toString(app.userSession.authenticateStatus));
					DataCheckAct.this.sendBroadcast(new Intent("INFO_MSG_CHANGED"));
				} else {
					if (!TextUtils.isEmpty(result.getMessage())) {
						MessageHelper.postMessage(uiHandler, 1010, result.getMessage());
					} else {
						MessageHelper.postMessage(uiHandler, 1010, "上传失败 \n");
					}
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "DataCheckAct : onNetFetched : " + tag);
		}
	}

	/**
	 * Handles the image picked for the portrait through compressPickedImage. Only a path with an
	 * existing bitmap replaces the portrait, is stored as datacheck_icon_path and becomes the
	 * blurred background.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = this.compressPickedImage(requestCode, resultCode, data);
		if (BitmapMethod.isBmpExist(path)) {
			this.iconPath = path;
			app.userSession.applyRoundImageFromPath(portraitView, getResources().getColor(R.color.green), iconPath);
			DBManager.getInstance(DataCheckAct.this).setValue("datacheck_icon_path", iconPath);
			app.userSession.applyBlurFromPath(rootView, iconPath);
		} else {
			AppUtil.showToastCenter(this, "无法打开该图片文件", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Stops playback and drops pending timer messages so that no tick touches the views after the
	 * activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		voiceRecorder.stopPlayback();
		this.uiHandler.removeMessages(1050);
		this.uiHandler.removeMessages(1060);
	}
}

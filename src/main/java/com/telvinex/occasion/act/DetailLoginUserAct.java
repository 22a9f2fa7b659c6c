/*
 * Profile view of the logged-in user, built on AbsDetailUserAct with app.userSession as the shown
 * user. onCreate fills the views, labels and details, requests the profile, adds the avatar (or
 * the default avatar when no portrait URI is stored) as the first pager image, then registers two
 * receivers. Image download broadcasts arrive as message 1460 and update one item. Profile edits
 * broadcast DETAIL_IMAGE_CHANGED, relayed as 1500, which cuts the pager back to the first image
 * and requests the profile again. onDestroy unregisters the edit receiver.
 */
package com.telvinex.occasion.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDetailUserAct;
import com.telvinex.occasion.adapter.DetailUserImageAdapter;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.util.DataUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DetailLoginUserAct extends AbsDetailUserAct {
	@Override
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1460:
				updateImageItem((Intent) msg.obj);
				break;
			case 1500:
				refreshImages();
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "MainAct : onHandleMessage : " + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_login_user);
		
		this.userInfo = this.app.userSession;
		this.findViewById(R.id.act_detail_login_user_back).setOnClickListener(new DetailLoginBackListener(this));
		this.findViewById(R.id.act_detail_login_user_edit).setOnClickListener(new EditClickListener(this));
		((TextView) this.findViewById(R.id.act_detail_login_user_title)).setText(this.app.userSession.userName);
		this.initViews();
		this.bindUserInfo();
		// Labels come from the cached ids that loadStateImages reads.
		this.showLabels(this.loadStateImages());
		this.showUserDetails(this.userInfo.level, this.userInfo.birthday, this.userInfo.signature);
		this.requestProfile();
		if (TextUtils.isEmpty(this.app.userSession.portraitUri)) {
			this.addImageItem(this.userInfo.defaultAvatar, this.userInfo.videoVerified, this.userInfo.videoUrl);
		} else {
			// With a portrait URI the avatar is looked up locally and a download is started; its
			// broadcast later updates the item through message 1460.
			ImageDownloadRequest request = new ImageDownloadRequest(this.app.userSession.portraitUri, 1);
			request.userId = Integer.toString(this.app.userSession.userId);
			request.nickname = this.app.userSession.userName;
			DBManager.getInstance(this).getImagePath(request);
			this.app.userSession.downloadImage(this, request, this.app);
			this.addImageItem(request, this.userInfo.videoVerified, this.userInfo.videoUrl);
		}
		// The adapter is refreshed before the indicator is synced to the current page.
		this.imageAdapter.notifyDataSetChanged();
		this.updateIndicator(this.imagePager.getCurrentItem());
		this.setupListeners();
	}

	/**
	 * Relays DETAIL_IMAGE_CHANGED (sent by CompileAct and DeleImageDlg after an edit) as 1500.
	 */
	private final BroadcastReceiver detailImageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			uiHandler.sendEmptyMessage(1500);
		}
	};

	/**
	 * Tracks registration so onDestroy unregisters only after setupListeners ran, and only once;
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean detailImageRegistered = false;

	/**
	 * Downloads of the profile images end with USER_ICON_CHANGED (1460), profile edits with
	 * DETAIL_IMAGE_CHANGED (1500).
	 */
	private void setupListeners() {
		this.registerIconReceiver();
		this.registerReceiver(this.detailImageReceiver, new IntentFilter("DETAIL_IMAGE_CHANGED"));
		this.detailImageRegistered = true;
	}

	@Override
	public void onDestroy() {
		if (this.detailImageRegistered) {
			this.unregisterReceiver(this.detailImageReceiver);
			this.detailImageRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * Reads the cached values datacheck_label_1 to 3 and keeps only positive ones in that order,
	 * e.g. 4, 0 and 7 give [4, 7].
	 */
	private List<Integer> loadStateImages() {
		DBManager cacheManager = DBManager.getInstance(this);
		int hct1 = DataUtils.stringToInt(cacheManager.getValue("datacheck_label_1"));
		int hct2 = DataUtils.stringToInt(cacheManager.getValue("datacheck_label_2"));
		int hct3 = DataUtils.stringToInt(cacheManager.getValue("datacheck_label_3"));
		List<Integer> retList = new ArrayList<Integer>();
		if (hct1 > 0)
			retList.add(Integer.valueOf(hct1));
		if (hct2 > 0)
			retList.add(Integer.valueOf(hct2));
		if (hct3 > 0)
			retList.add(Integer.valueOf(hct3));
		return retList;
	}

	private void refreshImages() {
		// Does nothing while the adapter has no items.
		if (this.imageAdapter.items.size() > 0) {
			// Keep only the first image and rebuild the indicator for it
			DetailUserImageAdapter.ImageHolder holder = this.imageAdapter.items.get(0);
			this.imageAdapter.items.clear();
			this.indicatorLayout.removeAllViews();
			this.imageAdapter.items.add(holder);
			// After removeAllViews the indicator has no children and the list has one item, so
			// exactly one indicator view is added here.
			if (this.indicatorLayout.getChildCount() < this.imageAdapter.items.size()) {
				ImageView imageView = new ImageView(this);
				imageView.setPadding(5, 0, 5, 0);
				this.indicatorLayout.addView(imageView);
			}
			this.imageAdapter.notifyDataSetChanged();
			this.updateIndicator(this.imagePager.getCurrentItem());
			// The profile is then requested again, as in onCreate.
			this.requestProfile();
		}
	}
}

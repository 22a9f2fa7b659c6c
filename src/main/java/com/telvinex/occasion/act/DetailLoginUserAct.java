package com.telvinex.occasion.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDetailUserAct;
import com.telvinex.occasion.adapter.DetailUserImageAdapter;
import com.telvinex.occasion.common.CacheManager;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.util.IntUtil;
import com.telvinex.occasion.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for the logged-in user. userInfo is the shared gApp.userData, so edits made
 * elsewhere show up here.
 */
public class DetailLoginUserAct extends AbsDetailUserAct {
	@Override
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// 1460 marks a finished image download, and 1500 rebuilds the image list.
			case 1460:
				updateImageItem((Intent) msg.obj);
				break;
			case 1500:
				refreshImages();
				break;
			}
		} catch (Exception e) {
			Logger.log("occasion", "MainAct : onHandleMessage : " + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_login_user);
		
		this.userInfo = this.gApp.userData;
		this.findViewById(R.id.act_detail_login_user_back).setOnClickListener(new DetailLoginBackListener(this));
		this.findViewById(R.id.act_detail_login_user_edit).setOnClickListener(new EditClickListener(this));
		((TextView) this.findViewById(R.id.act_detail_login_user_title)).setText(this.gApp.userData.nickname);
		this.initViews();
		this.bindUserInfo();
		// Label ids come from the cache, and only positive values are shown.
		this.showLabels(this.loadStateImages());
		this.showUserDetails(this.userInfo.details, this.userInfo.birthday, this.userInfo.signature);
		this.requestProfile();
		// With no avatar URL, the default avatar takes the first pager item. Otherwise the
		// download starts and the item points at the resolved local path.
		if (TextUtils.isEmpty(this.gApp.userData.avatarUrl)) {
			this.addImageItem(this.userInfo.defaultAvatar, this.userInfo.videoVerified, this.userInfo.videoUrl);
		} else {
			ImageDownloadRequest request = new ImageDownloadRequest(this.gApp.userData.avatarUrl, 1);
			request.userId = Integer.toString(this.gApp.userData.userId);
			request.nickname = this.gApp.userData.nickname;
			CacheManager.getInstance(this).resolveLocalPath(request);
			this.gApp.userData.downloadImage(this, request, this.gApp);
			this.addImageItem(request, this.userInfo.videoVerified, this.userInfo.videoUrl);
		}
		// The adapter is refreshed before the indicator so the indicator reflects the added item.
		this.imageAdapter.notifyDataSetChanged();
		this.updateIndicator(this.imagePager.getCurrentItem());
		this.setupListeners();
	}

	private List<Integer> loadStateImages() {
		CacheManager cacheManager = CacheManager.getInstance(this);
		int hct1 = IntUtil.parseInt(cacheManager.getValue("datacheck_label_1"));
		int hct2 = IntUtil.parseInt(cacheManager.getValue("datacheck_label_2"));
		int hct3 = IntUtil.parseInt(cacheManager.getValue("datacheck_label_3"));
		List<Integer> retList = new ArrayList<Integer>();
		// Kept in order 1, 2, 3, with non-positive values skipped. All three absent gives an empty
		// list.
		if (hct1 > 0)
			retList.add(Integer.valueOf(hct1));
		if (hct2 > 0)
			retList.add(Integer.valueOf(hct2));
		if (hct3 > 0)
			retList.add(Integer.valueOf(hct3));
		return retList;
	}

	private void refreshImages() {
		// An empty list does nothing, including no profile request.
		if (this.imageAdapter.items.size() > 0) {
			// Keep only the first image and rebuild the indicator for it
			DetailUserImageAdapter.ImageHolder holder = this.imageAdapter.items.get(0);
			this.imageAdapter.items.clear();
			this.indicatorLayout.removeAllViews();
			this.imageAdapter.items.add(holder);
			// After removeAllViews the count is 0, so exactly one indicator view is added.
			if (this.indicatorLayout.getChildCount() < this.imageAdapter.items.size()) {
				ImageView imageView = new ImageView(this);
				imageView.setPadding(5, 0, 5, 0);
				this.indicatorLayout.addView(imageView);
			}
			this.imageAdapter.notifyDataSetChanged();
			this.updateIndicator(this.imagePager.getCurrentItem());
			this.requestProfile();
		}
	}
}

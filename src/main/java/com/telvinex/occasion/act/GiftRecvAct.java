/*
 * Plays a full-screen gift animation for the GiftItem passed in the launching intent under
 * "present", and makes the gift's image available as a bitmap. On create it first asks DBManager
 * for a cached file for the image URL. If that file exists, it is decoded at once; otherwise the
 * image is downloaded into a new temp file through NetManager, with this activity as the callback.
 * onResult then records the downloaded path in the cache and decodes it. The item's localPath
 * links these two steps.
 */
package com.telvinex.occasion.act;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.GiftItem;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.ui.other.GiftAnimation;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;
import com.telvinex.occasion.util.AppUtil;

import java.io.File;

public class GiftRecvAct extends AbsFragmentAct implements ResultCallback {

    /**
     * Set from the intent in onCreate; its localPath is later overwritten with the cached path or
     * the temp download path.
     */
    public GiftItem present = null;
    /**
     * Stays null until a cached or downloaded file is found on disk and decoded.
     */
    public Bitmap presentBitmap = null;

    private GiftAnimation animation = null;

    @Override
    protected void handleMessage(Message msg) {
        try {
            // Only code 1280 is handled, and it closes the activity; other codes are ignored.
            switch (msg.what) {
                case 1280:
                    finish();
                    break;
            }
        }
        catch (Exception ex) {
            Log.e("occasion", "AbsChatRongSecAct : handleMessage : " + ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        present = (GiftItem) getIntent().getSerializableExtra("present");
        // A missing extra returns before the animation is created, which is why onDestroy checks
        // animation for null.
        if (present == null) {
            AppUtil.showToastCenter(this, "礼物为空", Toast.LENGTH_LONG);
            finish();
            return;
        }

        animation = new GiftAnimation(this);
        setContentView(animation);
        // Called after setContentView, so the animation is already on screen while the image is
        // looked up or fetched.
        checkPresentImage();
    }

    @Override
    public void onDestroy() {
        if (animation != null)
            animation.stop();
        super.onDestroy();
    }

    @Override
    public void onResult(boolean isSuccess, NetResult response, String requestData, Object object) {
        try {
            if (isSuccess) {
                // Download finished: record the image in the cache and load it
                if (BitmapMethod.isBmpExist(present.localPath)) {
                    ImageDownloadRequest dbTask = new ImageDownloadRequest(present.imageUrl, 1);
                    dbTask.localPath = present.localPath;
                    dbTask.userId = Integer.toString(app.userSession.userId);
                    dbTask.token = app.userSession.accessToken;
                    DBManager.getInstance(this).setImagePath(dbTask);
                    presentBitmap = BitmapMethod.getBmpFromPath(present.localPath);
                }
            }
            else {
                // Failure text goes to the UI handler as message 1010, and only when the response
                // carries a non-empty message.
                if (!TextUtils.isEmpty(response.getMessage()))
                    MessageHelper.postMessage(uiHandler, 1010, response.getMessage());
            }
        }
        catch (Exception ex) {
            Log.e("occasion", "GiftRecvAct : onNetFetched : " + ex.getMessage());
        }
    }

    private void checkPresentImage() {
        try {
            ImageDownloadRequest dbTask = new ImageDownloadRequest(present.imageUrl, 1);
            // Fills dbTask.localPath when this URL was cached before.
            DBManager.getInstance(this).getImagePath(dbTask);
            if (BitmapMethod.isBmpExist(dbTask.localPath)) {
                present.localPath = dbTask.localPath;
                presentBitmap = BitmapMethod.getBmpFromPath(present.localPath);
            }
            else {
                // Not cached yet: download into a temporary file
                File tmpImage = FileUtils.getNewFileForTemp(this, app.getUserKey(), "tmp_image_" + System.currentTimeMillis());
                // The temp path is stored on the item before the request starts because onResult
                // reads it back from there.
                present.localPath = tmpImage.getAbsolutePath();
                NetManager.getInstance(this, app).requestUri(present.imageUrl, present.localPath, this, null);
            }
        }
        catch (Exception ex) {
            Log.e("occasion", "GiftRecvAct : checkPresentImage : " + ex.getMessage());
        }
    }

}

/*
 * Displays an image given as a local file or a web URL, downloading it when no usable local copy
 * exists. onCreate reads localUrl, webUrl and type from the intent and posts message 2220, so
 * loadImage runs from handleMessage after onCreate returns. loadImage uses the download cache when
 * no local path was passed. It then tries a full decode, then a screen-limited decode, and falls
 * back to downloadImage. onResult keeps the file path reported by the server in filePath, and
 * deleteTempFile removes that file on back press and on destroy unless keepFile is set.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

public class ImageShowAct extends AbsFragmentAct implements ResultCallback {

    /**
     * Replaced by the cached path when empty; if it is still empty after the lookup, loadImage
     * goes straight to a download.
     */
    String localUrl = "";
    String webUrl = "";
    /**
     * A value of 1 makes the send button visible once an image is shown; it defaults to 0.
     */
    private int type;

    /**
     * Holds the path from the response's data.pathval, which deleteTempFile removes.
     */
    String filePath = "";
    /**
     * When true, the downloaded file survives back press and destroy.
     */
    Boolean keepFile = false;

    private ImageView backButton;
    TextView saveButton;
    private TextView sendButton;

    TextView loadingText;
    ImageView imageView;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 2220:
                loadImage();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_show_image);

        saveButton = (TextView) findViewById(R.id.act_show_image_save);
        saveButton.setOnClickListener(new SaveClickListener(this));
        sendButton = (TextView) findViewById(R.id.act_show_image_send);
        sendButton.setOnClickListener(new SendClickListener(this));

        imageView = (ImageView) findViewById(R.id.act_show_image);
        loadingText = (TextView) findViewById(R.id.act_show_image_loading);


        backButton = (ImageView) findViewById(R.id.act_show_image_back);
        backButton.setOnClickListener(new BackClickListener(this));


        Intent args = getIntent();
        localUrl = args.getStringExtra("localUrl");
        webUrl = args.getStringExtra("webUrl");
        type = args.getIntExtra("type", 0);

        uiHandler.sendEmptyMessage(2220);
    }

    private void loadImage() {
        if (TextUtils.isEmpty(localUrl)) {
            // Look up a cached copy of the web image
            ImageDownloadRequest dbTask = new ImageDownloadRequest(1);
            dbTask.url = webUrl;
            DBManager.getInstance(this).getImagePath(dbTask);
            if (!TextUtils.isEmpty(dbTask.localPath))
                localUrl = dbTask.localPath;
        }
        if (!TextUtils.isEmpty(localUrl)) {
            Bitmap bitmap = BitmapMethod.getBmpFromPath(localUrl);
            // A failed or recycled full-size decode is retried, scaled to the shorter screen side;
            // if that also fails, the image is fetched again from webUrl.
            if ((bitmap == null) || bitmap.isRecycled()) {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = Math.min(display.getWidth(), display.getHeight());
                bitmap = BitmapMethod.getBitmapLimitWidthFromPath(localUrl, width);
                if ((bitmap == null) || bitmap.isRecycled()) {
                    downloadImage(webUrl);
                    return;
                }
            }

            // The loading text is hidden only once a bitmap is in hand.
            loadingText.setVisibility(View.GONE);
            if (type == 1)
                sendButton.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
        else {
            downloadImage(webUrl);
        }
    }

    private void downloadImage(String url) {
        // With no URL nothing is requested, and the loading text switches to a resource message
        // instead.
        if (!TextUtils.isEmpty(url)) {
            // The millisecond timestamp gives each download its own temp name unless two start in
            // the same millisecond.
            File tmpFile = FileUtils.getNewFileForTemp(
                    this,
                    app.getUserKey(),
                    "tmp_image_" + System.currentTimeMillis() + ".png");
            String localPath = tmpFile.getAbsolutePath();
            // This local path is not kept; the path stored for deletion comes from the response in
            // onResult.
            NetManager.getInstance(this, app).requestUri(url, localPath, this, null);
        }
        else {
            loadingText.setText(R.string.text_loading_null);
        }
    }

    @Override
    public void onDestroy() {
        deleteTempFile();
        super.onDestroy();
    }

    final void deleteTempFile() {
        // Runs on both back press and onDestroy; the exists check makes the second call a no-op
        // once the file is gone.
        if (!keepFile) {
            File tempFile = new File(filePath);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteTempFile();
        }
        // The key event still goes on to the default handling after the delete.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(boolean isSuccess, NetResult response, String requestData, Object object) {
        try {
            if (isSuccess) {
                // requestData must be JSON with a data object; bad JSON or a missing data key
                // throws and is only logged, so no image load is posted.
                JSONObject jsonObject = new JSONObject(requestData);
                jsonObject = jsonObject.getJSONObject("data");

                // pathval is optional; without it, filePath keeps its previous value.
                if (jsonObject.has("pathval")) {
                    filePath = jsonObject.getString("pathval");
                }
                uiHandler.post(new ImageLoadRunnable(this));
            }
            else
                MessageHelper.postMessage(uiHandler, 1020, response.getMessage());
        }
        catch (Exception ex) {
            Log.e("occasion", "ImageShowAct : onNetFetched : " + ex.getMessage());

        }
    }
}

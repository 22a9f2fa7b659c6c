/*
 * Lets the user report another user, whose id comes from the "touserid" extra, with up to four
 * pictures held in slots keyed 101 to 104 and shown as cropped square thumbnails. Network
 * callbacks arrive in onResult tagged with an Integer task: a result tagged 0 carries the storage
 * token and starts one upload per selected picture. Each upload comes back tagged with its slot
 * and its file key is stored. When every selected picture has a key, the complaint request goes
 * out tagged 1. Its success records lastUserId and posts message 1010, while any failure posts
 * 1020.
 */
package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;
import com.o2.util.DisplayUtils;
import com.o2.util.ImagePicker;
import com.o2.util.ImageRotation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 举报
 */
public class ComplaintAct extends AbsFragmentAct implements ResultCallback {

    /**
     * Static, so it outlives this screen; set to toUserId only after the complaint request
     * succeeds.
     */
    public static int lastUserId = 0;

    /**
     * stateBusy is the tag given to the final complaint request, so its reply comes back to
     * onResult as task 1.
     */
    private final int stateIdle = 0;
    private final int stateBusy = 1;

    private ImageView uploadView;
    private ImageView image1View;
    private ImageView image2View;
    private ImageView image3View;
    private ImageView image4View;

    /**
     * Read from the "touserid" extra in onCreate and defaults to 0 when the extra is absent.
     */
    int toUserId;
    /**
     * Keyed by request code 101 to 104; picking again for a slot replaces its path, and the map's
     * size is the number of upload replies onResult waits for.
     */
    Map<Integer, String> selectedImagePaths = new HashMap<Integer, String>();
    /**
     * Keyed by the same slot numbers as selectedImagePaths, so the two sizes can be compared to
     * tell when every upload has answered.
     */
    private Map<Integer, String> uploadedImageKeys = new HashMap<Integer, String>(); //上传到七牛后返回的key定义

    ThreadDoingDlg progressDialog = null;

    /**
     * The request code should be a slot number 101 to 104, because onActivityResult uses it to
     * choose the thumbnail view and the map key.
     */
    protected final void openImagePicker(int requestCode) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * 自定义事件处理类
     *
     * @param msg
     */
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {

        }
    }

    @Override
    public final void onResult(boolean success, NetResult jsonResult, String jsonString, Object object) {
        // Callbacks without an Integer tag are ignored entirely.
        if (object != null) {
            ApplicationEx app = ((ApplicationEx) getApplication());
            int task = (Integer) object;
            if (success) {
                // Slot tags 101 to 104 are the only tags above 50, which keeps upload replies
                // apart from the token reply (0) and the complaint reply (1).
                if (task > 50) {
                    String filekey = JsonParser.getStringValue("filekey", jsonString);
                    uploadedImageKeys.put(task, filekey);

                    // For example, with two pictures chosen the first reply makes the sizes 1 and
                    // 2, so nothing is sent, and the second makes them 2 and 2, which sends the
                    // complaint.
                    if (uploadedImageKeys.size() == selectedImagePaths.size()) {
                        //可以调用上传
                        ArrayList<BaseMessage> messages = new ArrayList<BaseMessage>();
                        ArrayList<String> files = new ArrayList<String>();
                        final NetManager net = NetManager.getInstance(getApplicationContext(), app);
                        app.userSession.addVisitBaseInfo(this, messages);
                        messages.add(new StringMessage("opType", "complain"));
                        messages.add(new IntegerMessage("toUserId", toUserId));
                        // File keys are sent in the HashMap's key iteration order, not necessarily
                        // in slot order.
                        for (int key : uploadedImageKeys.keySet()) {
                            files.add(uploadedImageKeys.get(key));
                        }
                        // Tagged with stateBusy so the reply reaches the task == 1 branch below.
                        net.postRequestWithStrings(ServerConfig.serverUrl, messages, "images", files, this, stateBusy, null);
                    }
                }

                if (task == 0) {
                    // The token is parsed into the session and saved to the database under
                    // "tokenqiniu" before any upload uses it.
                    JsonParser.parseQiniuToken(jsonString, app.userSession);
                    //保存一份到数据库
                    DBManager dm = DBManager.getInstance(getApplicationContext());
                    dm.setValue("tokenqiniu", app.userSession.qiniuToken);
                    for (Map.Entry<Integer, String> entry : selectedImagePaths.entrySet()) {
                        Integer tag = entry.getKey();
                        String path = entry.getValue();
                        // For example, "/sdcard/a.jpg" in slot 101 gives "inform_<millis>_101.jpg";
                        // the last four characters are taken as the extension.
                        String key = "inform_" + System.currentTimeMillis() + "_" + tag + path.substring(path.length() - 4);
                        // The slot number is passed as the tag, so this upload's reply returns
                        // with a task above 50.
                        uploadFile(path, key, this, tag);
                    }
                }

                if (task == stateBusy) {
                    //发送完成
                    if (progressDialog != null && progressDialog.isVisible()) progressDialog.dismiss();
                    lastUserId = toUserId;
                    MessageHelper.postMessage(uiHandler, 1010, "上传成功！");
                }

            } else {
                // Any failed callback, whatever its task, closes the dialog and posts message
                // 1020, and the keys gathered so far stay in the map.
                if (progressDialog != null && progressDialog.isVisible()) progressDialog.dismiss();
                MessageHelper.postMessage(uiHandler, 1020, "上传失败！");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, leaving the slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver cr = getContentResolver();
            Uri uri = data.getData();
            Boolean hasChoosed = false;

            // 得到图片的路径
            String path = ImagePicker.getPath(this, uri);
            // 是否有重复
            for (Integer k : selectedImagePaths.keySet()) {
                // The check runs over every slot, including the one being picked, so re-picking
                // the same picture for the same slot is rejected too.
                if (path.equals(selectedImagePaths.get(k))) hasChoosed = true;
            }

            if (!hasChoosed) {
                try {
                    Bitmap bitmapRaw = MediaStore.Images.Media.getBitmap(cr, uri);

                    if (bitmapRaw != null) {
                        ImageView view = null;
                        // 保存到对应的图片上
                        if (101 == requestCode) view = image1View;
                        if (102 == requestCode) view = image2View;
                        if (103 == requestCode) view = image3View;
                        if (104 == requestCode) view = image4View;
                        if (view != null) {
                            int maxHeight = getResources().getDisplayMetrics().heightPixels;
                            int maxWidth = DisplayUtils.getScreenWidth(this);
                            Bitmap picture = null;
                            if (bitmapRaw.getHeight() >= bitmapRaw.getWidth()) {
                                // 取中间
                                picture = ImageRotation.scale(bitmapRaw, maxWidth / 5, maxWidth / 5);
                                // Takes the centred square: for a 144 by 216 result the crop
                                // starts at y = 36 and is 144 by 144.
                                picture = Bitmap.createBitmap(picture, 0, (picture.getHeight() - picture.getWidth()) / 2, picture.getWidth(), picture.getWidth());
                            } else {
                                picture = ImageRotation.scale(bitmapRaw, maxHeight / 5, maxHeight / 5);
                                // Wide images are cropped the same way across the width, for
                                // example 216 by 144 gives x = 36 and a 144 by 144 square.
                                picture = Bitmap.createBitmap(picture, (picture.getWidth() - picture.getHeight()) / 2, 0, picture.getHeight(), picture.getHeight());
                            }
                            view.setImageBitmap(BitmapMethod.getRoundRectBitmap(picture, 12.0f, true, getResources().getColor(R.color.gray_light), 1.0f));
                            // The path is stored only after the thumbnail is set, so a failed
                            // decode never fills the slot.
                            selectedImagePaths.put(requestCode, path);
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                AppUtil.showToastCenter(this, "请不要选择相同的图片", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_complaint);

        findViewById(R.id.act_complaint_back).setOnClickListener(new ComplaintCloseListener(this));

        toUserId = getIntent().getIntExtra("touserid", 0);

        // Each of the four image views gets its own listener class, one per slot.
        image1View = (ImageView) findViewById(R.id.act_complaint_image_1);
        image1View.setOnClickListener(new ComplaintOption1Listener(this));

        image2View = (ImageView) findViewById(R.id.act_complaint_image_2);
        image2View.setOnClickListener(new ComplaintOption2Listener(this));

        image3View = (ImageView) findViewById(R.id.act_complaint_image_3);
        image3View.setOnClickListener(new ComplaintOption3Listener(this));

        image4View = (ImageView) findViewById(R.id.act_complaint_image_4);
        image4View.setOnClickListener(new ComplaintImage4Listener(this));

        uploadView = (ImageView) findViewById(R.id.act_complaint_upload);
        // The upload view gets its own listener, separate from the four image slots.
        uploadView.setOnClickListener(new ComplaintUploadListener(this));
    }
}

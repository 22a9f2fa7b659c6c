/*
 * Decodes a bundled picture and shows it, then saves it as a JPEG through BitmapMethod when the
 * user asks. bitmap and imageName are filled in onCreate and read later by showSaveDialog.
 * TestSaveImageListener and TestActListener get the two buttons.
 */
package com.telvinex.occasion.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.FileUtils;

/**
 * Developer screen: shows a test picture and saves it as a JPEG into the user's temp folder (imageName is the
 * file path without ".jpg").
 */
public class TestAct extends AbsFragmentAct {

    Bitmap bitmap = null;
    String imageName = null;

    /**
     * This screen reacts to no handler messages.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_test);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_1);
        // The current time in milliseconds goes into the file name, so each launch asks for a
        // different temp file for this user.
        String path = FileUtils.getNewFileForTemp(this, app.getUserKey(), "test_" + System.currentTimeMillis() + ".jpg")
                .getAbsolutePath();
        // Strips the ".jpg" suffix: a path ending "/test_5.jpg" becomes one ending "/test_5".
        imageName = path.substring(0, path.length() - ".jpg".length());
        ((ImageView) findViewById(R.id.act_test_image)).setImageBitmap(bitmap);
        findViewById(R.id.act_test_save_bitmap).setOnClickListener(new TestSaveImageListener(this));
        findViewById(R.id.act_test_chat_user_2).setOnClickListener(new TestActListener(this));
    }

    /** Asks whether to save the picture, and saves it on yes. */
    void showSaveDialog(final TestAct activity) {
        new AlertDialog.Builder(activity)
                .setMessage("保存这张图片？")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds back the ".jpg" removed in onCreate, so this writes to the path
                        // built there; the returned boolean picks the success or failure toast.
                        boolean saved = BitmapMethod.saveBitmapCompressed(activity.bitmap, activity.imageName + ".jpg", 100);
                        AppUtil.showToastCenter(activity, saved ? "已保存" : "保存失败", Toast.LENGTH_SHORT);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

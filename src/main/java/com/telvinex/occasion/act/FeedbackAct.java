/*
 * Runs the feedback screen: onCreate builds a wrapping multi-line text box and a submit button
 * that starts disabled, and wires back, text-change and submit listeners that hold this activity.
 * A network reply arrives through onResult, which closes any showing progress dialog, posts a
 * success note to uiHandler under code 1010 and closes the screen on success, or posts the
 * server's message otherwise. Message 1460 on the UI handler repeats the user-icon refresh that
 * onCreate does.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

/**
 * 意见反馈
 *
 */
public class FeedbackAct extends AbsFragmentAct implements ResultCallback {
    /**
     * Kept so handleMessage can refresh the icon inside the same layout root that onCreate found.
     */
    private View rootView;
    EditText contentEdit;
    ImageView submitButton;

    /**
     * Null unless assigned from outside this class; onResult only dismisses it while it is
     * showing.
     */
    ThreadDoingDlg progressDialog = null;

    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1460:
                refreshUserIcon((RoundImageView) null, rootView);
                break;
        }
    }

    @Override
    public final void onResult(boolean succ, NetResult response, String result, Object type) {
        try {
            if (progressDialog != null && progressDialog.isVisible()) {
                progressDialog.dismiss();
            }

            if (succ) {
                MessageHelper.postMessage(this.uiHandler, 1010,
                        getString(R.string.text_succ_submit_feedback_note));
                finish();
                return;
            }

            // Reached only on failure; a null or empty server message leaves the screen as it is,
            // with no note.
            if (!TextUtils.isEmpty(response.getMessage())) {
                MessageHelper.postMessage(uiHandler, 1010, response.getMessage());
            }

        } catch (Exception e) {
            DebugLog.debug("occasion", "FeedbackAct : onNetFetched : " + e.getMessage());
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_feedback);

        contentEdit = (EditText) findViewById(R.id.act_feedback_content);
        submitButton = (ImageView) findViewById(R.id.act_feedback_submit);
        submitButton.setEnabled(false);

        findViewById(R.id.act_feedback_back).setOnClickListener(new FeedbackCloseListener(this));

        // These four calls together make text start at the top and wrap onto new lines instead of
        // scrolling sideways.
        contentEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentEdit.setGravity(Gravity.TOP);
        contentEdit.setSingleLine(false);
        contentEdit.setHorizontallyScrolling(false);
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));

        submitButton.setOnClickListener(new FeedbackSubmitListener(this));

        rootView = findViewById(R.id.act_feedback_root);
        refreshUserIcon((RoundImageView) null, rootView);
    }
}

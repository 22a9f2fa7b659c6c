/*
 * Dialog for rating a chat and writing a comment. The checked1 to checked5 flags hold the star
 * state; newInstance sets all five true, and refreshRatings repaints the five star images from
 * those flags. Each star, the close view and the submit view get their own listener with this
 * dialog. onResult handles the network reply. On success it marks the comment dialog shown on the
 * chat activity, posts "评论成功" and closes. On failure it posts the server message.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

public class ChatCommentDlg extends AbsDialogFrag implements ResultCallback
{
    ThreadDoingDlg progressDlg = null;

    ///////////////////////////////////////////////////
    AbsChatRongSecAct chatActivity;

    ///////////////////////////////////////////////////
    private ImageView closeButton;
    private ImageView rating1;
    private ImageView rating2;
    private ImageView rating3;
    private ImageView rating4;
    private ImageView rating5;
    EditText commentInput;
    private ImageView submitButton;

    /**
     * score comes from newInstance. commentText starts as an empty string.
     */
    int score = 0;
    String commentText = "";

    boolean checked1;
    boolean checked2;
    boolean checked3;
    boolean checked4;
    boolean checked5;

    int rating;

    public static ChatCommentDlg newInstance(AbsChatRongSecAct chatActivity, int score)
    {
        ChatCommentDlg commentDlg = new ChatCommentDlg();
        commentDlg.chatActivity = chatActivity;
        commentDlg.score = score;

        // All five flags start true, so the dialog opens with five stars lit.
        commentDlg.checked1 = true;
        commentDlg.checked2 = true;
        commentDlg.checked3 = true;
        commentDlg.checked4 = true;
        commentDlg.checked5 = true;
        return commentDlg;
    }

    /**
     * Call this after changing any checkedN flag, because the star images do not follow the flags
     * on their own.
     */
    final void refreshRatings()
    {
        setRatingImage(rating1, checked1);
        setRatingImage(rating2, checked2);
        setRatingImage(rating3, checked3);
        setRatingImage(rating4, checked4);
        setRatingImage(rating5, checked5);
    }

    /**
     * Shows the check drawable for true and the uncheck drawable for false.
     */
    private static void setRatingImage(ImageView ratingImage, boolean checked)
    {
        if (checked) {
            ratingImage.setImageResource(R.drawable.rating_middle_check);
        } else {
            ratingImage.setImageResource(R.drawable.rating_middle_uncheck);
        }
    }

    @Override
    public final void onResult(boolean isSucc, NetResult netResult, String data, Object tag)
    {
        try {
            // Only a shown progress dialog is dismissed.
            if (progressDlg != null && progressDlg.isVisible()) {
                progressDlg.dismiss();
            }

            if (isSucc) {
                // The chat activity is marked before the dialog closes, on success only.
                chatActivity.markCommentDlgShown();
                MessageHelper.postMessage(chatActivity.messageHandler, 1010, "评论成功");
                dismiss();
            } else if (!TextUtils.isEmpty(netResult.getMessage())) {
                MessageHelper.postMessage(chatActivity.messageHandler, 1010, netResult.getMessage());
            }
        } catch (Exception ex) {
            // Exceptions are only logged.
            DebugLog.debug("occasion", "ChatCommentDlg : onNetFetched : " + ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close it.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dlg_comment, container, false);
        closeButton = (ImageView)view.findViewById(R.id.dlg_comment_close);
        rating1 = (ImageView)view.findViewById(R.id.dlg_comment_rating_1);
        rating2 = (ImageView)view.findViewById(R.id.dlg_comment_rating_2);
        rating3 = (ImageView)view.findViewById(R.id.dlg_comment_rating_3);
        rating4 = (ImageView)view.findViewById(R.id.dlg_comment_rating_4);
        rating5 = (ImageView)view.findViewById(R.id.dlg_comment_rating_5);
        commentInput = (EditText)view.findViewById(R.id.dlg_comment_input);
        submitButton = (ImageView)view.findViewById(R.id.dlg_comment_submit);

        closeButton.setOnClickListener(new ChatCommentCloseListener(this));

        rating1.setOnClickListener(new ChatCommentFlag0Listener(this));
        rating2.setOnClickListener(new ChatCommentFlag1Listener(this));
        rating3.setOnClickListener(new ChatCommentFlag2Listener(this));
        rating4.setOnClickListener(new ChatCommentFlag3Listener(this));
        rating5.setOnClickListener(new ChatCommentFlag4Listener(this));

        submitButton.setOnClickListener(new ChatCommentSubmitListener(this));

        // This must come after the five ImageViews are looked up, since refreshRatings uses them.
        refreshRatings();

        return view;
    }

}

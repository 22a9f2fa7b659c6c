package com.telvinex.occasion.dlg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.act.OrderCommentAct;
import com.telvinex.occasion.model.CommentItem;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

public class OrderCommentDlg extends AbsDialogFrag
  implements ResultCallback
{
  OrderCommentAct activity;
  private ImageView closeButton;
  EditText commentInput;
  String comment = "";
  private ImageView submitButton;
  ThreadDoingDlg progressDlg = null;
  CommentItem order = null;

  boolean star5Checked = false;
  boolean star4Checked = false;
  boolean star3Checked = false;
  boolean star2Checked = false;
  boolean star1Checked = false;
  int rating;
  private ImageView star1;
  private ImageView star2;
  private ImageView star3;
  private ImageView star4;
  private ImageView star5;

  public static OrderCommentDlg newInstance(OrderCommentAct paramOrderCommentAct, CommentItem paramCommentItem)
  {
    OrderCommentDlg localOrderCommentDlg = new OrderCommentDlg();
    localOrderCommentDlg.activity = paramOrderCommentAct;
    localOrderCommentDlg.order = paramCommentItem;
    localOrderCommentDlg.star1Checked = true;
    localOrderCommentDlg.star2Checked = true;
    localOrderCommentDlg.star3Checked = true;
    localOrderCommentDlg.star4Checked = true;
    localOrderCommentDlg.star5Checked = true;
    return localOrderCommentDlg;
  }

  /** Star 1: the one star flag the star listeners do not set directly (star k checks stars 1..k). */
  static void setRatingEnabled(OrderCommentDlg dialog, boolean checked)
  {
    dialog.star1Checked = checked;
  }

  final void updateStars()
  {
    setStarImage(this.star1, this.star1Checked);
    setStarImage(this.star2, this.star2Checked);
    setStarImage(this.star3, this.star3Checked);
    setStarImage(this.star4, this.star4Checked);
    setStarImage(this.star5, this.star5Checked);
  }

  private static void setStarImage(ImageView paramImageView, boolean paramBoolean)
  {
    if (paramBoolean)
      paramImageView.setImageResource(R.drawable.rating_middle_check);
    else
      paramImageView.setImageResource(R.drawable.rating_middle_uncheck);
  }

  @Override
  public final void onResult(boolean paramBoolean, NetResult paramNetResult, String paramString, Object paramObject)
  {
    try
    {
      if ((this.progressDlg != null) && (this.progressDlg.isVisible()))
        this.progressDlg.dismiss();
      if (paramBoolean)
      {
        if (this.order != null)
        {
          if (!TextUtils.isEmpty(this.comment))
            this.order.comment = this.comment;
          if (this.rating >= 0)
            this.order.point = this.rating;
          this.activity.uiHandler.sendEmptyMessage(1130);
          this.activity.uiHandler.sendEmptyMessage(1140);
        }
        MessageHelper.postMessage(this.activity.uiHandler, 1010, getString(R.string.text_succ_comment));
        dismiss();
      }
      else if (!TextUtils.isEmpty(paramNetResult.getMessage()))
      {
        MessageHelper.postMessage(this.activity.uiHandler, 1010, paramNetResult.getMessage());
      }
    }
    catch (Exception localException)
    {
      DebugLog.debug("occasion", "FeedbackAct : onNetFetched : " + localException.getMessage());
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setCancelable(false);
    View localView = paramLayoutInflater.inflate(R.layout.dlg_comment, paramViewGroup, false);
    this.closeButton = ((ImageView)localView.findViewById(R.id.dlg_comment_close));
    this.star1 = ((ImageView)localView.findViewById(R.id.dlg_comment_rating_1));
    this.star2 = ((ImageView)localView.findViewById(R.id.dlg_comment_rating_2));
    this.star3 = ((ImageView)localView.findViewById(R.id.dlg_comment_rating_3));
    this.star4 = ((ImageView)localView.findViewById(R.id.dlg_comment_rating_4));
    this.star5 = ((ImageView)localView.findViewById(R.id.dlg_comment_rating_5));
    this.commentInput = ((EditText)localView.findViewById(R.id.dlg_comment_input));
    this.submitButton = ((ImageView)localView.findViewById(R.id.dlg_comment_submit));
    this.closeButton.setOnClickListener(new OrderCommentCancelListener(this));
    this.star1.setOnClickListener(new OrderCommentFlag0Listener(this));
    this.star2.setOnClickListener(new OrderCommentFlag1Listener(this));
    this.star3.setOnClickListener(new OrderCommentFlag2Listener(this));
    this.star4.setOnClickListener(new OrderCommentFlag3Listener(this));
    this.star5.setOnClickListener(new OrderCommentFlag4Listener(this));
    this.submitButton.setOnClickListener(new OrderCommentSubmitListener(this));
    updateStars();
    return localView;
  }
}

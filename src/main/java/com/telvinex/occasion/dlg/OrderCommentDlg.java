/*
 * Shows a rating-and-comment dialog for one order that cannot be cancelled, and handles the
 * server's reply to the submitted comment. newInstance stores the activity and the order and sets
 * all five star flags. onCreateView hands this dialog to the star, close and submit listeners,
 * which read or write its package-private fields, then calls updateStars so the images match the
 * flags. onResult runs when the submit request finishes: it closes the progress dialog, and on
 * success copies the entered comment and rating into the order, signals the activity's handler and
 * dismisses itself.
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
  /**
   * Activity whose uiHandler receives the refresh and toast messages; it must be set through
   * newInstance before onResult runs.
   */
  OrderCommentAct activity;
  private ImageView closeButton;
  EditText commentInput;
  /**
   * Text of the entered comment; it is copied into the order only when non-empty.
   */
  String comment = "";
  private ImageView submitButton;
  ThreadDoingDlg progressDlg = null;
  CommentItem order = null;

  boolean star5Checked = false;
  boolean star4Checked = false;
  boolean star3Checked = false;
  boolean star2Checked = false;
  boolean star1Checked = false;
  /**
   * Rating sent with the comment; it is copied into order.point only when zero or greater.
   */
  int rating;
  private ImageView star1;
  private ImageView star2;
  private ImageView star3;
  private ImageView star4;
  private ImageView star5;

  /**
   * With every flag true, the dialog opens showing five checked stars.
   */
  public static OrderCommentDlg newInstance(OrderCommentAct activity, CommentItem order)
  {
    OrderCommentDlg dialog = new OrderCommentDlg();
    dialog.activity = activity;
    dialog.order = order;
    dialog.star1Checked = true;
    dialog.star2Checked = true;
    dialog.star3Checked = true;
    dialog.star4Checked = true;
    dialog.star5Checked = true;
    return dialog;
  }

  /** Star 1: the one star flag the star listeners do not set directly (star k checks stars 1..k). */
  static void setRatingEnabled(OrderCommentDlg dialog, boolean checked)
  {
    dialog.star1Checked = checked;
  }

  /**
   * Must run after onCreateView has looked up the star views, since each setStarImage call
   * dereferences one of them.
   */
  final void updateStars()
  {
    setStarImage(this.star1, this.star1Checked);
    setStarImage(this.star2, this.star2Checked);
    setStarImage(this.star3, this.star3Checked);
    setStarImage(this.star4, this.star4Checked);
    setStarImage(this.star5, this.star5Checked);
  }

  private static void setStarImage(ImageView starImage, boolean checked)
  {
    if (checked)
      starImage.setImageResource(R.drawable.rating_middle_check);
    else
      starImage.setImageResource(R.drawable.rating_middle_uncheck);
  }

  @Override
  public final void onResult(boolean success, NetResult result, String data, Object tag)
  {
    try
    {
      // The progress dialog is closed first on every outcome; the isVisible check skips one that
      // was never shown or is already gone.
      if ((this.progressDlg != null) && (this.progressDlg.isVisible()))
        this.progressDlg.dismiss();
      if (success)
      {
        if (this.order != null)
        {
          // An empty comment leaves the order's earlier comment in place.
          if (!TextUtils.isEmpty(this.comment))
            this.order.comment = this.comment;
          if (this.rating >= 0)
            this.order.point = this.rating;
          // Messages 1130 and 1140 go out only when there is an order to update; the success text
          // and the dismissal follow either way.
          this.activity.uiHandler.sendEmptyMessage(1130);
          this.activity.uiHandler.sendEmptyMessage(1140);
        }
        MessageHelper.postMessage(this.activity.uiHandler, 1010, getString(R.string.text_succ_comment));
        dismiss();
      }
      else if (!TextUtils.isEmpty(result.getMessage()))
      {
        // On failure the dialog stays open, and the server's message, if any, is posted through
        // the handler.
        MessageHelper.postMessage(this.activity.uiHandler, 1010, result.getMessage());
      }
    }
    catch (Exception e)
    {
      // Any exception, such as a null result or getString on a detached fragment, is logged and
      // swallowed, and the dialog stays as it was.
      DebugLog.debug("occasion", "FeedbackAct : onNetFetched : " + e.getMessage());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Not cancelable, so back presses and outside touches do not close it.
    setCancelable(false);
    View view = inflater.inflate(R.layout.dlg_comment, container, false);
    this.closeButton = ((ImageView)view.findViewById(R.id.dlg_comment_close));
    this.star1 = ((ImageView)view.findViewById(R.id.dlg_comment_rating_1));
    this.star2 = ((ImageView)view.findViewById(R.id.dlg_comment_rating_2));
    this.star3 = ((ImageView)view.findViewById(R.id.dlg_comment_rating_3));
    this.star4 = ((ImageView)view.findViewById(R.id.dlg_comment_rating_4));
    this.star5 = ((ImageView)view.findViewById(R.id.dlg_comment_rating_5));
    this.commentInput = ((EditText)view.findViewById(R.id.dlg_comment_input));
    this.submitButton = ((ImageView)view.findViewById(R.id.dlg_comment_submit));
    this.closeButton.setOnClickListener(new OrderCommentCancelListener(this));
    this.star1.setOnClickListener(new OrderCommentFlag0Listener(this));
    this.star2.setOnClickListener(new OrderCommentFlag1Listener(this));
    this.star3.setOnClickListener(new OrderCommentFlag2Listener(this));
    this.star4.setOnClickListener(new OrderCommentFlag3Listener(this));
    this.star5.setOnClickListener(new OrderCommentFlag4Listener(this));
    this.submitButton.setOnClickListener(new OrderCommentSubmitListener(this));
    // Applies the starting flags from newInstance to the freshly inflated star views.
    updateStars();
    return view;
  }
}

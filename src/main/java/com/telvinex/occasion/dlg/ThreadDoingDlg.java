/*
 * Non-cancelable progress dialog that shows a message and offers a cancel button. newInstance
 * stores the CancelCallback and the message, and onCreateView puts the message into the text view
 * and gives this dialog to the cancel button's listener.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;

public class ThreadDoingDlg extends AbsDialogFrag
{
  private View cancelButton;
  /**
   * Package-private so that the cancel listener, which receives this dialog, can reach the
   * callback.
   */
  com.telvinex.occasion.abs.CancelCallback listener = null;
  private TextView messageView;
  private String message = "";

  public static ThreadDoingDlg newInstance(com.telvinex.occasion.abs.CancelCallback listener, String message)
  {
    ThreadDoingDlg dialog = new ThreadDoingDlg();
    dialog.listener = listener;
    dialog.message = message;
    // Set here and again in onCreateView, so the dialog is non-cancelable from creation onward.
    dialog.setCancelable(false);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCancelable(false);
    View view = inflater.inflate(R.layout.dlg_thread_doing, container, false);
    this.messageView = ((TextView)view.findViewById(R.id.dlg_thread_doing_text));
    this.messageView.setText(this.message);
    this.cancelButton = view.findViewById(R.id.dlg_thread_doing_cancel);
    this.cancelButton.setOnClickListener(new ThreadDoingCancelListener(this));
    return view;
  }
}

/*
 * Closes the withdraw dialog on any click; WithdrawDlg attaches it to its close button.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final WithdrawDlg dialog;

  CloseClickListener(WithdrawDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}

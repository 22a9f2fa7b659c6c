package com.telvinex.occasion.dlg;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final WithdrawDlg dialog;

  CloseClickListener(WithdrawDlg paramWithdrawDlg)
  {
    this.dialog = paramWithdrawDlg;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}

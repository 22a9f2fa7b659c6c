package com.telvinex.occasion.dlg;

import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final BuyTimeDlg dialog;

  DismissClickListener(BuyTimeDlg paramBuyTimeDlg)
  {
    this.dialog = paramBuyTimeDlg;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}

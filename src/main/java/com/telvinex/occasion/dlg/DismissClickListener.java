/*
 * Dismisses the BuyTimeDlg it was given whenever the view it is attached to is clicked.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final BuyTimeDlg dialog;

  DismissClickListener(BuyTimeDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.dismiss();
  }
}

/*
 * Selects the hourly option in BuyTimeDlg with no balance check: it sets hourCost to 50 and
 * hourSeconds to 60, highlights the one-hour button and note, and returns the one-day pair to the
 * normal look.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.R;

final class SelectOption50Listener
  implements View.OnClickListener
{
  final BuyTimeDlg dialog;

  SelectOption50Listener(BuyTimeDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.hourCost = 50;
    this.dialog.hourSeconds = 60;
    this.dialog.oneHourButton.setBackgroundResource(R.drawable.bg_recharge_selected);
    this.dialog.oneHourNote.setTextColor(this.dialog.chatActivity.getResources().getColor(R.color.red_dark));
    this.dialog.oneDayButton.setBackgroundResource(R.drawable.bg_recharge_normal);
    this.dialog.oneDayNote.setTextColor(this.dialog.chatActivity.getResources().getColor(R.color.gray_light));
  }
}

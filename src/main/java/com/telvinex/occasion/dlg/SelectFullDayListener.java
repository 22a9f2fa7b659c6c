/*
 * Selects the full-day purchase option in BuyTimeDlg when clicked, provided the user's money is at
 * least 20. It writes the option's cost and duration into the dialog and moves the highlight from
 * the one-hour pair to the one-day pair.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.R;
import com.telvinex.occasion.util.AppUtil;

final class SelectFullDayListener
  implements View.OnClickListener
{
  final BuyTimeDlg dialog;

  SelectFullDayListener(BuyTimeDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // Below 20, a centered toast shows the current balance and the dialog's selection is left
    // unchanged.
    if (this.dialog.chatActivity.app.userSession.money < 20)
    {
      AppUtil.showToastCenter(this.dialog.chatActivity, "您的氧气币只有" + this.dialog.chatActivity.app.userSession.money + ", 无法购买一整天", 0);
      return;
    }
    this.dialog.hourCost = 200;
    this.dialog.hourSeconds = 1440;
    this.dialog.oneDayButton.setBackgroundResource(R.drawable.bg_recharge_selected);
    this.dialog.oneDayNote.setTextColor(this.dialog.chatActivity.getResources().getColor(R.color.red_dark));
    this.dialog.oneHourButton.setBackgroundResource(R.drawable.bg_recharge_normal);
    this.dialog.oneHourNote.setTextColor(this.dialog.chatActivity.getResources().getColor(R.color.gray_light));
  }
}

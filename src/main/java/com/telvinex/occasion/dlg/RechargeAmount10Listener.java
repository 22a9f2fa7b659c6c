/*
 * Selects 10 as the recharge amount. It sets amount and repaints all four amount views so only the
 * 10 view has the selected background. After any of the four amount listeners runs, exactly one
 * view is highlighted, and it matches amount.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.R;

final class RechargeAmount10Listener implements android.view.View.OnClickListener
{

    RechargeAmount10Listener( RechargeDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.amount = 10;
        dialog.amount10View.setBackgroundResource( R.drawable.bg_recharge_selected );
        dialog.amount50View.setBackgroundResource( R.drawable.bg_recharge_normal );
        dialog.amount100View.setBackgroundResource( R.drawable.bg_recharge_normal );
        dialog.amount1000View.setBackgroundResource( R.drawable.bg_recharge_normal );
    }

    final RechargeDlg dialog;
}

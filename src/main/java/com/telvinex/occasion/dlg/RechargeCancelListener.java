/*
 * Cancel button of the recharge dialog; it dismisses the dialog without changing the chosen amount
 * or sending any request.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

final class RechargeCancelListener implements android.view.View.OnClickListener
{

    RechargeCancelListener( RechargeDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        dialog.dismiss();
    }

    final RechargeDlg dialog;
}

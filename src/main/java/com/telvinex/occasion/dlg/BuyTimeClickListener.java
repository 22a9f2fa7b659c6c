/*
 * Handles the confirm tap on the buy-time dialog. It builds a parameter list with the session's
 * base visit info first and the order fields after it. It posts that list to the configured server
 * URL with the dialog as the reply target. It then shows a progress dialog built around the
 * returned network thread.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;

import java.util.ArrayList;

final class BuyTimeClickListener implements android.view.View.OnClickListener
{

    BuyTimeClickListener( BuyTimeDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        // Disabled first so repeated taps can't post a second order while this one runs; a failed
        // reply turns it back on.
        dialog.okButton.setEnabled( false );
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        // The session adds its base fields to the empty list before any order field is appended,
        // so they come first in the request.
        dialog.chatActivity.app.userSession.addVisitBaseInfo( dialog.chatActivity, params );
        params.add( new StringMessage( "opType", "ordering" ) );
        params.add( new IntegerMessage( "toUserId", dialog.chatActivity.chatUser.userId ) );
        // hourCost and hourSeconds are read from the dialog at tap time, so the order uses
        // whatever values the dialog last stored.
        params.add( new IntegerMessage( "otwobi", dialog.hourCost ) );
        params.add( new IntegerMessage( "renewal", dialog.hourSeconds ) );
        params.add( new IntegerMessage( "chatId", dialog.chatActivity.chatUser.flag ) );
        // The dialog itself is passed as the callback, so BuyTimeDlg handles the server reply, not
        // this listener.
        NetThread thread = NetManager.getInstance( dialog.chatActivity, dialog.chatActivity.app )
                .postRequest( ServerConfig.serverUrl, params, dialog );
        // The progress dialog is kept in progressDlg and shown in the dialog's child fragment
        // manager, so it lives inside BuyTimeDlg.
        dialog.progressDlg = ThreadDoingDlg.newInstance( thread, "\u6B63\u5728\u8D2D\u4E70\u65F6\u95F4..." );
        dialog.progressDlg.show( dialog.getChildFragmentManager(), "bod" );
    }

    final BuyTimeDlg dialog;
}

/*
 * Validates and sends an order comment. If the trimmed input text is empty, only a short centered
 * toast is shown and no request is made. Otherwise the five star flags are summed into a rating.
 * The rating and the comment are posted for the dialog's order, together with the session's base
 * visit info. The dialog handles the reply, while a progress dialog tracks the network thread.
 */
package com.telvinex.occasion.dlg;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

final class OrderCommentSubmitListener implements android.view.View.OnClickListener
{

    OrderCommentSubmitListener( OrderCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        // The text is trimmed first, so input that holds only spaces counts as empty and is
        // rejected by the check below.
        dialog.comment = dialog.commentInput.getText().toString().trim();
        if ( TextUtils.isEmpty( dialog.comment ) )
        {
            AppUtil.showToastCenter( dialog.activity, "\u8BF7\u8F93\u5165\u8BC4\u4EF7\u4FE1\u606F\uFF01", Toast.LENGTH_SHORT );
        }
        else
        {
            // One point per checked star
            dialog.rating = 0;
            // Each flag adds one point on its own, so the sum is the number of checked stars, from
            // 0 to 5.
            if ( dialog.star1Checked )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.star2Checked )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.star3Checked )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.star4Checked )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.star5Checked )
            {
                dialog.rating = 1 + dialog.rating;
            }
            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            dialog.activity.app.userSession.addVisitBaseInfo( dialog.activity, params );
            params.add( new StringMessage( "opType", "writeComment" ) );
            // The comment is tied to the order by its id, read from the dialog's order when the
            // button is tapped.
            params.add( new IntegerMessage( "orderId", dialog.order.id ) );
            // The rating is sent as a decimal string: four checked stars give point "4", and no
            // checked star gives "0".
            params.add( new StringMessage( "point", Integer.toString( dialog.rating ) ) );
            // This branch runs only after the empty-text check has failed, so the comment
            // parameter is added on every request.
            if ( !TextUtils.isEmpty( dialog.comment ) )
            {
                params.add( new StringMessage( "comment", dialog.comment ) );
            }
            // NetManager gets the activity's application context here, while the dialog is still
            // the reply callback.
            NetThread thread = NetManager.getInstance( dialog.activity.getApplicationContext(),
                    dialog.activity.app ).postRequest( ServerConfig.serverUrl, params, dialog );
            dialog.progressDlg = ThreadDoingDlg.newInstance( thread, "\u6B63\u5728\u63D0\u4EA4\u8BC4\u8BBA..." );
            dialog.progressDlg.show( dialog.getChildFragmentManager(), "tdd" );
        }
    }

    final OrderCommentDlg dialog;
}

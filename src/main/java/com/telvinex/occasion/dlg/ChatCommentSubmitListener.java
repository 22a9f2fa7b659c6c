/*
 * Validates and sends a chat comment. If the trimmed input text is empty, only a short centered
 * toast is shown and no request is made. Otherwise the five star flags are summed into a rating.
 * The rating and the comment are posted to the server URL together with the session's base visit
 * info. The dialog receives the reply, while a progress dialog tracks the network thread.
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

final class ChatCommentSubmitListener implements android.view.View.OnClickListener
{

    ChatCommentSubmitListener( ChatCommentDlg dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View view )
    {
        // The text is trimmed first, so input that holds only spaces counts as empty and is
        // rejected by the check below.
        dialog.commentText = dialog.commentInput.getText().toString().trim();
        if ( TextUtils.isEmpty( dialog.commentText ) )
        {
            AppUtil.showToastCenter( dialog.chatActivity, "\u8BF7\u8F93\u5165\u8BC4\u4EF7\u4FE1\u606F\uFF01", Toast.LENGTH_SHORT );
        }
        else
        {
            // One point per checked star
            dialog.rating = 0;
            // Each flag is checked on its own, so the sum counts every true flag, whatever order
            // the stars were set in.
            if ( dialog.checked1 )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.checked2 )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.checked3 )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.checked4 )
            {
                dialog.rating = 1 + dialog.rating;
            }
            if ( dialog.checked5 )
            {
                dialog.rating = 1 + dialog.rating;
            }
            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            dialog.chatActivity.app.userSession.addVisitBaseInfo( dialog.chatActivity, params );
            params.add( new StringMessage( "opType", "writeCommentExt" ) );
            params.add( new IntegerMessage( "toUserId", dialog.score ) );
            // The rating is sent as a decimal string: if the third-star listener ran last,
            // checked1 to checked3 are true and point is "3"; with no flag set it is "0".
            params.add( new StringMessage( "point", Integer.toString( dialog.rating ) ) );
            // This branch runs only after the empty-text check has failed, so the comment
            // parameter is added on every request.
            if ( !TextUtils.isEmpty( dialog.commentText ) )
            {
                params.add( new StringMessage( "comment", dialog.commentText ) );
            }
            // The dialog is the reply callback, and the returned thread is handed to the progress
            // dialog.
            NetThread thread = NetManager.getInstance( dialog.chatActivity, dialog.chatActivity.app )
                    .postRequest( ServerConfig.serverUrl, params, dialog );
            dialog.progressDlg = ThreadDoingDlg.newInstance( thread, "\u6B63\u5728\u63D0\u4EA4\u8BC4\u8BBA..." );
            dialog.progressDlg.show( dialog.getChildFragmentManager(), "tdd" );
        }
    }

    final ChatCommentDlg dialog;
}

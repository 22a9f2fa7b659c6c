/*
 * Shows MP3Activity status in one TextView given at construction, chosen by message code: 1062
 * sets a fixed status text, 1064 clears it, codes 30002 to 30008 clear it and show a long toast on
 * the activity, and any other code is ignored.
 */
package com.telvinex.occasion.act;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

final class MP3StatusHandler extends Handler
{

    final MP3Activity activity;
    /**
     * The only view this handler writes to; the activity is used only as the context for toasts.
     */
    private final TextView textView;

    MP3StatusHandler(MP3Activity activity, TextView textView)
    {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Each case ends the method right after its own work, so no case falls through into the
        // next.
        switch(message.what)
        {
        // Unknown codes leave the status text and the screen unchanged.
        default:
            return;

        // The text set here stays until 1064 or an error code clears it.
        case 1062: 
            textView.setText("\ufffd^\ufffd\ufffd\ufffd\ufffd");
            return;

        case 1064: 
            textView.setText("");
            return;

        // Codes 30002 to 30008 report errors: each clears the status text first, then shows a long
        // toast, so no stale status stays next to the error.
        case 30002: 
            textView.setText("");
            Toast.makeText(activity, "\u9332\u97f3\u304c\u958b\u59cb\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u3053\u306e\u7aef\u672b\u304c\u9332\u97f3\u3092\u30b5\u30dd\u30fc\u30c8\u3057\u3066\u3044\u306a\u3044\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002", Toast.LENGTH_LONG).show();
            return;

        case 30003: 
            textView.setText("");
            Toast.makeText(activity, "\ufffdt\ufffd@\ufffdC\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0142\ufffd\ufffd\u0702\ufffd\ufffd\ufffd\u0142\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
            return;

        case 30004: 
            textView.setText("");
            Toast.makeText(activity, "\ufffd^\ufffd\ufffd\ufffd\ufffd\ufffdJ\ufffdn\ufffd\u0142\ufffd\ufffd\u0702\ufffd\ufffd\ufffd\u0142\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
            return;

        case 30005: 
            textView.setText("");
            Toast.makeText(activity, "\ufffd^\ufffd\ufffd\ufffd\ufffd\ufffd\u0142\ufffd\ufffd\u0702\ufffd\ufffd\ufffd\u0142\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
            return;

        case 30006: 
            textView.setText("");
            Toast.makeText(activity, "\ufffdG\ufffd\ufffd\ufffdR\ufffd[\ufffdh\ufffd\u024e\ufffd\ufffds\ufffd\ufffd\ufffd\u0702\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
            return;

        case 30007: 
            textView.setText("");
            Toast.makeText(activity, "\ufffdt\ufffd@\ufffdC\ufffd\ufffd\ufffd\u030f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0742\u024e\ufffd\ufffds\ufffd\ufffd\ufffd\u0702\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
            return;

        // Shows the same toast text as 30007; its break acts like the other cases' return because
        // nothing follows the switch.
        case 30008: 
            textView.setText("");
            Toast.makeText(activity, "\ufffdt\ufffd@\ufffdC\ufffd\ufffd\ufffd\u030f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0742\u024e\ufffd\ufffds\ufffd\ufffd\ufffd\u0702\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
            break;
        }
    }
}

package com.telvinex.occasion.util;

import android.os.Handler;
import android.os.Message;

/**
 * <li>消息协助</li>
 * 
 */
public final class MessageHelper {

    /**
     * 推送一条消息
     * 
     * @param handler
     *            消息接收的对象
     * @param what
     *            消息类型
     * @param obj
     *            携带的 object
     */
    public static void postMessage(Handler handler, int what, Object obj) {
        // handler must be non-null. obtainMessage takes a pooled Message already bound to this
        // handler.
        Message message = handler.obtainMessage(what);
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
}

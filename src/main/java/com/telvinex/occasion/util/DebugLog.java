/*
 * Debug and info logging gated by the shared ServerConfig.environment value: each method forwards
 * to Android Log only when that value is nonzero, and otherwise drops the text.
 */
package com.telvinex.occasion.util;

import android.util.Log;

import com.telvinex.occasion.holder.ServerConfig;

/**
 * <li>输出调试的日志</li>
 * 
 */
public final class DebugLog {

    public static void debug(String tag, String text) {
        if (ServerConfig.environment != 0) {
            Log.d(tag, text);
        }
    }

    public static void info(String tag, String text) {
        if (ServerConfig.environment != 0) {
            Log.i(tag, text);
        }
    }

}

/*
 * Returns the text after the last "/" of a path or address, or "" when there is none.
 */
package com.telvinex.occasion.util;

import android.text.TextUtils;
import android.util.Log;

public final class TextUtil {
    public static String getLastPart(final String value) {
        String result = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                final int index = value.lastIndexOf("/");
                if (index >= 0) {
                    // E.g. "a/b/c.mp3" gives "c.mp3", "abc" gives "" and "a/" gives "".
                    result = value.substring(index + 1);
                }
            } catch (final Exception e) {
                Log.e("occasion", "TextMethod : getLastPart : " + value + " : " + e.getMessage());
            }
        }
        return result;
    }
}

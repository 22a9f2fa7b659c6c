/*
 * Static helpers that turn server responses and numeric strings into values without throwing. One
 * method stores the key/value pairs found in a JSON response's "data" object through DBManager and
 * returns the stored path. The others parse decimal text into an int or a long. Each method
 * catches its own failures, logs the input, and returns a fallback, so callers get an empty
 * string, zero or a given default instead of an exception.
 */
package com.telvinex.occasion.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.holder.DBManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>通用数据方法</li>
 * 
 */
public final class DataUtils {

    /**
     * 解析并保存返回的 uri 与文件路径
     * 
     * @param context
     *            入口的 Context
     * @param jo
     *            待解析的内容
     * @return 解析出的文件路径，失败时为空字符串
     */
    public static String parseAndSaveWebFile(Context context, String jo) {
        String pathValue = "";
        // A missing context or empty text returns before DBManager or the JSON parser is touched.
        if (context == null || TextUtils.isEmpty(jo)) {
            return pathValue;
        }
        try {
            DebugLog.debug("occasion", "DataMethod : parseAndSaveWebFile : \n" + jo);
            DBManager dbManager = DBManager.getInstance(context);
            // The response must be an object with a nested "data" object, or getJSONObject throws
            // and the empty path is returned. For example,
            // {"data":{"pathkey":"k","pathval":"/a.jpg"}} stores k to /a.jpg and returns "/a.jpg".
            JSONObject object = new JSONObject(jo).getJSONObject("data");
            // The uri pair and the path pair are checked separately, so either may be absent; only
            // the path pair changes the return value.
            if (object.has("urikey") && object.has("urival")) {
                dbManager.setValue(object.getString("urikey"), object.getString("urival"));
            }
            if (object.has("pathkey") && object.has("pathval")) {
                pathValue = object.getString("pathval");
                dbManager.setValue(object.getString("pathkey"), pathValue);
            }
        } catch (JSONException e) {
            Log.e("occasion", "DataMethod : parseAndSaveWebFile : " + jo);
        } catch (Exception e) {
            Log.e("occasion", "DataMethod : parseAndSaveWebFile : " + jo);
        }
        return pathValue;
    }

    /**
     * 将字符串转成整型
     * 
     * @param id
     *            待转的字符串
     * @return 转换结果，失败时为 0
     */
    public static int stringToInt(String id) {
        int intId = 0;
        try {
            if (!TextUtils.isEmpty(id)) {
                // parseInt accepts only an optional sign and decimal digits. "12a", " 5" or a
                // value beyond int range throws and leaves 0; for example, "2147483648" returns 0.
                intId = Integer.parseInt(id);
            }
        } catch (NumberFormatException e) {
            Log.e("occasion", "DataMethod : StringToInt : " + id);
        } catch (Exception e) {
            Log.e("occasion", "DataMethod : StringToInt : " + id);
        }
        return intId;
    }

    /**
     * 将字符串转成整型
     * 
     * @param id
     *            待转的字符串
     * @param defValue
     *            转换失败时的默认值
     * @return 转换结果
     */
    public static int stringToIntWithDefault(String id, int defValue) {
        int intId = defValue;
        try {
            // Works like stringToInt, but empty, malformed or out-of-range text yields defValue;
            // for example, ("x", -1) returns -1.
            if (!TextUtils.isEmpty(id)) {
                intId = Integer.parseInt(id);
            }
        } catch (NumberFormatException e) {
            Log.e("occasion", "DataMethod : StringToInt : " + id);
        } catch (Exception e) {
            Log.e("occasion", "DataMethod : StringToInt : " + id);
        }
        return intId;
    }

    /**
     * 将字符串转成长整型
     * 
     * @param id
     *            待转的字符串
     * @return 转换结果，失败时为 0
     */
    public static long stringToLong(String id) {
        long intId = 0;
        try {
            if (!TextUtils.isEmpty(id)) {
                // Long range applies here, so "2147483648" parses to that value, where stringToInt
                // returns 0 for it.
                intId = Long.parseLong(id);
            }
        } catch (NumberFormatException e) {
            Log.e("occasion", "DataMethod : StringToLong : " + id);
        } catch (Exception e) {
            Log.e("occasion", "DataMethod : StringToLong : " + id);
        }
        return intId;
    }

}

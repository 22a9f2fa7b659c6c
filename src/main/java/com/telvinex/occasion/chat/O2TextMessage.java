/*
 * Carries a text payload plus an optional extra string as a custom message for the Rong IM
 * library, registered under the tag given on the class. The same two fields travel two ways.
 * encode and the byte[] constructor turn them into and back from a UTF-8 JSON object.
 * writeToParcel, the Parcel constructor and CREATOR pass them between Android components.
 */
package com.telvinex.occasion.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import android.util.Log;
import com.sea_monster.a.e_2;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("O2:OrderMsg")
public class O2TextMessage extends MessageContent {

    private String content;

    private String extra;

    /**
     * Used by createWithContent; both fields stay null until a setter fills them.
     */
    protected O2TextMessage() {
    }

    /**
     * Runs its two calls in the same field order as writeToParcel: extra first, then content.
     * Reordering one side without the other would swap the two fields.
     */
    public O2TextMessage(final Parcel in) {
        setExtra(e_2.f(in));
        setContent(e_2.f(in));
    }

    /**
     * Parses the JSON that encode produces. A key missing from the object leaves that field null,
     * so a payload without "extra" yields a null extra. Errors are logged rather than thrown,
     * leaving any field not yet set as null.
     */
    public O2TextMessage(final byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
        }

        try {
            final JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                setContent(jsonObject.getString("content"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.getString("extra"));
            }
        } catch (final JSONException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
        }

    }

    /**
     * 构造函数。
     *
     * @param content 文本消息内容。
     * @return O2TextMessage 消息内容实例。
     */
    public static O2TextMessage createWithContent(final String content) {
        final O2TextMessage msg = new O2TextMessage();
        msg.setContent(content);
        return msg;
    }

    /**
     * 描述了包含在这个 Parcelable 对象内的特殊对象的类型编码。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {

        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // The Parcel constructor runs its calls in this same sequence, extra then content.
        e_2.a(dest, getExtra());

        e_2.a(dest, content);
    }

    public static final Parcelable.Creator<O2TextMessage> CREATOR = new Parcelable.Creator<O2TextMessage>() {

        /**
         * 创建一个类的实例，并从所提供的 Parcel 初始化所需的数据（Parcel就是一个存储数据副本的容器，这些数据其他进程可以从中检索）。
         *
         * @param source 数据从这里取出。。
         * @return 创建的新对象。
         */
        @Override
        public O2TextMessage createFromParcel(final Parcel source) {

            return new O2TextMessage(source);
        }

        /**
         * 创建类的一个新的数组。
         *
         * @param size 数组的大小。
         * @return 创建的数组。
         */
        @Override
        public O2TextMessage[] newArray(final int size) {

            return new O2TextMessage[size];
        }
    };

    /**
     * Builds {"content": ..., "extra": ...} and returns it as UTF-8 bytes. For example, content
     * "hi" with an empty extra gives {"content":"hi"}. A null content leaves that key out as well,
     * since org.json drops a key put with a null value. Returns null only when UTF-8 encoding
     * fails.
     */
    @Override
    public byte[] encode() {
        String jsonStr = null;

        final JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", getContent());
            // isEmpty treats null and "" alike, so either one leaves "extra" out and the decoding
            // side keeps extra null.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (final JSONException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
        }

        try {
            jsonStr = jsonObj.toString();
            return jsonStr.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
            return null;
        }

    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }
}

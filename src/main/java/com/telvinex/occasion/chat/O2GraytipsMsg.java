/*
 * Carries a chat tip message registered with the io.rong.imlib library under the tag
 * "O2:GraytipsMsg". Its wire form is a UTF-8 JSON object with "content" and an optional "extra".
 * The byte constructor and encode convert between that JSON and the two fields, and the Parcel
 * constructor and writeToParcel move the same pair in a fixed order. parseContent then reads
 * content as JSON to fill cmd, title and functionId, which stay at their defaults until it is
 * called.
 */
package com.telvinex.occasion.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import android.util.Log;
import com.telvinex.occasion.util.DebugLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "O2:GraytipsMsg", flag = 1)
public class O2GraytipsMsg extends MessageContent {

    /**
     * 消息内容
     */
    private String content = "";
    /**
     * 附加信息
     */
    private String extra = "";
    /**
     * 命令
     */
    private String cmd = "";
    /**
     * 标题
     */
    private String title = "";
    /**
     * 功能号
     */
    private int functionId = 0;

    protected O2GraytipsMsg() {
    }

    /**
     * Extra is read before content, the same order writeToParcel uses; cmd, title and functionId
     * are not carried, so a copy needs parseContent again.
     */
    public O2GraytipsMsg(Parcel in) {
        setExtra(com.sea_monster.a.e_2.f(in));
        setContent(com.sea_monster.a.e_2.f(in));
    }

    /**
     * 构造函数。
     */
    public O2GraytipsMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("O2GraytipsMsg:JSONException", e.getMessage());
        }

        try {
            // Only content and extra are taken from the wire JSON; absent keys keep the empty
            // defaults, and a parse failure is logged and leaves both empty.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("content")) {
                setContent(jsonObject.getString("content"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.getString("extra"));
            }
        } catch (JSONException e) {
            Log.e("O2GraytipsMsg:JSONException", e.getMessage());
        }
    }

    public static O2GraytipsMsg create(String content) {
        // Sets only content; the parsed fields stay at their defaults until parseContent runs.
        O2GraytipsMsg model = new O2GraytipsMsg();
        model.setContent(content);
        return model;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        com.sea_monster.a.e_2.a(dest, getExtra());
        com.sea_monster.a.e_2.a(dest, content);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", getContent());
            // An empty extra is omitted, so decoding that JSON leaves extra at its empty default.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (JSONException e) {
            Log.e("O2GraytipsMsg:JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("O2GraytipsMsg:JSONException", e.getMessage());
        }
        // Returned only when UTF-8 encoding fails.
        return null;
    }

    public static final Parcelable.Creator<O2GraytipsMsg> CREATOR = new Parcelable.Creator<O2GraytipsMsg>() {

        @Override
        public O2GraytipsMsg createFromParcel(Parcel source) {
            return new O2GraytipsMsg(source);
        }

        @Override
        public O2GraytipsMsg[] newArray(int size) {
            return new O2GraytipsMsg[size];
        }
    };

    public void parseContent() {
        // With empty content nothing is parsed and cmd, title and functionId keep their defaults.
        if (!TextUtils.isEmpty(content)) {
            try {
                DebugLog.debug("occasion", "O2GraytipsMsg : parseContentMessage : " + content);
                // Keys are read in order and each is optional; a failure on a later key, such as a
                // non-numeric functionId, is logged after cmd and title have already been set.
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("cmd")) {
                    this.cmd = jsonObject.getString("cmd");
                }
                if (jsonObject.has("title")) {
                    this.title = jsonObject.getString("title");
                }
                if (jsonObject.has("functionId")) {
                    this.functionId = jsonObject.getInt("functionId");
                }
            } catch (JSONException e) {
                Log.e("occasion", "O2CustomMsg : parseContentMessage : " + e.getMessage());
            } catch (Exception e) {
                Log.e("occasion", "O2CustomMsg : parseContentMessage : " + e.getMessage());
            }
        }
    }

    public String getCmd() {
        return cmd;
    }

    public int getFunctionId() {
        return functionId;
    }

    public String getTitle() {
        return title;
    }
}

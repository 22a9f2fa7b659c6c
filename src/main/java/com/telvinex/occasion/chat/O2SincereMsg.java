/*
 * Carries a question-style chat message registered with the io.rong.imlib library under the tag
 * "O2:sincereMsg". Its wire form is a UTF-8 JSON object with "content" and an optional "extra".
 * The byte constructor and encode convert between that JSON and the two fields, and the Parcel
 * constructor and writeToParcel move the same pair in a fixed order. parseContent reads content as
 * JSON with a required "data" object to fill cmd, toUserId, answerId, the title from "itemBank"
 * and the options map; these stay at their defaults until it is called.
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "O2:sincereMsg", flag = 3)
public class O2SincereMsg extends MessageContent {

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
     * 收信人id
     */
    private int toUserId = 0;

    /**
     * Filled from data.answerId by parseContent, and 0 until then.
     */
    private int answerId = 0;

    /**
     * Maps option id to option text; parseContent adds to it without clearing, so parsing twice
     * keeps earlier entries, and a repeated id keeps the later text; getOptions hands out this
     * live map.
     */
    HashMap<Integer, String> options = new HashMap<Integer, String>();

    protected O2SincereMsg() {
    }

    public O2SincereMsg(Parcel in) {
        // Extra is read before content, matching writeToParcel; the parsed fields and options are
        // not carried, so a copy needs parseContent again.
        setExtra(com.sea_monster.a.e_2.f(in));
        setContent(com.sea_monster.a.e_2.f(in));
    }

    /**
     * 构造函数。
     */
    public O2SincereMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("O2SincereMsg:JSONException", e.getMessage());
        }

        try {
            // Only content and extra are taken from the wire JSON; missing keys keep the empty
            // defaults, and malformed JSON is logged and leaves both empty.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("content")) {
                setContent(jsonObject.getString("content"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.getString("extra"));
            }
        } catch (JSONException e) {
            Log.e("O2SincereMsg:JSONException", e.getMessage());
        }
    }

    public static O2SincereMsg create(String content) {
        O2SincereMsg model = new O2SincereMsg();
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
            // An empty extra is omitted, so decoding leaves extra at its empty default.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (JSONException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
        }
        // Returned only when UTF-8 encoding fails.
        return null;
    }

    public static final Parcelable.Creator<O2SincereMsg> CREATOR = new Parcelable.Creator<O2SincereMsg>() {

        @Override
        public O2SincereMsg createFromParcel(Parcel source) {
            return new O2SincereMsg(source);
        }

        @Override
        public O2SincereMsg[] newArray(int size) {
            return new O2SincereMsg[size];
        }
    };

    public void parseContent() {
        // With empty content nothing is parsed, and the options map stays as it was.
        if (!TextUtils.isEmpty(content)) {
            try {
                DebugLog.debug("occasion", "O2CustomMsg : parseContentMessage : " + content);
                JSONObject jsonObject = new JSONObject(content);
                // "data" is required: if it is missing, getJSONObject throws before even cmd is
                // read, so nothing is set.
                JSONObject data = jsonObject.getJSONObject("data");
                if (jsonObject.has("cmd")) {
                    this.cmd = jsonObject.getString("cmd");
                }
                if (data.has("toUserId")) {
                    this.toUserId = data.getInt("toUserId");
                }

                if (data.has("answerId")) {
                    this.answerId = data.getInt("answerId");
                }

                if (data.has("itemBank")) {
                    // The title is read only from inside "itemBank"; a top-level "title" is
                    // ignored.
                    JSONObject itemBank = data.getJSONObject("itemBank");
                    if (itemBank.has("title")) {
                        this.title = itemBank.getString("title");
                    }
                }

                if (data.has("options")) {
                    JSONArray array = data.getJSONArray("options");
                    if (null != array && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // Entries lacking "Id" or "optional" are skipped, so
                            // [{"Id":2,"optional":"A"},{"optional":"B"}] yields {2="A"}; an
                            // element that is not an object makes getJSONObject throw, which ends
                            // the loop but keeps the entries already added.
                            if (null != item && item.has("Id") && item.has("optional")) {
                                options.put(item.getInt("Id"), item.getString("optional"));
                            }
                        }
                    }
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

    public int getToUserId() {
        return toUserId;
    }

    public int getAnswerId() {
        return answerId;
    }

    public String getTitle() {
        return title;
    }

    public HashMap<Integer, String> getOptions() {
        return options;
    }
}

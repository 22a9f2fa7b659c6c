/*
 * Carries a custom chat message registered with the io.rong.imlib library under the tag
 * "O2:Message". Its wire form is a UTF-8 JSON object with a "content" string and an optional
 * "extra" string. The byte constructor and encode convert between that JSON and the two fields,
 * while the Parcel constructor, writeToParcel and CREATOR carry the same two fields across a
 * Parcel. content itself holds a second JSON object, and parseContent has to be called after
 * construction to fill cmd, tips, url, the size fields, toUserId, expireIn, endTime, count and
 * title, which otherwise keep their defaults.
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

@MessageTag(value = "O2:Message")
public class O2CustomMsg extends MessageContent {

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
     * 文字提示
     */
    private String tips = "";
    /**
     * 链接
     */
    private String url = "";
    /**
     * 收信人id
     */
    private int toUserId = 0;
    /**
     * height and width have no initializer, so they stay 0 unless parseContent finds them.
     */
    private int height;
    private int width;

    private int expireIn = 0;
    private long endTime = 0;
    private int count = 0;
    private String title = "";

    /**
     * Used by create, which sets only content.
     */
    protected O2CustomMsg() {
    }

    public O2CustomMsg(Parcel in) {
        // Extra is read before content, the order writeToParcel writes them, so the two must
        // change together or the fields come back swapped; parsed fields are not carried, so
        // parseContent has to run again on the copy.
        setExtra(com.sea_monster.a.e_2.f(in));
        setContent(com.sea_monster.a.e_2.f(in));
    }

    /**
     * 构造函数。
     */
    public O2CustomMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
        }

        try {
            // Only content and extra are read here; a missing key keeps the empty-string default,
            // and malformed JSON is logged and leaves both fields at their defaults.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("content")) {
                setContent(jsonObject.getString("content"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.getString("extra"));
            }
        } catch (JSONException e) {
            Log.e("O2TextMessage:JSONException", e.getMessage());
        }
    }

    /**
     * The content given here is the same string that parseContent later reads as JSON.
     */
    public static O2CustomMsg create(String content) {
        O2CustomMsg model = new O2CustomMsg();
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
            // An empty extra is left out of the JSON, and the byte constructor then leaves extra
            // at its empty default, so empty and absent round-trip the same way.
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
        // Reached only when UTF-8 encoding fails, in which case the caller gets null.
        return null;
    }

    public static final Parcelable.Creator<O2CustomMsg> CREATOR = new Parcelable.Creator<O2CustomMsg>() {

        @Override
        public O2CustomMsg createFromParcel(Parcel source) {
            return new O2CustomMsg(source);
        }

        @Override
        public O2CustomMsg[] newArray(int size) {
            return new O2CustomMsg[size];
        }
    };

    public void parseContent() {
        // Empty content skips parsing, leaving every parsed field at its default.
        if (!TextUtils.isEmpty(content)) {
            try {
                DebugLog.debug("occasion", "O2CustomMsg : parseContentMessage : " + content);
                // Each key is optional and read in order; if one has the wrong type, say "height"
                // as a non-numeric string, getInt throws, so keys before it keep their new values
                // and the keys after it are never read.
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("cmd")) {
                    this.cmd = jsonObject.getString("cmd");
                }
                if (jsonObject.has("tips")) {
                    this.tips = jsonObject.getString("tips");
                }
                if (jsonObject.has("url")) {
                    this.url = jsonObject.getString("url");
                }
                if (jsonObject.has("height")) {
                    this.height = jsonObject.getInt("height");
                }
                if (jsonObject.has("width")) {
                    this.width = jsonObject.getInt("width");
                }
                if (jsonObject.has("toUserId")) {
                    this.toUserId = jsonObject.getInt("toUserId");
                }

                if (jsonObject.has("expireIn")) {
                    this.expireIn = jsonObject.getInt("expireIn");
                }

                if (jsonObject.has("endTime")) {
                    // The value is multiplied by 1000 as a long, so 1700000000 becomes
                    // 1700000000000 with no int overflow.
                    this.endTime = jsonObject.getLong("endTime") * 1000;
                }

                if (jsonObject.has("count")) {
                    this.count = jsonObject.getInt("count");
                }

                if (jsonObject.has("title")) {
                    this.title = jsonObject.getString("title");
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

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getToUserId() {
        return toUserId;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }
}

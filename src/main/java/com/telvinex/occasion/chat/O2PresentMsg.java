/*
 * Carries a gift chat message registered with the io.rong.imlib library under the tag
 * "O2:presentMsg". Its wire form is a UTF-8 JSON object holding "content" and an optional "extra".
 * The byte constructor and encode move those two fields to and from JSON, and the Parcel
 * constructor and writeToParcel move them through a Parcel in a fixed order. parseContent reads
 * content as JSON whose required "virtualPresent" object fills the GiftItem, with "isOpen" setting
 * the open flag; the gift fields stay at their defaults until it runs.
 */
package com.telvinex.occasion.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telvinex.occasion.model.GiftItem;
import android.util.Log;
import com.telvinex.occasion.util.DebugLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "O2:presentMsg", flag = 3)
public class O2PresentMsg extends MessageContent {

    /**
     * 消息内容
     */
    private String content = "";

    /**
     * 附加信息
     */
    private String extra = "";
    /**
     * Starts as an empty GiftItem that parseContent fills one field at a time, so keys missing
     * from the message keep the GiftItem's own defaults; getPresent returns this same object.
     */
    private GiftItem present = new GiftItem();
    /**
     * Set from the top-level "isOpen" key by parseContent, or locally through setOpen, which does
     * not change content.
     */
    private boolean open = false;

    protected O2PresentMsg() {
    }

    public O2PresentMsg(Parcel in) {
        // Extra is read before content, matching writeToParcel; the gift and open flag are not
        // carried, so a copy needs parseContent again.
        setExtra(com.sea_monster.a.e_2.f(in));
        setContent(com.sea_monster.a.e_2.f(in));
    }

    /**
     * 构造函数。
     */
    public O2PresentMsg(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("occasion", "O2PresentMsg : O2PresentMsg : " + e.getMessage());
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
            Log.e("occasion", "O2PresentMsg : O2PresentMsg : " + e.getMessage());
        }
    }

    public static O2PresentMsg create(String content) {
        O2PresentMsg model = new O2PresentMsg();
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
            // An empty extra is left out, and the byte constructor then leaves extra empty, so
            // empty and absent behave the same.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (JSONException e) {
            Log.e("occasion", "O2PresentMsg : encode : " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("occasion", "O2PresentMsg : encode : " + e.getMessage());
        }
        // Returned only when UTF-8 encoding fails.
        return null;
    }

    public static final Parcelable.Creator<O2PresentMsg> CREATOR = new Parcelable.Creator<O2PresentMsg>() {

        @Override
        public O2PresentMsg createFromParcel(Parcel source) {
            return new O2PresentMsg(source);
        }

        @Override
        public O2PresentMsg[] newArray(int size) {
            return new O2PresentMsg[size];
        }
    };

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void parseContent() {
        // Empty content skips parsing, so open and every gift field keep their current values.
        if (!TextUtils.isEmpty(content)) {
            try {
                DebugLog.debug("occasion", "O2PresentMsg : parseContentMessage : " + content);
                JSONObject jsonObject = new JSONObject(content);
                // "virtualPresent" is required: without it getJSONObject throws before isOpen is
                // read, so the message leaves open and the gift unchanged.
                JSONObject present = jsonObject.getJSONObject("virtualPresent");
                if (jsonObject.has("isOpen")) {
                    this.open = jsonObject.getBoolean("isOpen");
                }
                if (present.has("id")) {
                    // Numeric fields go through getInt, so a non-numeric value throws at that key,
                    // and the string fields below it (name, description, bgdUrl, imageUrl,
                    // backdrop) stay unset.
                    this.present.id = present.getInt("id");
                }
                if (present.has("type")) {
                    this.present.type = present.getInt("type");
                }
                if (present.has("otwobi")) {
                    this.present.otwobi = present.getInt("otwobi");
                }
                if (present.has("createTime")) {
                    this.present.createTime = present.getInt("createTime");
                }
                if (present.has("name")) {
                    this.present.name = present.getString("name");
                }
                if (present.has("description")) {
                    this.present.description = present.getString("description");
                }
                if (present.has("bgdUrl")) {
                    this.present.bgdUrl = present.getString("bgdUrl");
                }
                if (present.has("imageUrl")) {
                    this.present.imageUrl = present.getString("imageUrl");
                }
                if (present.has("backdrop")) {
                    this.present.backdrop = present.getString("backdrop");
                }
            } catch (JSONException e) {
                Log.e("occasion", "O2CustomMsg : parseContentMessage : " + e.getMessage());
            } catch (Exception e) {
                Log.e("occasion", "O2CustomMsg : parseContentMessage : " + e.getMessage());
            }
        }
    }

    public GiftItem getPresent() {
        return present;
    }
}

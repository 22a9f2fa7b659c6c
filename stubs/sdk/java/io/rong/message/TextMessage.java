// Stand-in for the RongCloud IM text content (outside SDK, not available here): a text with an optional extra, JSON-encoded.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

public class TextMessage extends MessageContent {
	private String content;
	private String extra;

	public TextMessage() {
	}

	/** Decodes what encode wrote. */
	public TextMessage(byte[] data) {
		JSONObject json = Codec.read(data);
		content = json.optString("content", null);
		extra = json.optString("extra", null);
	}

	public static TextMessage obtain(String text) {
		TextMessage m = new TextMessage();
		m.content = text;
		return m;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public byte[] encode() {
		return Codec.write(() -> new JSONObject().put("content", content).putOpt("extra", extra));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(extra);
	}

	@Override
	public String toString() {
		return content;
	}
}

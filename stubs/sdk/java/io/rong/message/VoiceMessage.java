// Stand-in for the RongCloud IM voice content (outside SDK, not available here): a voice file Uri and its length in seconds.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

public class VoiceMessage extends MessageContent {
	private Uri uri;
	private int duration;

	public VoiceMessage() {
	}

	/** Decodes what encode wrote. */
	public VoiceMessage(byte[] data) {
		JSONObject json = Codec.read(data);
		uri = Codec.uri(json, "uri");
		duration = json.optInt("duration");
	}

	public static VoiceMessage obtain(Uri uri, int duration) {
		VoiceMessage m = new VoiceMessage();
		m.uri = uri;
		m.duration = duration;
		return m;
	}

	public Uri getUri() {
		return uri;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	public byte[] encode() {
		return Codec.write(() -> new JSONObject().putOpt("uri", uri == null ? null : uri.toString()).put("duration", duration));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uri, flags);
		dest.writeInt(duration);
	}

	@Override
	public String toString() {
		return "[voice " + duration + "s] " + uri;
	}
}

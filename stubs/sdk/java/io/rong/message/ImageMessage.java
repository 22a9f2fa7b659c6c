// Stand-in for the RongCloud IM image content (outside SDK, not available here): local and thumbnail Uris, plus the remote Uri the hub sets once the file is stored.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

public class ImageMessage extends MessageContent {
	private Uri thumUri;
	private Uri localUri;
	private volatile Uri remoteUri;

	public ImageMessage() {
	}

	/** Decodes what encode wrote (the remote Uri). */
	public ImageMessage(byte[] data) {
		remoteUri = Codec.uri(Codec.read(data), "imageUri");
	}

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage m = new ImageMessage();
		m.thumUri = thumUri;
		m.localUri = localUri;
		return m;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}

	@Override
	public byte[] encode() {
		return Codec.write(() -> new JSONObject().putOpt("imageUri", remoteUri == null ? null : remoteUri.toString()));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(thumUri, flags);
		dest.writeParcelable(localUri, flags);
		dest.writeParcelable(remoteUri, flags);
	}

	@Override
	public String toString() {
		return "[image] " + (remoteUri != null ? remoteUri : localUri);
	}
}

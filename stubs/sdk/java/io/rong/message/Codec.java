// Stand-in for the RongCloud IM message contents (outside SDK, not available here): writing their JSON encoding and reading it back.
package io.rong.message;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class Codec {
	private Codec() {
	}

	static JSONObject read(byte[] data) {
		try {
			return new JSONObject(new String(data, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IllegalArgumentException("not an encoded message content", e);
		}
	}

	/** The fields of a content. */
	interface Fields {
		JSONObject json() throws JSONException;
	}

	/** The encoding of a content's fields (UTF-8 JSON); null when they cannot be written. */
	static byte[] write(Fields fields) {
		try {
			return fields.json().toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return null;
		}
	}

	static Uri uri(JSONObject json, String key) {
		return json.has(key) ? Uri.parse(json.optString(key)) : null;
	}
}

package com.telvinex.occasion.codec;

/**
 * A collection of utility functions to process byte arrays.
 */
public final class BytesUtils {

	public static String bytesToString(byte[] bb) {
		// A null array gives null rather than an empty string.
		return bb == null ? null : new String(bb, CodecCharsets.DEFAULT_CHARSET);
	}

}

package com.telvinex.occasion.codec;

import java.nio.charset.Charset;

/**
 * Charsets used by the codecs.
 */
public final class CodecCharsets {

	public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

}

/*
 * Encodes bytes to base64 text and back, using a fresh buffer for every call. run feeds the whole
 * input once, then calls again with a negative length, which flushes the partial last unit and
 * sets eof. It then copies everything written into an exact-size array through readResults; empty
 * input gives an empty array.
 */
package com.telvinex.occasion.codec;

/**
 * Standard base64 (RFC 4648 alphabet, '=' padding, no line chunking) over BaseNCodec.
 */
public final class ByteCodec extends BaseNCodec {

	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(CodecCharsets.DEFAULT_CHARSET);

	/**
	 * Reverse lookup from an ASCII byte to its 6-bit value, -1 for bytes outside the alphabet; for
	 * example 'A' maps to 0 and '/' to 63.
	 */
	private static final int[] VALUES = new int[128];

	static {
		java.util.Arrays.fill(VALUES, -1);
		for (int i = 0; i < ALPHABET.length; i++) {
			VALUES[ALPHABET[i]] = i;
		}
	}

	private ByteCodec() {
		// Line length 0 turns chunking off, so no separators are written.
		super(3, 4, 0, 0);
	}

	public static String encode(byte[] data) {
		return BytesUtils.bytesToString(new ByteCodec().run(data, true));
	}

	public static byte[] decode(String text) {
		return new ByteCodec().run(text.getBytes(CodecCharsets.DEFAULT_CHARSET), false);
	}

	private byte[] run(byte[] in, boolean encoding) {
		CodecBuffer buf = new CodecBuffer();
		if (encoding) {
			encode(in, 0, in.length, buf);
			encode(in, 0, -1, buf);
		} else {
			decode(in, 0, in.length, buf);
			decode(in, 0, -1, buf);
		}
		byte[] out = new byte[buf.pos - buf.readPos];
		readResults(out, 0, out.length, buf);
		return out;
	}

	/** Encodes inAvail bytes; a negative inAvail ends the input and writes the last unit with padding. */
	@Override
	void encode(byte[] in, int inPos, int inAvail, CodecBuffer buf) {
		if (buf.eof) {
			return;
		}
		if (inAvail < 0) {
			buf.eof = true;
			if (buf.modulus == 0) {
				return;
			}
			byte[] out = ensureCapacity(4, buf);
			// The shift left-aligns the leftover bits within 24: one byte is followed by two pad
			// characters, two bytes by one; "M" becomes "TQ==".
			int bits = buf.ibitWorkArea << (buf.modulus == 1 ? 16 : 8);
			out[buf.pos++] = ALPHABET[(bits >> 18) & 0x3f];
			out[buf.pos++] = ALPHABET[(bits >> 12) & 0x3f];
			out[buf.pos++] = buf.modulus == 1 ? pad : ALPHABET[(bits >> 6) & 0x3f];
			out[buf.pos++] = pad;
			return;
		}
		for (int i = 0; i < inAvail; i++) {
			// Three bytes build up 24 bits, which then give four 6-bit characters; "Man" becomes
			// "TWFu".
			buf.ibitWorkArea = (buf.ibitWorkArea << 8) | (in[inPos + i] & 0xff);
			buf.modulus = (buf.modulus + 1) % 3;
			if (buf.modulus == 0) {
				byte[] out = ensureCapacity(4, buf);
				for (int shift = 18; shift >= 0; shift -= 6) {
					out[buf.pos++] = ALPHABET[(buf.ibitWorkArea >> shift) & 0x3f];
				}
				buf.ibitWorkArea = 0;
			}
		}
	}

	/** Decodes inAvail characters, skipping any that are not in the alphabet; stops at the first pad. */
	@Override
	void decode(byte[] in, int inPos, int inAvail, CodecBuffer buf) {
		if (buf.eof) {
			return;
		}
		if (inAvail < 0) {
			buf.eof = true;
		}
		for (int i = 0; i < inAvail && !buf.eof; i++) {
			byte b = in[inPos + i];
			if (b == pad) {
				buf.eof = true;
			} else if (isAlphabetByte(b)) {
				buf.ibitWorkArea = (buf.ibitWorkArea << 6) | VALUES[b];
				buf.modulus = (buf.modulus + 1) % 4;
				if (buf.modulus == 0) {
					byte[] out = ensureCapacity(3, buf);
					out[buf.pos++] = (byte) (buf.ibitWorkArea >> 16);
					out[buf.pos++] = (byte) (buf.ibitWorkArea >> 8);
					out[buf.pos++] = (byte) buf.ibitWorkArea;
					buf.ibitWorkArea = 0;
				}
			}
		}
		// Leftover characters at the end: two carry 12 bits whose top 8 form one byte, three carry
		// 18 bits whose top 16 form two bytes; "TQ" gives 0x4D. A single leftover character gives
		// no byte.
		if (buf.eof && buf.modulus > 1) {
			byte[] out = ensureCapacity(2, buf);
			if (buf.modulus == 2) {
				out[buf.pos++] = (byte) (buf.ibitWorkArea >> 4);
			} else {
				out[buf.pos++] = (byte) (buf.ibitWorkArea >> 10);
				out[buf.pos++] = (byte) (buf.ibitWorkArea >> 2);
			}
			buf.modulus = 0;
		}
	}

	@Override
	protected boolean isAlphabetByte(byte value) {
		// Negative bytes, such as parts of multi-byte UTF-8 characters, are rejected before they
		// could index the table.
		return value >= 0 && value < VALUES.length && VALUES[value] != -1;
	}
}

package com.telvinex.occasion.codec;

import java.util.Arrays;

/**
 * Base for codecs that turn 3-byte units into 4-byte encoded units, with optional line chunking.
 * Subclasses supply encode, decode and the alphabet test.
 */
public abstract class BaseNCodec {
	/**
	 * Per-stream state: an output buffer with separate read and write positions, plus work areas
	 * carried between encode or decode calls.
	 */
	static final class CodecBuffer {
		byte[] buffer;
		/**
		 * Position where the next valid data will be read from the buffer.
		 */
		int readPos;
		/** Position where the next data can be written in the buffer. */
		int pos;
		int currentLinePos;
		int modulus;
		boolean eof;
		int ibitWorkArea;
		long lbitWorkArea;

		@Override
		public final String toString() {
			return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " + "modulus=%s, pos=%s, readPos=%s]", this.getClass().getSimpleName(), Arrays.toString(buffer), Integer.valueOf(currentLinePos),
					Boolean.valueOf(eof), Integer.valueOf(ibitWorkArea), Long.valueOf(lbitWorkArea), Integer.valueOf(modulus), Integer.valueOf(pos), Integer.valueOf(readPos));
		}
	}

	protected final byte pad;

	protected final int lineLength;

	private final int lineSeparatorSize;

	private final int unitBytes;
	private final int encodedUnitSize;

	/**
	 * @deprecated use {@link #pad} instead.
	 */
	@Deprecated
	protected final byte padByte = (byte) '=';

	/**
	 * Creates a new codec. The unit sizes are always 3 and 4 bytes; only the line settings are taken from the arguments.
	 * 
	 * @param pUnitBytes
	 *            not used.
	 * @param pUnitEncodeSize
	 *            not used.
	 * @param pLineLength
	 *            if > 0, use chunking with a length <code>pLineLength</code>
	 * @param pLineSeparatorSize
	 *            the number of bytes used to separate chunks. Only used if <code>pLineLength</code> > 0.
	 */
	protected BaseNCodec(final int pUnitBytes, final int pUnitEncodeSize, final int pLineLength, final int pLineSeparatorSize) {
		this(3, 4, pLineLength, pLineSeparatorSize, (byte) '=');
	}

	/**
	 * Creates a new codec.
	 * 
	 * @param pUnitBytes
	 *            converts encoded data in chunks of this many bytes.
	 * @param pUnitEncodeSize
	 *            converts this many bytes.
	 * @param pLineLength
	 *            if > 0, use chunking with a length <code>pLineLength</code>
	 * @param pLineSeparatorSize
	 *            the number of bytes used to separate chunks. Only used if <code>pLineLength</code> > 0.
	 * @param pad
	 *            byte used as padding byte.
	 */
	private BaseNCodec(final int pUnitBytes, final int pUnitEncodeSize, final int pLineLength, final int pLineSeparatorSize, final byte pad) {
		unitBytes = pUnitBytes;
		encodedUnitSize = pUnitEncodeSize;
		// Line length is rounded down to whole encoded units. It is 0 (no chunking) unless both
		// length and separator size are positive. Example: 78 with unit 4 becomes 76.
		lineLength = (pLineLength > 0 && pLineSeparatorSize > 0) ? pLineLength / pUnitEncodeSize * pUnitEncodeSize : 0;
		lineSeparatorSize = pLineSeparatorSize;

		this.pad = pad;
	}

	abstract void decode(byte[] in, int inPos, int inAvail, CodecBuffer buf);

	abstract void encode(byte[] in, int inPos, int inAvail, CodecBuffer buf);

	/**
	 * Returns whether or not the <code>octet</code> is in the current alphabet. Does not allow whitespace or pad.
	 * 
	 * @param value
	 *            The value to test
	 * @return <code>true</code> if the value is defined in the the current alphabet, <code>false</code> otherwise.
	 */
	protected abstract boolean isAlphabetByte(byte value);

	/**
	 * Makes sure the buffer can hold <code>minCapacity</code> more bytes, creating it or doubling its size.
	 * 
	 * @param minCapacity
	 *            the minimal capacity
	 * @param context
	 *            the context to be used
	 * @return the current buffer
	 */
	protected final byte[] ensureCapacity(final int minCapacity, final CodecBuffer context) {
		// A first buffer is 8192 bytes and both positions are reset. Later growth doubles the size
		// and keeps pos and readPos.
		if (context.buffer == null || context.buffer.length < context.pos + minCapacity) {
			if (context.buffer == null) {
				context.buffer = new byte[8192];
				context.pos = 0;
				context.readPos = 0;
			} else {
				byte[] tmp = new byte[context.buffer.length * 2];
				System.arraycopy(context.buffer, 0, tmp, 0, context.buffer.length);
				context.buffer = tmp;
			}
		}
		return context.buffer;
	}

	/**
	 * Tests whether the given array contains at least one pad byte or byte of the alphabet.
	 * 
	 * @param arrayOctet
	 *            byte array to test
	 * @return <code>true</code> if a pad or alphabet byte is found; <code>false</code> if none is found or the array is null
	 */
	protected final boolean containsAlphabetOrPad(final byte[] arrayOctet) {
		// Null and empty arrays both give false.
		if (arrayOctet == null) {
			return false;
		}
		for (final byte element : arrayOctet) {
			if (pad == element || isAlphabetByte(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Extracts buffered data into the start of the provided byte[] array, up to a maximum of bAvail bytes. Returns how many bytes were actually extracted.
	 * 
	 * @param b
	 *            byte[] array to extract the buffered data into.
	 * @param bPos
	 *            not used; data is always written from position 0.
	 * @param bAvail
	 *            amount of bytes we're allowed to extract. We may extract fewer (if fewer are available).
	 * @param context
	 *            the context to be used
	 * @return The number of bytes successfully extracted into the provided byte[] array, or -1 at end of data.
	 */
	final int readResults(final byte[] b, final int bPos, final int bAvail, final CodecBuffer context) {
		if (context.buffer != null) {
			// Copies at most the unread bytes (pos - readPos), always into b starting at index 0.
			final int len = Math.min(context.buffer != null ? (context.pos - context.readPos) : 0, bAvail);
			System.arraycopy(context.buffer, context.readPos, b, 0, len);
			context.readPos += len;
			// Once everything written has been read, the buffer is dropped, so the next
			// ensureCapacity starts a fresh one.
			if (context.readPos >= context.pos) {
				context.buffer = null;
			}
			return len;
		}
		// With no buffer, -1 signals end of data only after eof is set; otherwise 0 means nothing
		// is ready yet.
		return context.eof ? -1 : 0;
	}

	/**
	 * Calculates the amount of space needed to encode the supplied array.
	 * 
	 * @param pArray
	 *            byte[] array which will later be encoded
	 * @return amount of space needed to encoded the supplied array. Returns a long since a max-len array will require > Integer.MAX_VALUE
	 */
	public final long getEncodedLength(final byte[] pArray) {
		// Calculate non-chunked size - rounded up to allow for padding
		// cast to long is needed to avoid possibility of overflow
		long len = (((pArray.length + unitBytes - 1) / unitBytes) * (long) encodedUnitSize);
		// Example: 10 bytes need 4 units, giving 16 bytes. With lineLength 76 and separator size
		// 2, one separator is added, giving 18.
		if (lineLength > 0) { // We're using chunking
			// Round up to nearest multiple
			len += ((len + lineLength - 1) / lineLength) * lineSeparatorSize;
		}
		return len;
	}
}

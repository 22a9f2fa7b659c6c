package com.telvinex.occasion;

import org.robolectric.shadows.ShadowAudioRecord;

/** A microphone for Robolectric's AudioRecord: a 440 Hz tone, delivered as fast as a real one records (so a recording lasts as long as it is held). */
public final class Microphone {
	private Microphone() {
	}

	public static void on() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, sample++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
				}
				try {
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}
}

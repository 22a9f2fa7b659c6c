/*
 * Declares native entry points for an MP3 encoder; initDefaults forwards its four settings to init
 * with the quality argument fixed at 7.
 */
package com.telvinex.occasion.keep;

public class SimpleLame {
	
	public static void initDefaults(int sampleRate, int channel, int mp3SampleRate, int mp3BitRate)
	{
		init(sampleRate, channel, mp3SampleRate, mp3BitRate, 7);
	}
	
	public native static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality);
	
	public native static int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);
	
	public native static int flush(byte[] mp3buf);
	
	public native static void close();
	
}

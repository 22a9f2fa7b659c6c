package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.telvinex.occasion.Microphone;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The MP3 test screen of the other version: records the microphone to /sdcard/mezzo.mp3 through the native encoder and plays it. */
@RunWith(RobolectricTestRunner.class)
public class MP3ActivityTest {

	@Test
	public void recordsAnMp3AndPlaysItBack() throws Exception {
		TestSupport.start();
		Microphone.on();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		MP3Activity act = Robolectric.buildActivity(MP3Activity.class).setup().get();
		TextView status = act.findViewById(R.id.StatusTextView);

		act.findViewById(R.id.StartButton).performClick();
		await("the recording starts", () -> status.getText().length() > 0);
		Thread.sleep(1500);
		act.findViewById(R.id.StopButton).performClick();
		await("the recording ends", () -> status.getText().length() == 0);

		byte[] mp3 = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "mezzo.mp3").toPath());
		// MPEG frames of 288 bytes (8 kHz, 32 kbit/s) from the first byte on: about 4000 bytes a second
		assertEquals(0xFF, mp3[0] & 0xFF);
		assertEquals(0xE0, mp3[1] & 0xE0);
		assertTrue(mp3.length + " bytes", mp3.length > 4000 && mp3.length < 20000);

		act.findViewById(R.id.PlayButton).performClick();
		assertTrue(act.player.playing);
	}
}

/*
 * Checks the image screens with one 120 by 80 PNG made before each test. ImageAct and ViewImageAct
 * show a local file by path. ImageShowAct downloads the same bytes from the test back end, saves a
 * copy and sends a file back as its result; a view-only instance closes from its back arrow.
 * Showing a width of 120 proves each viewer decoded that image, and byte comparisons prove the
 * saved and sent files are unchanged. The last test checks the share panel of TestShareAct.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;

/** The image viewers (a local file; a web image downloaded, saved and sent) and the share panel of TestShareAct. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {

	/**
	 * Encoded at quality 100 in setUp; PNG is lossless, so the saved and sent files can be
	 * compared byte for byte.
	 */
	private byte[] png;

	@Before
	public void setUp() {
		TestSupport.start();
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
	}

	/**
	 * Returns the width of the bitmap the ImageView shows. It throws if the drawable is not a
	 * BitmapDrawable, or if there is none.
	 */
	private static int shownWidth(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void imageActAndViewImageActShowALocalFile() throws Exception {
		// The file lives in the app's cache dir. ImageAct and ViewImageAct both take its absolute
		// path as "path".
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
		Files.write(file.toPath(), png);
		Intent intent = new Intent().putExtra("path", file.getAbsolutePath());
		ImageAct image = Robolectric.buildActivity(ImageAct.class, intent).setup().get();
		assertEquals(120, shownWidth(image, R.id.act_image_icon));
		// A tap anywhere on the root closes ImageAct.
		image.findViewById(R.id.act_image_root).performClick();
		assertTrue(image.isFinishing());

		ViewImageAct view = Robolectric.buildActivity(ViewImageAct.class, intent).setup().get();
		assertEquals(120, shownWidth(view, R.id.act_view_image_icon));
	}

	@Test
	public void imageShowActDownloadsTheWebImageSavesItAndSendsIt() throws Exception {
		TestSupport.loggedIn("Me", 1);
		BackEnd.shared().state().putFile("web.png", png);
		// The test back end serves the image under /files/web.png. Type 1 opens the screen with a
		// send button; the second instance below has no "type" and is view-only.
		Intent intent = new Intent().putExtra("webUrl", BackEnd.shared().root() + "/files/web.png").putExtra("type", 1);
		ActivityController<ImageShowAct> controller = Robolectric.buildActivity(ImageShowAct.class, intent).setup();
		ImageShowAct show = controller.get();
		// Opened to view only (no send button), a tap on the back arrow closes the screen.
		ImageShowAct view = Robolectric.buildActivity(ImageShowAct.class, new Intent().putExtra("webUrl", intent.getStringExtra("webUrl"))).setup().get();
		View back = view.findViewById(R.id.act_show_image_back);
		// Down and up events five pixels inside the back arrow, sent to the decor view, exercise
		// real touch dispatch rather than performClick. The main looper is then idled so the
		// queued click runs.
		int[] at = new int[2];
		back.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());

		// The download is asynchronous, so the test waits for a drawable, then checks that the
		// loading indicator is gone.
		await("the downloaded image", () -> ((ImageView) show.findViewById(R.id.act_show_image)).getDrawable() != null);
		assertEquals(120, shownWidth(show, R.id.act_show_image));
		assertEquals(View.GONE, show.findViewById(R.id.act_show_image_loading).getVisibility());

		show.findViewById(R.id.act_show_image_save).performClick();
		assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
		// Saved copies carry a "save_" prefix in the app's occasion dir. The last entry in the
		// listing is compared with the PNG bytes.
		File[] saved = FileUtils.getOccasionDir().listFiles((dir, name) -> name.startsWith("save_"));
		assertArrayEquals(png, Files.readAllBytes(saved[saved.length - 1].toPath()));

		show.findViewById(R.id.act_show_image_send).performClick();
		assertTrue(show.isFinishing());
		// Send finishes the screen with a result whose "path" names the file handed back.
		File sent = new File(shadowOf(show).getResultIntent().getStringExtra("path"));
		// The screen is paused, stopped and destroyed before the file is read, so the sent file
		// has to outlive the screen.
		controller.pause().stop().destroy();
		assertArrayEquals(png, Files.readAllBytes(sent.toPath()));
	}

	@Test
	public void testShareActOpensTheSharePanel() {
		TestShareAct share = Robolectric.buildActivity(TestShareAct.class).setup().get();
		share.findViewById(R.id.share).performClick();
		ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The share panel is a list dialog of four items, with WEIXIN first.
		assertEquals(4, panel.getItems().length);
		assertEquals("WEIXIN", panel.getItems()[0].toString());
	}
}

/*
 * Follows a post from the feed's edit button to the feed row. The post screen rejects empty text;
 * a picture is then picked through AddImageUploadAct, which returns the path of a compressed copy;
 * the post is submitted and stored by the back end with its uploaded image. Each screen is built
 * by hand from the intent its caller started, and results are relayed with receiveResult, because
 * separately built Robolectric activities do not pass results to each other.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;
import standin.BarOps;
import standin.State;

/** Publishing a post with a picture from the feed's edit button. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	private State.Account me;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		// The session's user type is also set to 2, and with it the feed for the user's own id is
		// expected to show the edit button.
		me = TestSupport.loggedIn("Me", 2);
		((ApplicationEx) RuntimeEnvironment.getApplication()).userSession.userType = 2;
	}

	@Test
	public void aPostWithAPictureIsUploadedPublishedAndShownInTheFeed() throws Exception {
		// The feed is opened for the logged-in user's own id.
		OccasionBarTotalAct feed = Robolectric.buildActivity(OccasionBarTotalAct.class,
				new Intent().putExtra("userid", me.userId)).setup().get();
		View edit = feed.findViewById(R.id.act_occasion_bar_total_btn_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		Intent editIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
		DynamicReleaseAct release = Robolectric.buildActivity(DynamicReleaseAct.class, editIntent).setup().get();

		release.findViewById(R.id.act_dynamic_submit).performClick();
		// Submitting with no text is refused before anything is uploaded.
		assertEquals("请填写您的动态", ShadowToast.getTextOfLatestToast());

		// the picture: AddImageUploadAct's picker, the gallery, a compressed copy back to the post screen
		release.findViewById(R.id.act_dynamic_img_add).performClick();
		Intent addIntent = shadowOf(release).getNextStartedActivityForResult().intent;
		AddImageUploadAct add = Robolectric.buildActivity(AddImageUploadAct.class, addIntent).setup().get();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// After the gallery result, the picker closes on its own and returns the path of its copy.
		assertTrue(add.isFinishing());
		String path = shadowOf(add).getResultIntent().getStringExtra("path");
		// The copy is a JPEG file, not the PNG that was picked.
		assertTrue(path.endsWith(".jpg") && new File(path).isFile());
		shadowOf(release).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

		((EditText) release.findViewById(R.id.act_dynamic_content)).setText(" hello ");
		release.findViewById(R.id.act_dynamic_submit).performClick();
		// The post screen finishes only once the upload and the publish have completed.
		await("published", () -> release.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
		BarOps.Post post = Bars.posts().byId.values().iterator().next();
		// The text is trimmed, so " hello " is stored as "hello".
		assertEquals("hello", post.words);
		// Stripping the server root and "/files/" from the image URL leaves the key under which
		// the back end keeps the file.
		String key = post.images.get(0).substring(BackEnd.shared().root().length() + "/files/".length());
		assertEquals(new File(path).length(), BackEnd.shared().state().file(key).length);

		// The OK result makes the feed load its posts again.
		shadowOf(feed).receiveResult(editIntent, Activity.RESULT_OK, null);
		ListView list = feed.findViewById(R.id.act_occasion_bar_total_list);
		await("the feed shows it", () -> list.getCount() == 1);
		// A post with an image shows a thumbnail in its feed row.
		assertEquals(View.VISIBLE, Bars.barRow(list, "hello").findViewById(R.id.item_occasion_bar_total_thumb).getVisibility());
	}
}

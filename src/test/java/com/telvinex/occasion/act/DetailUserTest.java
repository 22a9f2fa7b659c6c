/*
 * Drives the detail screens against the fixture's back end, seeding accounts, photos, posts,
 * follows and chat states before each screen opens. The other user's screen is opened from a
 * UserInfo extra and then fills its profile, photo pager and post thumbnail from the back end;
 * following and applying to chat are checked both on screen and in the back end's data. The own
 * screen reads cached labels from DBManager and plays the avatar's video through a shadow player
 * with a set duration. The last test covers a pending application and a screen started without a
 * user.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.adapter.DetailUserImageAdapter;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.TimeUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.SocialOps;
import standin.State;

/** The detail screens of a user: another user's (profile, photos, follow, apply to chat) and one's own. */
@RunWith(RobolectricTestRunner.class)
public class DetailUserTest extends SocialFixture {

	/**
	 * Views are looked up from the decor view, which holds both the screen's views and the
	 * included profile unit.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void anotherUsersDetailShowsTheProfileAndPhotosAndFollowsAndAppliesToChat() throws Exception {
		State.Account other = user("Rose");
		other.userType = 2;
		Calendar birth = Calendar.getInstance();
		birth.set(1995, Calendar.AUGUST, 1);
		// The back end keeps birthdays in seconds.
		other.birthday = birth.getTimeInMillis() / 1000;
		other.signature = "hello";
		// Three tags make the third label view visible below.
		other.tagIds.addAll(Arrays.asList(10002, 10004, 10007));
		String photoUrl = file("p7.png", Color.RED);
		SocialOps.data(state).images.put(other.userId, new java.util.LinkedHashMap<>(java.util.Map.of(7, photoUrl)));
		// One post with a picture gives the post count of 1 and the picture for the first
		// thumbnail.
		SocialOps.posted(state, other.userId, file("bar1.png", Color.GREEN));
		// Only id, name and type go into the extra; everything else on the screen comes from the
		// back end.
		UserInfo item = new UserInfo();
		item.userId = other.userId;
		item.userName = other.nickName;
		item.userType = 2;

		DetailOtherUserAct act = Robolectric.buildActivity(DetailOtherUserAct.class,
				new Intent().putExtra("itemuser", item)).setup().get();
		View root = act.getWindow().getDecorView();
		await("the profile", () -> "hello".equals(text(root, R.id.unit_detail_user_signature)));
		assertEquals("Rose", text(root, R.id.act_detail_other_user_title));
		// The age is computed from the same birth time with TimeUtil.getAge, so the expectation
		// holds on any current date.
		assertEquals(TimeUtil.getAge(birth.getTimeInMillis(), 0) + "岁", text(root, R.id.unit_detail_user_age));
		assertEquals("狮子座", text(root, R.id.unit_detail_user_constellation));
		assertTrue(shown(root, R.id.unit_detail_user_label_3));
		assertEquals("1", text(root, R.id.unit_detail_user_dynamic_num));
		// the photo is downloaded into the pager, the post's picture into the first thumbnail
		DetailUserImageAdapter pager = (DetailUserImageAdapter) ((ViewPager) root.findViewById(R.id.unit_detail_user_image_pager)).getAdapter();
		assertEquals(1, pager.getCount());
		await("the photo", () -> pager.items.get(0).bitmap != null);
		// The downloaded photo's local path is recorded in DBManager's image store for the same
		// request, so later loads can reuse the file.
		assertEquals(pager.items.get(0).userInfo.localPath, DBManager.getInstance(app).getImagePath(new ImageDownloadRequest(photoUrl, 1))); // cached
		ImageView thumb = root.findViewById(R.id.unit_detail_user_dynamic_one);
		await("the thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable);

		// follow, then unfollow: the followers count follows
		assertTrue(shown(root, R.id.favorite_get));
		root.findViewById(R.id.favorite_get).performClick();
		await("followed", () -> shown(root, R.id.favorite_detele));
		assertEquals("1", text(root, R.id.favorite_count_two));
		assertTrue(SocialOps.data(state).follows(me.userId, other.userId));
		root.findViewById(R.id.favorite_detele).performClick();
		await("unfollowed", () -> shown(root, R.id.favorite_get));
		assertEquals("0", text(root, R.id.favorite_count_one));
		assertFalse(SocialOps.data(state).follows(me.userId, other.userId));

		// apply to chat
		root.findViewById(R.id.act_detail_other_user_chat_apply).performClick();
		await("applied", () -> act.userInfo.chatState == 1);
		await("the applying image", () -> shadowOf(((ImageView) root.findViewById(R.id.act_detail_other_user_chat_apply))
				.getDrawable()).getCreatedFromResId() == R.drawable.txt_green_img_apply_chat_doing);
		// The back end keeps chat state 1 for this pair, the same value the screen's chatState
		// shows.
		assertEquals(Integer.valueOf(1), SocialOps.data(state).chats.get(me.userId).get(other.userId));
	}

	@Test
	public void ownDetailShowsTheCachedLabelsAndPhotosAndItsEditButtonOpensTheEditor() throws Exception {
		DBManager db = DBManager.getInstance(app);
		db.setValue("datacheck_label_1", "10001"); // as the identity check stores them
		db.setValue("datacheck_label_2", "10003");
		SocialOps.data(state).images.put(me.userId, new java.util.LinkedHashMap<>(java.util.Map.of(3, file("me3.png", Color.RED))));
		me.signature = "mine";
		app.userSession.videoUrl = backEnd.root() + "/files/me.mp4";
		// The player is told the video lasts 1000 ms, so idling two seconds below runs it to its
		// end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.userSession.videoUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));

		DetailLoginUserAct act = Robolectric.buildActivity(DetailLoginUserAct.class).setup().get();
		View root = act.getWindow().getDecorView();
		assertEquals("Me", text(root, R.id.act_detail_login_user_title));
		// Two cached labels show the second label view and hide the third.
		assertTrue(shown(root, R.id.unit_detail_user_label_2));
		assertFalse(shown(root, R.id.unit_detail_user_label_3));
		await("the profile", () -> "mine".equals(text(root, R.id.unit_detail_user_signature)));
		DetailUserImageAdapter pager = (DetailUserImageAdapter) ((ViewPager) root.findViewById(R.id.unit_detail_user_image_pager)).getAdapter();
		assertEquals(2, pager.getCount()); // the avatar and the photo
		await("the avatar", () -> pager.items.get(0).bitmap != null);
		// The indicator has one child per page of the pager.
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.unit_detail_user_indicator_layout)).getChildCount());

		// the avatar's video plays to its end and the play button is back; a tap on the page keeps it shown
		DetailUserImageAdapter.ImageHolder avatar = pager.items.get(0);
		avatar.playView.performClick();
		assertFalse(avatar.playView.isShown());
		// Two seconds go past the 1000 ms video, so completion shows the play button again and
		// clears currentItem.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(avatar.playView.isShown());
		assertNull(pager.currentItem);
		avatar.itemView.performClick();
		assertTrue(avatar.itemView.isShown());

		root.findViewById(R.id.act_detail_login_user_edit).performClick();
		assertEquals(CompileAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReopenedDetailShowsTheStandingApplicationAndASecondOneIsRefused() {
		State.Account other = user("Ann");
		other.userType = 2;
		// State 1 is already stored for this pair, so the screen shows the pending application and
		// a second one is refused.
		SocialOps.data(state).chats.put(me.userId, new java.util.HashMap<>(java.util.Map.of(other.userId, 1)));
		UserInfo item = new UserInfo();
		item.userId = other.userId;
		item.userType = 2;
		DetailOtherUserAct act = Robolectric.buildActivity(DetailOtherUserAct.class,
				new Intent().putExtra("itemuser", item)).setup().get();
		ImageView apply = act.findViewById(R.id.act_detail_other_user_chat_apply);
		await("the application shown", () -> shadowOf(apply.getDrawable()).getCreatedFromResId() == R.drawable.txt_green_img_apply_chat_doing);
		apply.performClick();
		await("the refusal", () -> "已经申请过了，不能重复申请".equals(ShadowToast.getTextOfLatestToast()));

		// Without the "itemuser" extra the screen toasts during setup, so the toast is read
		// without waiting.
		Robolectric.buildActivity(DetailOtherUserAct.class).setup(); // started without a user
		assertEquals("无法获得item", ShadowToast.getTextOfLatestToast());
	}
}

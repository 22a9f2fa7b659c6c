/*
 * Tests the gift panel and the received-gift screen. panel() makes a ChatPair with the given
 * coins, opens GiftPanelDlg over its private chat and waits until three gifts and the third one's
 * image are loaded and the tip is hidden. buy() selects a grid cell and presses OK. The
 * DrawnSurface shadow is installed for the whole class through @Config and gives SurfaceView a
 * holder whose canvas draws into a bitmap.
 */
package com.telvinex.occasion.dlg;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvinex.occasion.ChatPair;
import com.telvinex.occasion.R;
import com.telvinex.occasion.act.ChatPrivateAct;
import com.telvinex.occasion.act.GiftRecvAct;
import com.telvinex.occasion.chat.O2PresentMsg;
import com.telvinex.occasion.model.GiftItem;
import com.telvinex.occasion.ui.other.GiftAnimation;

import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Gifts in a chat: the gift panel lists, buys and sends a gift; the receiver's screen plays the gift animation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GiftTest.DrawnSurface.class)
public class GiftTest {

	/** A SurfaceView whose surface draws into a bitmap (Robolectric's own surface gives no canvas). */
	@Implements(SurfaceView.class)
	public static class DrawnSurface extends ShadowSurfaceView {
		/**
		 * One 480 by 800 bitmap per surface. Each lockCanvas returns a new Canvas on it, so every
		 * frame draws into the same pixels, and the dirty-rect variant ignores the rect.
		 */
		private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(frame);
			}

			@Override
			public Canvas lockCanvas(Rect dirty) {
				return lockCanvas();
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private ChatPair pair;

	@After
	public void close() {
		pair.close();
	}

	private GiftPanelDlg panel(int coins) throws Exception {
		pair = new ChatPair(coins);
		ChatPrivateAct chat = pair.privateChat();
		GiftPanelDlg panel = GiftPanelDlg.newInstance(chat, chat.messageHandler, pair.peer.userId);
		panel.show(chat.getSupportFragmentManager(), "gift");
		// The panel is ready only when the adapter exists with three gifts, the third has its
		// bitmap and the tip view is hidden.
		await("the gifts and their images", () -> panel.giftAdapter != null && panel.giftAdapter.getCount() == 3
				&& panel.giftAdapter.gifts.get(2).bitmap != null && panel.tipView.getVisibility() == View.GONE);
		return panel;
	}

	private static void buy(GiftPanelDlg panel, int position) {
		GridView grid = panel.getView().findViewById(R.id.dlg_gift_panel_grid);
		// The cell's own view is passed so the item click gets the real child.
		grid.performItemClick(grid.getChildAt(position), position, position);
		panel.getView().findViewById(R.id.dlg_gift_panel_ok).performClick();
	}

	@Test
	public void theGiftPanelBuysAGiftAndSendsItToThePeer() throws Exception {
		GiftPanelDlg panel = panel(100);
		String bought = panel.getString(R.string.text_succ_buy_gift);
		// The coin label shows the 100 coins the pair was made with.
		assertEquals("100", ((TextView) panel.getView().findViewById(R.id.dlg_gift_panel_money)).getText().toString());
		assertEquals("\u86cb\u7cd5", panel.giftAdapter.gifts.get(1).name);

		buy(panel, 1);
		RongIMClient.Message message = pair.toPeer();
		// The gift at position 1 costs 50 here: 100 coins leave 50.
		assertEquals(50, pair.me.otwobi);
		// The back end records the gift as a "given" entry from me to the peer ending in ":2".
		assertTrue(pair.gifts().given.contains(pair.me.userId + ">" + pair.peer.userId + ":2"));
		O2PresentMsg present = (O2PresentMsg) message.getContent();
		// The message is an O2PresentMsg with the extra "oncePresent". parseContent must run
		// before getPresent returns the gift.
		assertEquals("oncePresent", present.getExtra());
		present.parseContent();
		assertEquals("\u86cb\u7cd5", present.getPresent().name);
		await("the panel closes", () -> !panel.isAdded());
		assertEquals(bought, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGiftDearerThanTheCoinsIsNotBought() throws Exception {
		GiftPanelDlg panel = panel(30);
		// 30 coins are below that 50-coin price, so no entry is recorded, no message reaches the
		// peer and the panel stays open.
		buy(panel, 1);
		await("the refusal", () -> "\u6c27\u6c14\u5e01\u4e0d\u8db3".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(30, pair.me.otwobi);
		assertFalse(pair.gifts().given.contains(pair.me.userId + ">" + pair.peer.userId + ":2"));
		assertTrue(pair.peerIm.inbox.isEmpty());
		assertTrue(panel.isAdded());
	}

	@Test
	public void aReceivedGiftOpensWithSparksAndTheScreenCloses() throws Exception {
		pair = new ChatPair(0);
		GiftItem gift = new GiftItem();
		gift.name = pair.gifts().gifts.get(0).name;
		// The image URL points under the back end's root, and the activity is expected to load it
		// into presentBitmap.
		gift.imageUrl = pair.backEnd.root() + "/files/gift_1.png";
		GiftRecvAct act = Robolectric.buildActivity(GiftRecvAct.class, new Intent().putExtra("present", gift)).setup().get();
		GiftAnimation animation = (GiftAnimation) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		await("the gift image", () -> act.presentBitmap != null);

		// Robolectric never creates the surface, so the test calls each registered callback
		// itself. It reports the surface created, then changed to the bitmap's 480 by 800 size.
		DrawnSurface surface = Shadow.extract(animation);
		for (SurfaceHolder.Callback callback : surface.holder.getCallbacks()) {
			callback.surfaceCreated(surface.holder);
			callback.surfaceChanged(surface.holder, 0, 480, 800);
		}
		// Sparks must appear while the activity is still open; the activity then finishes on its
		// own once the animation ends.
		await("the sparks", () -> animation.getParticles().getParticles().size() > 0);
		assertFalse(act.isFinishing());
		await("the end of the animation", act::isFinishing);
	}
}

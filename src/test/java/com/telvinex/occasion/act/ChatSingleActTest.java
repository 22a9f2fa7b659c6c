/*
 * Exercises the one-to-one chat screen through a ChatPair, which provides the app, a back end, the
 * local user, a peer and the peer's IM client. open builds that pair with a coin balance,
 * optionally opens a chat of some minutes on the back end, then starts ChatSingleAct with the
 * pair's intent. The fields pair and act hold both objects for the helpers text, lastRow, texts
 * and tapMore. Tests send through the screen and read what reached the peer with toPeer, push
 * replies through peerIm, and await the adapter rows or toasts that the asynchronous replies
 * produce.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.ChatPair;
import com.telvinex.occasion.Microphone;
import com.telvinex.occasion.R;
import com.telvinex.occasion.adapter.ChatSingleAdapter;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ChatOps;
import standin.State;

/** The one-to-one chat screen of the other version, started by a host with the extras itemuser and needpay. */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleActTest {

	private ChatPair pair;
	private ChatSingleAct act;

	/**
	 * A negative minutes value skips opening the chat on the back end; zero opens one with no time
	 * left.
	 */
	private ChatSingleAct open(int coins, int minutes, boolean needPay) throws Exception {
		pair = new ChatPair(coins);
		if (minutes >= 0) {
			pair.backEnd.state().openChat(pair.me.userId, pair.peer.userId, minutes);
		}
		act = Robolectric.buildActivity(ChatSingleAct.class, pair.singleChat(needPay)).setup().get();
		return act;
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The rows of the message list as shown: each row's message text. */
	private ChatMessage lastRow() {
		// Reads the adapter's items list directly, so the check sees the model rows even before
		// the list has been laid out.
		ChatSingleAdapter adapter = (ChatSingleAdapter) ((ListView) act.findViewById(R.id.act_chat_single_list)).getAdapter();
		return adapter.items.get(adapter.items.size() - 1);
	}

	@Test
	public void textGoesToThePeerAndItsReplyShows() throws Exception {
		open(100, 61, false);
		assertEquals(pair.peer.nickName, text(R.id.act_chat_single_title));
		// Waits until the timer reads 01:00 and sending is enabled, which shows that the chat
		// state has arrived from the back end.
		await("the remaining time", () -> text(R.id.act_chat_single_time).equals("01:00") && act.sendButton.isEnabled());

		act.inputEdit.setText("\u4f60\u597d");
		act.findViewById(R.id.act_chat_single_btn_send).performClick();
		// toPeer returns the next message that the peer's client received.
		RongIMClient.Message sent = pair.toPeer();
		assertEquals("\u4f60\u597d", ((TextMessage) sent.getContent()).getContent());
		await("the input is cleared", () -> act.inputEdit.getText().length() == 0);

		// a third user's message keeps its unread mark; the peer's reply shows
		State.Account third = pair.backEnd.state().newAccount("137" + (10000000 + State.randomInt(89999999)), "pw");
		// A separate client connected with the third account's token sends to me, so there is a
		// message outside this conversation.
		RongIMClient thirdIm = new RongIMClient();
		thirdIm.connect(third.rongCloudToken, null);
		thirdIm.sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(pair.me.userId), TextMessage.obtain("hey"), null);
		pair.peerIm.sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(pair.me.userId), TextMessage.obtain("hi"), null);
		await("the reply shows", () -> "hi".equals(lastRow().subject));
		// The peer's reply row has selectable set to false.
		assertTrue(!lastRow().selectable);
		// The third user's message stays counted as unread, because the open chat does not mark
		// other conversations read.
		assertEquals(1, DBManager.getInstance(act).getNotReadRecvMsgCount(third.userId, pair.me.userId));
	}

	@Test
	public void photoGoesToThePeerAndATapShowsItFullScreen() throws Exception {
		open(100, 61, false);
		await("the chat is open", () -> act.sendButton.isEnabled());
		// Writes a 400x300 magenta PNG to the cache so that the picker result has a real file to
		// send.
		File photo = new File(act.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		act.findViewById(R.id.act_chat_single_btn_add).performClick();
		// Item 1 of the add menu starts an ACTION_PICK intent; its result is fed back with the
		// file's URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		ImageMessage image = (ImageMessage) pair.toPeer().getContent();
		String url = image.getRemoteUri().toString();
		// The stored file's name is the last path segment of the remote URI. Its size must equal
		// the local copy kept in the row's remark.
		byte[] stored = pair.backEnd.state().file(url.substring(url.lastIndexOf('/') + 1));
		ChatMessage row = lastRow();
		assertEquals(MessageType.IMAGE, row.type);
		assertEquals(new File(row.remark).length(), stored.length);

		ListView list = act.findViewById(R.id.act_chat_single_list);
		// getView builds the last row directly, with no layout pass, so its image view can be
		// clicked.
		View shown = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		shown.findViewById(R.id.item_chat_single_image).performClick();
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(ViewImageAct.class.getName(), view.getComponent().getClassName());
		ViewImageAct full = Robolectric.buildActivity(ViewImageAct.class, view).setup().get();
		assertNotNull(((ImageView) full.findViewById(R.id.act_view_image_icon)).getDrawable());

		// The peer's photo arrives as an address: it is fetched, shown, and a tap opens it.
		pair.peerIm.sendMessage(RongIMClient.ConversationType.PRIVATE, Integer.toString(pair.me.userId),
				ImageMessage.obtain(null, Uri.fromFile(photo)), null);
		// Waits until the incoming row has a thumbnail. After that, remark points at the local
		// copy, whose size matches the sent file.
		await("the peer's photo shows", () -> !lastRow().selectable && lastRow().thumbnail != null);
		assertEquals(photo.length(), new File(lastRow().remark).length());
		shown = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		shown.findViewById(R.id.item_chat_single_image).performClick();
		assertEquals(lastRow().remark, shadowOf(act).getNextStartedActivity().getStringExtra("path"));

		// Reopened, the chat reads the peer's photo back from its history with only the address: it is fetched again.
		act.finish();
		// A fresh activity for the same pair reloads the conversation from its history.
		act = Robolectric.buildActivity(ChatSingleAct.class, pair.singleChat(false)).setup().get();
		list = act.findViewById(R.id.act_chat_single_list);
		List<ChatMessage> rows = ((ChatSingleAdapter) list.getAdapter()).items;
		int at = -1;
		// Keeps the index of the last image row whose position equals the peer's id.
		for (int i = 0; i < rows.size(); i++) {
			at = rows.get(i).type == MessageType.IMAGE && rows.get(i).position == pair.peer.userId ? i : at;
		}
		ChatMessage reread = rows.get(at);
		await("the peer's photo shows again", () -> reread.thumbnail != null);
		assertEquals(photo.length(), new File(reread.remark).length());
		list.getAdapter().getView(at, null, list).findViewById(R.id.item_chat_single_image).performClick();
		assertEquals(reread.remark, shadowOf(act).getNextStartedActivity().getStringExtra("path"));
	}

	/** The texts of the message rows, oldest first. */
	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (ChatMessage m : ((ChatSingleAdapter) ((ListView) act.findViewById(R.id.act_chat_single_list)).getAdapter()).items) {
			if (m.type == MessageType.TEXT) {
				texts.add(m.subject);
			}
		}
		return texts;
	}

	private void tapMore() {
		ListView list = act.findViewById(R.id.act_chat_single_list);
		assertEquals(MessageType.PREV, ((ChatMessage) list.getAdapter().getItem(0)).type);
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_prev_text).performClick();
	}

	@Test
	public void historyPagesInWithMore() throws Exception {
		pair = new ChatPair(100);
		DBManager db = DBManager.getInstance(pair.app);
		long start = System.currentTimeMillis() - 3600000;
		for (int i = 0; i < 16; i++) {
			int from = i % 2 == 0 ? pair.me.userId : pair.peer.userId;
			int to = pair.me.userId + pair.peer.userId - from;
			// Inserts 16 messages straight into the local store, alternating sender and receiver
			// and one second apart, with m0 the oldest.
			db.insertChatMsg("" + from, "" + to, start + i * 1000, start + i * 1000 + 500, 2, "m" + i, "", "", "", "", "2", "1", "0");
		}
		act = Robolectric.buildActivity(ChatSingleAct.class, pair.singleChat(false)).setup().get();
		// At first only the newest six are shown.
		assertEquals(Arrays.asList("m10", "m11", "m12", "m13", "m14", "m15"), texts());

		// The first tap on the PREV row loads the ten older messages. The second finds nothing
		// older and leaves a LABEL row at the top instead.
		tapMore();
		assertEquals(16, texts().size());
		assertEquals("m0", texts().get(0));
		tapMore();
		assertEquals(16, texts().size());
		assertEquals(MessageType.LABEL, ((ChatMessage) ((ListView) act.findViewById(R.id.act_chat_single_list)).getAdapter().getItem(0)).type);
	}

	@Test
	public void aChatWithNoTimeLeftEndsAndAPayingUserShortOfCoinsIsTold() throws Exception {
		// With three coins, zero minutes and needpay set, the screen ends the chat, shows this
		// toast, zeroes the timer and disables sending.
		open(3, 0, true);
		await("the end of the chat", () -> "\u6c27\u6c14\u5e01\u4e0d\u8db3,\u8bf7\u5145\u503c".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("00:00", text(R.id.act_chat_single_time));
		assertFalse(act.sendButton.isEnabled());
	}

	@Test
	public void theMenuBlocksAndUnblocksThePeerAndOpensTheComplaint() throws Exception {
		open(100, 61, false);
		await("the chat is open", () -> act.sendButton.isEnabled());
		act.findViewById(R.id.act_chat_single_more).performClick();
		assertEquals(View.VISIBLE, act.toolbar.getVisibility());
		// This is the key in the back end's blocked set: my id, '>', the peer's id. The local name
		// hides the field, hence this.pair below.
		String pair = this.pair.me.userId + ">" + this.pair.peer.userId;

		// Blocking hides the toolbar, sends the peer the defriend note, adds the key and shows the
		// unblock button. Unblocking reverses each of these.
		act.findViewById(R.id.act_chat_single_forbit).performClick();
		assertEquals(View.GONE, act.toolbar.getVisibility());
		assertEquals(act.getString(R.string.text_defriend_note), ((TextMessage) this.pair.toPeer().getContent()).getContent());
		assertTrue(ChatOps.data(this.pair.backEnd.state()).blocked.contains(pair));
		assertEquals(View.VISIBLE, act.findViewById(R.id.act_chat_single_friend).getVisibility());
		assertFalse(act.sendButton.isEnabled());

		act.findViewById(R.id.act_chat_single_friend).performClick();
		assertEquals(act.getString(R.string.text_dofriend_note), ((TextMessage) this.pair.toPeer().getContent()).getContent());
		assertFalse(ChatOps.data(this.pair.backEnd.state()).blocked.contains(pair));
		assertEquals(View.VISIBLE, act.findViewById(R.id.act_chat_single_forbit).getVisibility());
		assertTrue(act.sendButton.isEnabled());

		act.findViewById(R.id.act_chat_single_complaint).performClick();
		Intent complaint = shadowOf(act).getNextStartedActivity();
		assertEquals(ComplaintAct.class.getName(), complaint.getComponent().getClassName());
		assertEquals(this.pair.peer.userId, complaint.getIntExtra("touserid", 0));
	}

	@Test
	public void aHeldVoiceNoteGoesToThePeerWithItsLength() throws Exception {
		open(100, 61, false);
		await("the chat is open", () -> act.sendButton.isEnabled());
		// Switches the microphone on before the press-and-hold view is used to record.
		Microphone.on();
		act.findViewById(R.id.act_chat_single_btn_voice).performClick();
		assertEquals(View.VISIBLE, act.pressVoiceView.getVisibility());

		act.pressVoiceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The counter counts down from 60, so 58s means about two seconds have been held.
		await("two seconds held", () -> text(R.id.act_chat_single_record_second).equals("58s"));
		act.pressVoiceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

		VoiceMessage voice = (VoiceMessage) pair.toPeer().getContent();
		// A length of either 2 or 3 seconds is accepted, since the up event may arrive just after
		// the third second begins.
		assertTrue(voice.getDuration() + " s", voice.getDuration() == 2 || voice.getDuration() == 3);
		String url = voice.getUri().toString();
		assertEquals(MessageType.VOICE, lastRow().type);
		// The uploaded file on the back end has the same size as the local recording named in the
		// row's remark.
		assertEquals(new File(lastRow().remark).length(), pair.backEnd.state().file(url.substring(url.lastIndexOf('/') + 1)).length);
	}
}

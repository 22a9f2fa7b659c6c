package com.telvinex.occasion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvinex.occasion.act.ChatPrivateAct;
import com.telvinex.occasion.act.ChatSingleAct;
import com.telvinex.occasion.act.ViewImageAct;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.model.UserInfo;

import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackEnd;
import standin.GiftOps;
import standin.State;

/** Two users of the stand-in back end: me, logged in on this device with its IM connected, and a peer on its own IM client. */
public final class ChatPair {
	public final BackEnd backEnd = TestSupport.start();
	public final ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
	public final State.Account peer;
	public final State.Account me;
	public final RongIMClient peerIm = new RongIMClient();

	/** coins: what I own (on the back end and in the session, as a login shows it). */
	public ChatPair(int coins) throws Exception {
		peer = TestSupport.loggedIn("\u5c0f\u7ea2", 2);
		me = TestSupport.loggedIn("\u5c0f\u660e", 1);
		me.otwobi = coins;
		app.userSession.money = coins;
		ChatManager.getInstance(app).initRongCloud(true, app.userSession.rongToken, null);
		peerIm.connect(peer.rongCloudToken, null);
	}

	private ActivityController<ChatPrivateAct> privateChat;

	/** Closes the IM kit's chat screen, which the IM (a process-wide singleton) would otherwise go on telling of new messages. */
	public void close() {
		if (privateChat != null) {
			privateChat.destroy();
		}
	}

	public GiftOps.Data gifts() {
		return GiftOps.data(backEnd.state());
	}

	public UserInfo peerInfo() {
		UserInfo user = new UserInfo();
		user.userId = peer.userId;
		user.userName = peer.nickName;
		user.portraitUri = peer.avatorUrl;
		return user;
	}

	/** The intent a host starts ChatSingleAct with. */
	public Intent singleChat(boolean needPay) {
		return new Intent(app, ChatSingleAct.class).putExtra("itemuser", peerInfo()).putExtra("needpay", needPay);
	}

	/** The IM kit's chat screen with the peer, opened as the conversation list opens it (ChatManager.startPrivateChat). */
	public ChatPrivateAct privateChat() {
		ViewImageAct host = Robolectric.buildActivity(ViewImageAct.class).setup().get();
		ChatManager.getInstance(app).startPrivateChat(host, peerInfo(), peer.nickName);
		privateChat = Robolectric.buildActivity(ChatPrivateAct.class, shadowOf(host).getNextStartedActivity()).setup();
		return privateChat.get();
	}

	/** The next message the peer receives. */
	public RongIMClient.Message toPeer() {
		TestSupport.await("a message to the peer", () -> !peerIm.inbox.isEmpty());
		return peerIm.inbox.poll();
	}
}

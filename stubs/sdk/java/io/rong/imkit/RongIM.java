// Stand-in for the RongCloud IM kit (outside SDK, not available here): the app's one IM endpoint
// (a RongIMClient of the in-process hub) with the kit's listeners, blacklist calls and the
// private-chat screen, opened by the implicit intent ACTION_PRIVATE_CHAT that the app's manifest routes.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.RongIMClient;

public final class RongIM {
	public static final String ACTION_PRIVATE_CHAT = "io.rong.intent.action.PRIVATE_CHAT";

	private static RongIM instance;
	private final RongIMClient client = new RongIMClient();
	volatile OnSendMessageListener sendListener;
	private volatile OnReceiveMessageListener receiveListener;
	private volatile ConnectionStatusListener statusListener;
	/** The chat screen on show, which gets the incoming messages of its conversation. */
	static volatile RongSecActivity openChat;

	private RongIM() {
		client.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public void onReceived(RongIMClient.Message message, int left) {
				RongSecActivity chat = openChat;
				if (chat != null) chat.onIncoming(message);
				OnReceiveMessageListener listener = receiveListener;
				if (listener != null) listener.onReceived(message, left);
			}
		});
		client.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
				ConnectionStatusListener listener = statusListener;
				if (listener != null) listener.onChanged(ConnectionStatusListener.ConnectionStatus.valueOf(status.name()));
			}
		});
	}

	public static void init(Context context) {
		getInstance();
	}

	public static synchronized RongIM getInstance() {
		if (instance == null) instance = new RongIM();
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		getInstance().client.connect(token, callback);
	}

	/**
	 * The cache flag is ignored in this stub, unlike RongIM, where true has the kit cache the user
	 * info that the provider returns.
	 */
	public static void setGetUserInfoProvider(final GetUserInfoProvider provider, boolean cache) {
		RongIMClient.userInfoSource = provider == null ? null : provider::getUserInfo;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	/**
	 * receivePush is ignored in this stub, unlike RongIM, where true keeps push notifications
	 * arriving after the disconnect.
	 */
	public void disconnect(boolean receivePush) {
		client.disconnect();
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return ConnectionStatusListener.ConnectionStatus.valueOf(client.getCurrentConnectionStatus().name());
	}

	public void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	/** The listener is told of messages sent from the chat screen only. */
	public void setSendMessageListener(OnSendMessageListener listener) {
		sendListener = listener;
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	/** A message sent by the app shows on the open chat screen of its conversation once it is sent. */
	public void sendMessage(RongIMClient.ConversationType type, final String targetId, RongIMClient.MessageContent content,
			final RongIMClient.SendMessageCallback callback) {
		client.sendMessage(type, targetId, content, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(int messageId) {
				RongSecActivity chat = openChat;
				if (chat != null) chat.onSent(targetId);
				if (callback != null) callback.onSuccess(messageId);
			}

			@Override
			public void onError(int messageId, ErrorCode code) {
				if (callback != null) callback.onError(messageId, code);
			}

			@Override
			public void onProgress(int messageId, int percent) {
				if (callback != null) callback.onProgress(messageId, percent);
			}
		});
	}

	public void clearMessages(Context context, RongIMClient.ConversationType type, String targetId) {
		client.clearMessages(type, targetId);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Intent intent = new Intent(ACTION_PRIVATE_CHAT);
		intent.setPackage(context.getPackageName());
		intent.putExtra("targetId", targetId);
		intent.putExtra("title", title);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void getBlacklist(GetBlacklistCallback callback) {
		String[] ids = client.getBlacklist();
		if (ids != null) callback.onSuccess(ids);
		else callback.onError(RongIMClient.ErrorCallback.ErrorCode.NOT_CONNECTED);
	}

	public void getBlacklistStatus(String userId, GetBlacklistStatusCallback callback) {
		if (client.getCurrentUserId() != null) callback.onSuccess(client.isInBlacklist(userId));
		else callback.onError(RongIMClient.ErrorCallback.ErrorCode.NOT_CONNECTED);
	}

	public void addToBlacklist(String userId, OperationCallback callback) {
		answer(client.setBlacklisted(userId, true), callback);
	}

	public void removeFromBlacklist(String userId, OperationCallback callback) {
		answer(client.setBlacklisted(userId, false), callback);
	}

	private static void answer(boolean ok, OperationCallback callback) {
		if (callback == null) return;
		if (ok) callback.onSuccess();
		else callback.onError(RongIMClient.ErrorCallback.ErrorCode.NOT_CONNECTED);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus { UNKNOWN, CONNECTED, CONNECTING, DISCONNECTED }

		void onChanged(ConnectionStatus status);
	}

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	public interface OnSendMessageListener {
		/** Returns the message to send (or null to drop it). */
		RongIMClient.Message onSent(RongIMClient.Message message);
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface GetBlacklistCallback extends RongIMClient.ErrorCallback {
		void onSuccess(String[] userIds);

		void onError(ErrorCode code);
	}

	public interface GetBlacklistStatusCallback extends RongIMClient.ErrorCallback {
		void onSuccess(boolean inBlacklist);

		void onError(ErrorCode code);
	}

	public interface OperationCallback extends RongIMClient.ErrorCallback {
		void onSuccess();

		void onError(ErrorCode code);
	}
}

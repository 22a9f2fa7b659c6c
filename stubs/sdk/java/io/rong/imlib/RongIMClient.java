// Stand-in for the RongCloud IM client library (outside SDK, not available here): an in-process hub.
// Each RongIMClient is one endpoint; connect resolves its token to a user id through the stand-in
// back end (GET <root>/im/user?token=T) and registers it in the hub; sendMessage hands the message
// to the endpoint connected as the target, on the hub's worker thread (kept for it until it
// connects). Image and voice files are stored first through POST <root>/im/file?token=T&key=K. The target gets
// the content as the IM server carries it: encoded, then rebuilt by the content class's (byte[]) constructor.
// Blacklists and conversation histories are kept in the hub, per user.
// A test acts as the peer with its own endpoint: new RongIMClient(), connect(token, cb),
// sendMessage(...), and inbox / setOnReceiveMessageListener to receive.
package io.rong.imlib;

import android.net.Uri;
import android.os.Parcelable;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import standin.sdk.BackEndHttp;

public class RongIMClient {

	// ---- hub state (all guarded by HUB) ----
	private static final Object HUB = new Object();
	private static final Map<String, RongIMClient> online = new HashMap<String, RongIMClient>();
	private static final Map<String, List<Message>> offline = new HashMap<String, List<Message>>();
	private static final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
	private static final Map<String, List<Message>> histories = new HashMap<String, List<Message>>();
	private static final Map<String, String> tokenUsers = new HashMap<String, String>();
	private static final AtomicInteger nextId = new AtomicInteger(1);
	/** The server's send times go up by at least 1 ms per message (the app tells messages apart by sender, receiver and time). */
	private static final AtomicLong lastSentTime = new AtomicLong();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "im-standin-hub");
		t.setDaemon(true);
		return t;
	});

	/** Answers getUserInfo; the kit sets it from its GetUserInfoProvider. */
	public static volatile Function<String, UserInfo> userInfoSource;

	// ---- this endpoint ----
	private volatile String userId;
	private volatile String token;
	private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private volatile OnReceiveMessageListener receiveListener;
	private volatile ConnectionStatusListener statusListener;
	/** Every message this endpoint receives, in order (for tests acting as the peer). */
	public final BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();

	public RongIMClient() {
	}

	/** Resolves the token through the back end, registers this endpoint as its user, then calls back. */
	public void connect(String token, ConnectCallback callback) {
		setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
		String uid = resolveToken(token);
		if (uid == null) {
			setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
			if (callback != null) callback.onError(ErrorCallback.ErrorCode.TOKEN_INCORRECT);
			return;
		}
		this.token = token;
		attach(uid);
		if (callback != null) callback.onSuccess(uid);
	}

	public void disconnect() {
		synchronized (HUB) {
			if (userId != null && online.get(userId) == this) online.remove(userId);
		}
		setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	/** Queues the message; the callback and the delivery to the target run on the hub's worker thread. */
	public Message sendMessage(ConversationType type, final String targetId, final MessageContent content, final SendMessageCallback callback) {
		final Message msg = new Message(type, targetId, userId, content);
		final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
		final String sendToken = token;
		worker.execute(() -> {
			ErrorCallback.ErrorCode error = null;
			Message copy = null;
			if (!connected || msg.senderUserId == null) {
				error = ErrorCallback.ErrorCode.NOT_CONNECTED;
			} else if (isListed(targetId, msg.senderUserId)) {
				error = ErrorCallback.ErrorCode.REJECTED_BY_BLACKLIST;
			} else {
				MessageContent forPeer = content;
				try {
					if (content instanceof ImageMessage) {
						ImageMessage image = (ImageMessage) content;
						if (image.getRemoteUri() == null) image.setRemoteUri(storeFile(image.getLocalUri(), sendToken, msg));
					} else if (content instanceof VoiceMessage) {
						VoiceMessage voice = (VoiceMessage) content;
						forPeer = VoiceMessage.obtain(storeFile(voice.getUri(), sendToken, msg), voice.getDuration());
					}
				} catch (Exception e) {
					error = ErrorCallback.ErrorCode.UPLOAD_FAILED;
				}
				try {
					forPeer = forPeer.getClass().getConstructor(byte[].class).newInstance((Object) forPeer.encode());
				} catch (ReflectiveOperationException | RuntimeException e) {
					error = ErrorCallback.ErrorCode.UNKNOWN; // the content type cannot be rebuilt from its bytes
				}
				copy = new Message(type, msg.senderUserId, msg.senderUserId, forPeer);
				copy.messageId = msg.messageId;
				copy.sentTime = msg.sentTime;
			}
			if (error != null) {
				if (callback != null) callback.onError(msg.messageId, error);
				return;
			}
			RongIMClient target;
			synchronized (HUB) {
				history(msg.senderUserId, targetId).add(msg);
				target = online.get(targetId);
				if (target == null) {
					List<Message> queue = offline.get(targetId);
					if (queue == null) offline.put(targetId, queue = new ArrayList<Message>());
					queue.add(copy);
				}
			}
			if (callback != null) callback.onSuccess(msg.messageId);
			if (target != null) target.receive(copy);
		});
		return msg;
	}

	/** The IM server's own API (the stand-in back end's pushes): sends content from fromUserId to toUserId without a connection. */
	public static void publish(String fromUserId, String toUserId, MessageContent content) {
		RongIMClient server = new RongIMClient();
		server.userId = fromUserId;
		server.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
		server.sendMessage(ConversationType.PRIVATE, toUserId, content, null);
	}

	/** The messages of this user's conversation with targetId, oldest first. */
	public List<Message> getHistoryMessages(String targetId) {
		synchronized (HUB) {
			return new ArrayList<Message>(history(userId, targetId));
		}
	}

	public boolean clearMessages(ConversationType type, String targetId) {
		synchronized (HUB) {
			histories.remove(userId + "|" + targetId);
		}
		return true;
	}

	public void getUserInfo(String userId, GetUserInfoCallback callback) {
		Function<String, UserInfo> source = userInfoSource;
		UserInfo info = source == null ? null : source.apply(userId);
		if (info != null) callback.onSuccess(info);
		else callback.onError(ErrorCallback.ErrorCode.NOT_FOUND);
	}

	/** The ids this user has blacklisted (empty when none), or null when not connected. */
	public String[] getBlacklist() {
		if (userId == null) return null;
		synchronized (HUB) {
			Set<String> set = blacklists.get(userId);
			return set == null ? new String[0] : set.toArray(new String[0]);
		}
	}

	public boolean isInBlacklist(String otherId) {
		return isListed(userId, otherId);
	}

	/** Adds or removes otherId in this user's blacklist; false when not connected. */
	public boolean setBlacklisted(String otherId, boolean listed) {
		if (userId == null) return false;
		synchronized (HUB) {
			Set<String> set = blacklists.get(userId);
			if (set == null) blacklists.put(userId, set = new HashSet<String>());
			if (listed) set.add(otherId);
			else set.remove(otherId);
		}
		return true;
	}

	// ---- internals ----

	private static boolean isListed(String owner, String otherId) {
		synchronized (HUB) {
			Set<String> set = blacklists.get(owner);
			return set != null && set.contains(otherId);
		}
	}

	private static List<Message> history(String owner, String other) {
		String key = owner + "|" + other;
		List<Message> list = histories.get(key);
		if (list == null) histories.put(key, list = new ArrayList<Message>());
		return list;
	}

	private void attach(String uid) {
		RongIMClient previous;
		final List<Message> waiting;
		synchronized (HUB) {
			if (userId != null && online.get(userId) == this) online.remove(userId);
			userId = uid;
			previous = online.put(uid, this);
			waiting = offline.remove(uid);
		}
		if (previous != null && previous != this) previous.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
		if (waiting != null) {
			worker.execute(() -> {
				for (Message m : waiting) receive(m);
			});
		}
	}

	private void receive(Message msg) {
		synchronized (HUB) {
			history(userId, msg.senderUserId).add(msg);
		}
		inbox.add(msg);
		OnReceiveMessageListener listener = receiveListener;
		if (listener != null) {
			try {
				listener.onReceived(msg, 0);
			} catch (RuntimeException e) {
				android.util.Log.e("RongIMClient", "receive listener: " + e);
			}
		}
	}

	private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
		if (status == s) return;
		status = s;
		ConnectionStatusListener listener = statusListener;
		if (listener != null) listener.onChanged(s);
	}

	private static String resolveToken(String token) {
		if (token == null || token.length() == 0) return null;
		synchronized (HUB) {
			if (tokenUsers.containsKey(token)) return tokenUsers.get(token);
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BackEndHttp.root() + "/im/user?token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
			try {
				if (c.getResponseCode() != 200) return null;
				String uid = new String(BackEndHttp.readAll(c.getInputStream()), "UTF-8").trim();
				if (uid.length() == 0) return null;
				synchronized (HUB) {
					tokenUsers.put(token, uid);
				}
				return uid;
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Posts a local file to the back end and returns the URL it is served at. */
	private static Uri storeFile(Uri local, String token, Message msg) throws Exception {
		String scheme = local.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) return local;
		File file = new File(local.getPath());
		String name = file.getName();
		String key = "im_" + msg.senderUserId + "_" + msg.messageId + "_" + msg.sentTime
				+ (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "");
		HttpURLConnection c = BackEndHttp.postFile(BackEndHttp.root() + "/im/file?token="
				+ URLEncoder.encode(token == null ? "" : token, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8"), file);
		try {
			if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
			return Uri.parse(new String(BackEndHttp.readAll(c.getInputStream()), "UTF-8").trim());
		} finally {
			c.disconnect();
		}
	}


	// ---- types ----

	/** Gives each callback interface its ErrorCode member type. */
	public interface ErrorCallback {
		enum ErrorCode {
			UNKNOWN("unknown error"), NOT_CONNECTED("not connected"), TOKEN_INCORRECT("token not accepted"),
			REJECTED_BY_BLACKLIST("rejected by the receiver's blacklist"), UPLOAD_FAILED("file upload failed"),
			NOT_FOUND("not found");

			private final String message;

			ErrorCode(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}
	}

	public interface ConnectCallback extends ErrorCallback {
		void onSuccess(String userId);

		void onError(ErrorCode code);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus { UNKNOWN, CONNECTED, CONNECTING, DISCONNECTED }

		void onChanged(ConnectionStatus status);
	}

	public interface OnReceiveMessageListener {
		void onReceived(Message message, int left);
	}

	public interface GetUserInfoCallback extends ErrorCallback {
		void onSuccess(UserInfo info);

		void onError(ErrorCode code);
	}

	public interface SendMessageCallback extends ErrorCallback {
		void onSuccess(int messageId);

		void onError(int messageId, ErrorCode code);

		void onProgress(int messageId, int percent);
	}

	public enum ConversationType { PRIVATE }

	public abstract static class MessageContent implements Parcelable {
		public abstract byte[] encode();
	}

	/** One message; targetId is the other side of the conversation as seen by the copy's owner. */
	public static class Message {
		int messageId = nextId.getAndIncrement();
		long sentTime = lastSentTime.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
		final ConversationType conversationType;
		final String targetId;
		final String senderUserId;
		final MessageContent content;

		public Message(ConversationType type, String targetId, String senderUserId, MessageContent content) {
			this.conversationType = type;
			this.targetId = targetId;
			this.senderUserId = senderUserId;
			this.content = content;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}

		public long getSentTime() {
			return sentTime;
		}

		/** The content's extra (text messages carry one). */
		public String getExtra() {
			return content instanceof TextMessage ? ((TextMessage) content).getExtra() : null;
		}
	}

	public static class UserInfo {
		private final String userId;
		private final String name;
		private final String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}
}

// Stand-in back end (not the product's server): the in-memory state all operations share: accounts and their tokens,
// SMS codes (kept in an outbox, never sent), upload tokens, uploaded files, the current app version, and a slot per
// area class for its own data (part()).
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class State {

	/** A user. Fields are public so tests can read and arrange them; null text fields are left out of replies. */
	public static final class Account {
		public final int userId;
		public String mobile;
		public String password;
		public String nickName;
		public int gender; // 0 unset, 1 man, 2 woman
		public int age;
		public String avatorUrl;
		public String audioUrl;
		public String alipayAccount;
		public String realName;
		public int authenticateStatus;
		public int userType;
		public int otwobi; // coins
		public String accessToken; // null: none valid (the client's token is stale)
		public String refreshToken;
		public String rongCloudToken; // IM token; names this user at /im/user
		public long birthday; // seconds, 0 unknown (updateProfile sets it)
		public String signature;
		public final List<Integer> tagIds = new ArrayList<>(); // labels 10001..10008 (the identity check's)

		Account(int userId) {
			this.userId = userId;
		}
	}

	/** One SMS in the outbox. type: "0" register, "1" withdraw, "2" password reset. */
	public static final class Sms {
		public final String mobile;
		public final String type;
		public final String code;
		public final long sentAt;

		Sms(String mobile, String type, String code, long sentAt) {
			this.mobile = mobile;
			this.type = type;
			this.code = code;
			this.sentAt = sentAt;
		}

		@Override
		public String toString() {
			return "SMS to " + mobile + " (type " + type + "): code " + code;
		}
	}

	/** A timed private chat that userId started with toUserId (addchat); it ends at expireAt (epoch millis). */
	public static final class Chat {
		public final int id;
		public final int userId;
		public final int toUserId;
		public volatile long expireAt;

		Chat(int id, int userId, int toUserId, long expireAt) {
			this.id = id;
			this.userId = userId;
			this.toUserId = toUserId;
			this.expireAt = expireAt;
		}
	}

	private static final SecureRandom random = new SecureRandom();
	private final Map<Integer, Account> accounts = new LinkedHashMap<>();
	private static int nextUserId = 100001; // static: ids stay unique across resets (the IM stand-in keys users by id)
	private final List<Sms> outbox = new ArrayList<>();
	private final Map<String, Sms> pendingCodes = new HashMap<>(); // mobile + "/" + type -> latest code
	private volatile Consumer<Sms> smsListener;
	private final Set<String> uploadTokens = new HashSet<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<Class<?>, Object> parts = new HashMap<>();
	private final List<Chat> chats = new ArrayList<>();

	/** How long an SMS code stays valid (11011 after that). */
	public volatile long codeTtlMillis = 10 * 60 * 1000L;

	/** The app version the server offers (getAndroidVersion). */
	public volatile int versionCode = 1;
	public volatile String versionName = "1.0";
	public volatile String versionDescription = "";
	public volatile boolean versionForced;

	public synchronized void setVersion(int code, String name, String description, boolean forced) {
		versionCode = code;
		versionName = name;
		versionDescription = description;
		versionForced = forced;
	}

	// ---- random tokens and codes

	/** A random token of the given number of random bytes, URL-safe base64. */
	public static String token(int bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(bytes));
	}

	public static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	public static int randomInt(int bound) {
		return random.nextInt(bound);
	}

	// ---- accounts

	/** A new account with a fresh session and IM token (what register does once the code is checked). */
	public synchronized Account newAccount(String mobile, String password) {
		Account a = new Account(nextUserId++);
		a.mobile = mobile;
		a.password = password;
		a.rongCloudToken = token(32);
		accounts.put(a.userId, a);
		newSession(a);
		return a;
	}

	/** Issues a fresh accessToken and refreshToken; the previous accessToken becomes stale. */
	public synchronized void newSession(Account a) {
		a.accessToken = token(24);
		a.refreshToken = token(24);
	}

	/** Makes the account's accessToken stale (the next call with it gets 10002). */
	public synchronized void expireSession(Account a) {
		a.accessToken = null;
		a.refreshToken = null;
	}

	public synchronized Account account(int userId) {
		return accounts.get(userId);
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<>(accounts.values());
	}

	public synchronized Account accountByMobile(String mobile) {
		return accountWith(a -> a.mobile, mobile);
	}

	public synchronized Account accountByAccessToken(String token) {
		return accountWith(a -> a.accessToken, token);
	}

	public synchronized Account accountByImToken(String token) {
		return accountWith(a -> a.rongCloudToken, token);
	}

	/** The first account whose field (not null) equals value. */
	private Account accountWith(Function<Account, String> field, String value) {
		for (Account a : accounts.values()) {
			String v = field.apply(a);
			if (v != null && v.equals(value)) {
				return a;
			}
		}
		return null;
	}

	// ---- SMS codes

	/** Puts a fresh 6-digit code for (mobile, type) in the outbox; it replaces any earlier code for the pair. */
	public Sms sendCode(String mobile, String type) {
		Sms sms;
		synchronized (this) {
			sms = new Sms(mobile, type, String.format("%06d", random.nextInt(1000000)), System.currentTimeMillis());
			outbox.add(sms);
			pendingCodes.put(mobile + "/" + type, sms);
		}
		Consumer<Sms> l = smsListener;
		if (l != null) {
			l.accept(sms);
		}
		return sms;
	}

	/** 0 when code is the pending code of (mobile, type) (it is then used up); 11006 empty, 11005 wrong, 11011 expired. */
	public synchronized int checkCode(String mobile, String type, String code) {
		if (code == null || code.isEmpty()) {
			return 11006;
		}
		Sms sms = pendingCodes.get(mobile + "/" + type);
		if (sms == null || !sms.code.equals(code)) {
			return 11005;
		}
		if (System.currentTimeMillis() - sms.sentAt > codeTtlMillis) {
			return 11011;
		}
		pendingCodes.remove(mobile + "/" + type);
		return 0;
	}

	public synchronized List<Sms> outbox() {
		return new ArrayList<>(outbox);
	}

	/** The latest code sent to mobile, or null. */
	public synchronized String lastCode(String mobile) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			if (outbox.get(i).mobile.equals(mobile)) {
				return outbox.get(i).code;
			}
		}
		return null;
	}

	/** Called with each SMS as it is put in the outbox (BackEnd.main prints them). */
	public void setSmsListener(Consumer<Sms> listener) {
		smsListener = listener;
	}

	// ---- uploads

	public synchronized String issueUploadToken() {
		String t = token(24);
		uploadTokens.add(t);
		return t;
	}

	public synchronized boolean isUploadToken(String t) {
		return t != null && uploadTokens.contains(t);
	}

	/** Makes every upload token issued so far invalid (uploads with them get 401). */
	public synchronized void revokeUploadTokens() {
		uploadTokens.clear();
	}

	public void putFile(String key, byte[] bytes) {
		files.put(key, bytes);
	}

	/** The bytes stored under key, or null. */
	public byte[] file(String key) {
		return files.get(key);
	}

	public Set<String> fileKeys() {
		return new HashSet<>(files.keySet());
	}

	// ---- chats

	/** The running chat of the two users (either way round), else a new one of the given minutes. */
	public synchronized Chat openChat(int userId, int toUserId, int minutes) {
		long now = System.currentTimeMillis();
		for (Chat c : chats) {
			if (c.expireAt > now && (c.userId == userId && c.toUserId == toUserId || c.userId == toUserId && c.toUserId == userId)) {
				return c;
			}
		}
		Chat c = new Chat(chats.size() + 1, userId, toUserId, now + minutes * 60000L);
		chats.add(c);
		return c;
	}

	public synchronized List<Chat> chats() {
		return new ArrayList<>(chats);
	}

	// ---- per-area data

	/** The one instance of an area's own data class in this state, made on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T part(Class<T> type, Supplier<T> make) {
		return (T) parts.computeIfAbsent(type, k -> make.get());
	}
}

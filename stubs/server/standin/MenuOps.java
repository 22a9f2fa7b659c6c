// Stand-in back end (not the product's server): operations of the account menu: identity check, wallet (recharge, Alipay order, withdraw), order comments, feedback.
package standin;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class MenuOps {
	private MenuOps() {
	}

	/** The buyer's rating of an order (a chat he started, State.Chat): point 1..5 and a comment. */
	public static final class Rating {
		public final int point;
		public final String comment;

		public Rating(int point, String comment) {
			this.point = point;
			this.comment = comment;
		}
	}

	/** A recharge order, unpaid until Alipay's notify (which no payment service sends here) would credit the coins. */
	public static final class Recharge {
		public final int userId;
		public final int yuan;

		Recharge(int userId, int yuan) {
			this.userId = userId;
			this.yuan = yuan;
		}
	}

	/** This area's data in the back end's state. */
	public static final class Data {
		/** The merchant's RSA key: getAlipay hands out the private half, which the app signs its Alipay order with. */
		public final KeyPair alipayKey;
		public final String partner = "2088" + (100000000000L + State.randomInt(899999999));
		/** chat id -> its rating */
		public final Map<Integer, Rating> ratings = new HashMap<>();
		public final Map<String, Recharge> recharges = new HashMap<>();
		/** userId -> the identity check's photo and voice: imageUrl, audioUrl. */
		public final Map<Integer, JSONObject> checks = new HashMap<>();
		/** userId: text, in the order received. */
		public final List<String> feedback = new ArrayList<>();

		Data() {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				alipayKey = g.generateKeyPair();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void install(BackEnd b) {
		b.register("authenticate", MenuOps::authenticate);
		b.register("getAuthenticate", MenuOps::getAuthenticate);
		b.register("recharge", MenuOps::recharge);
		b.register("getAlipay", MenuOps::getAlipay);
		b.register("withdraw", MenuOps::withdraw);
		b.register("getOrderCommentList", MenuOps::getOrderCommentList);
		b.register("writeComment", MenuOps::writeComment);
		b.register("feedback", MenuOps::feedback);
	}

	public static Data data(State s) {
		return s.part(Data.class, Data::new);
	}

	/** A photo and a voice already uploaded, an Alipay account and its owner's name, exactly 3 labels: the check is then under review (3). */
	static Reply authenticate(Request r) throws JSONException {
		Account a = r.caller();
		String imageUrl = uploaded(r, r.str("imageUrl"));
		String audioUrl = uploaded(r, r.str("audioUrl"));
		JSONArray tags = r.array("tagIds");
		Set<Integer> labels = new TreeSet<>();
		for (int i = 0; tags != null && i < tags.length(); i++) {
			int tag = tags.getInt(i);
			if (tag >= 10001 && tag <= 10008) {
				labels.add(tag);
			}
		}
		String account = r.str("alipayAccount").trim();
		String realName = r.str("realName").trim();
		if (labels.size() != 3 || tags.length() != 3 || account.isEmpty() || realName.isEmpty()) {
			throw Reply.fail(10001);
		}
		data(r.state).checks.put(a.userId, new JSONObject().put("imageUrl", imageUrl).put("audioUrl", audioUrl));
		a.tagIds.clear();
		a.tagIds.addAll(labels);
		a.alipayAccount = account;
		a.realName = realName;
		a.audioUrl = audioUrl; // the checked voice is the voice others hear (match lists, profile)
		a.authenticateStatus = 3;
		return Reply.ok();
	}

	static Reply getAuthenticate(Request r) throws JSONException {
		Account a = r.caller();
		JSONObject check = data(r.state).checks.get(a.userId);
		JSONObject reply = new JSONObject().put("status", a.authenticateStatus);
		if (check != null) {
			reply.put("imageUrl", check.getString("imageUrl")).put("audioUrl", check.getString("audioUrl"))
					.put("alipayAccount", a.alipayAccount).put("realName", a.realName);
		}
		return Reply.ok(reply);
	}

	/** amount in yuan (10 coins each): a new unpaid order. */
	static Reply recharge(Request r) throws JSONException {
		Account a = r.caller();
		int yuan = r.integer("amount", 0);
		if (yuan <= 0) {
			throw Reply.fail(10001);
		}
		String number = "O2" + System.currentTimeMillis() + State.randomInt(1000);
		data(r.state).recharges.put(number, new Recharge(a.userId, yuan));
		return Reply.ok(new JSONObject().put("order_number", number));
	}

	static Reply getAlipay(Request r) throws JSONException {
		r.caller();
		Data d = data(r.state);
		return Reply.ok(new JSONObject()
				.put("partner", d.partner)
				.put("private_key", Base64.getEncoder().encodeToString(d.alipayKey.getPrivate().getEncoded()))
				.put("seller_id", "pay@occasion.example")
				.put("notify_url", r.root + "/alipay/notify")); // Alipay's callback; no payment service reaches it here
	}

	/** The SMS code of type "1" sent to the caller's number, and enough coins (17008 otherwise). */
	static Reply withdraw(Request r) {
		Account a = r.caller();
		int amount = r.integer("amount", 0);
		if (amount <= 0) {
			throw Reply.fail(10001);
		}
		if (a.otwobi < amount) {
			throw Reply.fail(17008);
		}
		int status = r.state.checkCode(a.mobile, "1", r.str("sms"));
		if (status != 0) {
			throw Reply.fail(status);
		}
		a.otwobi -= amount;
		return Reply.ok();
	}

	/**
	 * The orders are the chats: type 0 those the caller started (as buyer: comments sent, or to write), 1 those started with him
	 * (comments received); newest first, paged. time is when the chat ends.
	 */
	static Reply getOrderCommentList(Request r) throws JSONException {
		Account a = r.caller();
		int type = r.integer("type", -1);
		int page = r.integer("page", 1);
		int size = r.integer("size", 7);
		if (type != 0 && type != 1 || page < 1 || size < 1) {
			throw Reply.fail(10001);
		}
		List<State.Chat> mine = new ArrayList<>();
		for (State.Chat c : r.state.chats()) {
			if ((type == 0 ? c.userId : c.toUserId) == a.userId) {
				mine.add(0, c);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			State.Chat c = mine.get(i);
			Account peer = r.state.account(type == 0 ? c.toUserId : c.userId);
			JSONObject item = new JSONObject()
					.put("id", c.id)
					.put("toUserId", peer.userId)
					.put("nickName", peer.nickName == null ? "" : peer.nickName)
					.put("avatorUrl", peer.avatorUrl == null ? "" : peer.avatorUrl)
					.put("time", format.format(c.expireAt));
			Rating rating = data(r.state).ratings.get(c.id);
			if (rating != null) {
				item.put("point", rating.point).put("comment", rating.comment);
			}
			list.put(item);
		}
		return Reply.ok(new JSONObject().put("total", list.length()).put("list", list));
	}

	/** The buyer rates a chat he started, once: point "1".."5" and a comment. */
	static Reply writeComment(Request r) {
		Account a = r.caller();
		int id = r.integer("orderId", 0);
		State.Chat chat = null;
		for (State.Chat c : r.state.chats()) {
			chat = c.id == id ? c : chat;
		}
		Map<Integer, Rating> ratings = data(r.state).ratings;
		int point = r.integer("point", 0);
		String comment = r.str("comment").trim();
		if (chat == null || chat.userId != a.userId || ratings.containsKey(id) || point < 1 || point > 5 || comment.isEmpty()) {
			throw Reply.fail(10001);
		}
		ratings.put(id, new Rating(point, comment));
		return Reply.ok();
	}

	static Reply feedback(Request r) {
		Account a = r.caller();
		String text = r.str("text").trim();
		if (text.isEmpty()) {
			throw Reply.fail(10001);
		}
		data(r.state).feedback.add(a.userId + ": " + text);
		return Reply.ok();
	}

	/** An uploaded file's URL as the app sends it (qiniu_url + key); 10001 when nothing was uploaded there. */
	private static String uploaded(Request r, String url) {
		int i = url.indexOf("/files/");
		if (i < 0 || r.state.file(url.substring(i + "/files/".length())) == null) {
			throw Reply.fail(10001);
		}
		return url;
	}
}

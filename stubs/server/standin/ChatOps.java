// Stand-in back end (not the product's server): operations of timed chats: chat list and remaining time, buying time, chat ratings, friends and blacklist, complaints.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public final class ChatOps {
	private ChatOps() {
	}

	/** What this area keeps: the ratings and complaints users sent, and who blocked whom ("userId>toUserId"). */
	public static final class Data {
		public final List<JSONObject> comments = new ArrayList<>(); // {userId, toUserId, point, comment}
		public final List<JSONObject> complaints = new ArrayList<>(); // {userId, toUserId, images[]}
		public final Set<String> blocked = new HashSet<>();
	}

	public static Data data(State s) {
		return s.part(Data.class, Data::new);
	}

	public static void install(BackEnd b) {
		b.register("getChatList", ChatOps::getChatList);
		b.register("ordering", ChatOps::ordering);
		b.register("writeCommentExt", ChatOps::writeCommentExt);
		b.register("friend", r -> block(r, false));
		b.register("defriend", r -> block(r, true));
		b.register("complain", ChatOps::complain);
	}

	/** toUserId:[ids] -> the caller's chat with each of them that has one: id, toUserId, expireIn (minutes left, rounded up), nickName, avatorUrl. */
	private static Reply getChatList(Request r) throws Exception {
		State.Account me = r.caller();
		JSONArray ids = r.array("toUserId");
		JSONArray list = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			State.Account peer = r.state.account(ids.optInt(i));
			State.Chat c = peer == null ? null : chatOf(r.state, me.userId, peer.userId);
			if (c != null) {
				list.put(new JSONObject().put("id", c.id).put("toUserId", peer.userId).put("expireIn", minutesLeft(c))
						.put("nickName", text(peer.nickName)).put("avatorUrl", text(peer.avatorUrl)));
			}
		}
		return Reply.ok(new JSONObject().put("total", list.length()).put("list", list));
	}

	/** Buys renewal minutes of the chat with toUserId for otwobi coins (17023 when short); the peer is told by an IM text, extra "ordering". */
	private static Reply ordering(Request r) throws Exception {
		State.Account me = r.caller();
		State.Account peer = r.toUser(10001);
		int cost = r.integer("otwobi", -1);
		int minutes = r.integer("renewal", 0);
		if (cost < 0 || minutes <= 0) {
			throw Reply.fail(10001);
		}
		if (me.otwobi < cost) {
			throw Reply.fail(17023);
		}
		long now = System.currentTimeMillis();
		State.Chat c = chatOf(r.state, me.userId, peer.userId);
		if (c == null) {
			c = r.state.openChat(me.userId, peer.userId, 0);
		}
		me.otwobi -= cost;
		c.expireAt = Math.max(c.expireAt, now) + minutes * 60000L;
		TextMessage note = TextMessage.obtain(me.userId + "-" + cost);
		note.setExtra("ordering");
		RongIMClient.publish(Integer.toString(me.userId), Integer.toString(peer.userId), note);
		return Reply.ok(new JSONObject().put("otwobi", me.otwobi).put("expireIn", minutesLeft(c)));
	}

	/** toUserId, point "0".."5", comment: the caller's rating of a chat partner. */
	private static Reply writeCommentExt(Request r) throws Exception {
		State.Account me = r.caller();
		State.Account peer = r.toUser(10001);
		int point = r.integer("point", -1);
		if (point < 0 || point > 5) {
			throw Reply.fail(10001);
		}
		data(r.state).comments.add(new JSONObject().put("userId", me.userId).put("toUserId", peer.userId).put("point", point)
				.put("comment", r.str("comment")));
		return Reply.ok();
	}

	/** friend / defriend: the caller unblocks / blocks toUserId. */
	private static Reply block(Request r, boolean blocked) {
		String key = r.caller().userId + ">" + r.toUser(10001).userId;
		if (blocked) {
			data(r.state).blocked.add(key);
		} else {
			data(r.state).blocked.remove(key);
		}
		return Reply.ok();
	}

	/** toUserId and the uploaded evidence images (left out when none). */
	private static Reply complain(Request r) throws Exception {
		State.Account me = r.caller();
		JSONArray images = r.array("images");
		data(r.state).complaints.add(new JSONObject().put("userId", me.userId).put("toUserId", r.toUser(10001).userId)
				.put("images", images == null ? new JSONArray() : images));
		return Reply.ok();
	}

	/** The latest chat of the two users, whichever opened it, or null. */
	private static State.Chat chatOf(State s, int a, int b) {
		State.Chat latest = null;
		for (State.Chat c : s.chats()) {
			if (c.userId == a && c.toUserId == b || c.userId == b && c.toUserId == a) {
				latest = c;
			}
		}
		return latest;
	}

	private static long minutesLeft(State.Chat c) {
		return (Math.max(0, c.expireAt - System.currentTimeMillis()) + 59999) / 60000;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}

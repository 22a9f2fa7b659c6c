// Stand-in back end (not the product's server): operations of user details: profiles, photos, follow, apply to chat, favourites, search.
// Replies carry the fields the app reads (JsonParser.parseUserInfo for getSomeOneProfile, parseUserList for the lists,
// data.imageId for addImage). The app names no opType for registering or deleting a profile photo: addImage and deleteImage
// are this back end's plain names for them (UploadCallbackImpl, DeleImageOkListener).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class SocialOps {
	private SocialOps() {
	}

	/** This area's state: who follows whom, chat applications, profile photos and what the posts feed reports. */
	public static final class Data {
		/** follower -> the users followed, in the order followed. */
		public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
		/** applicant -> target -> chatState (1 applying, 2 agreed, 3 refused). */
		public final Map<Integer, Map<Integer, Integer>> chats = new LinkedHashMap<>();
		/** owner -> imageId -> url. */
		public final Map<Integer, Map<Integer, String>> images = new LinkedHashMap<>();
		/** owner -> image urls of the owner's posts, newest first (the posts feed reports them with posted()). */
		public final Map<Integer, List<String>> postImages = new LinkedHashMap<>();
		public final Map<Integer, Integer> postCounts = new LinkedHashMap<>();
		private int nextImageId = 1;

		public boolean follows(int follower, int followed) {
			return follows.getOrDefault(follower, Set.of()).contains(followed);
		}

		public int followers(int userId) {
			int n = 0;
			for (Set<Integer> s : follows.values()) {
				n += s.contains(userId) ? 1 : 0;
			}
			return n;
		}
	}

	public static Data data(State s) {
		return s.part(Data.class, Data::new);
	}

	/** For the posts feed: userId published a post (imageUrl null or "" when it has none). */
	public static void posted(State s, int userId, String imageUrl) {
		synchronized (s) {
			Data d = data(s);
			d.postCounts.merge(userId, 1, Integer::sum);
			if (imageUrl != null && !imageUrl.isEmpty()) {
				d.postImages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, imageUrl);
			}
		}
	}

	public static void install(BackEnd b) {
		b.register("getSomeOneProfile", SocialOps::getSomeOneProfile);
		b.register("follow", SocialOps::follow);
		b.register("askforChat", SocialOps::askforChat);
		b.register("getFollowList", SocialOps::getFollowList);
		b.register("search", SocialOps::search);
		b.register("addImage", SocialOps::addImage);
		b.register("deleteImage", SocialOps::deleteImage);
	}

	static Reply getSomeOneProfile(Request r) throws JSONException {
		Account me = r.caller();
		Account a = r.toUser(11008);
		Data d = data(r.state);
		List<String> posts = d.postImages.getOrDefault(a.userId, List.of());
		JSONArray images = new JSONArray();
		for (Map.Entry<Integer, String> e : d.images.getOrDefault(a.userId, Map.of()).entrySet()) {
			images.put(new JSONObject().put("imageId", e.getKey()).put("url", e.getValue()));
		}
		return Reply.ok(row(a, me, d)
				.put("tagIds", new JSONArray(a.tagIds))
				.put("followCount", d.followers(a.userId))
				.put("dynamicCount", d.postCounts.getOrDefault(a.userId, 0))
				.put("dynamicImages", new JSONArray(posts.subList(0, Math.min(3, posts.size()))))
				.put("images", images)
				.put("chatState", d.chats.getOrDefault(me.userId, Map.of()).getOrDefault(a.userId, 0)));
	}

	/** type 1 follows toUserId, 2 stops following; following oneself is a bad parameter. */
	static Reply follow(Request r) {
		Account me = r.caller();
		Account a = r.toUser(11008);
		int type = r.integer("type", 0);
		if (a == me || (type != 1 && type != 2)) {
			throw Reply.fail(10001);
		}
		Set<Integer> followed = data(r.state).follows.computeIfAbsent(me.userId, k -> new LinkedHashSet<>());
		if (type == 1) {
			followed.add(a.userId);
		} else {
			followed.remove(a.userId);
		}
		return Reply.ok();
	}

	/** An application to chat with toUserId; a second one while the first stands answers 12002. */
	static Reply askforChat(Request r) {
		Account me = r.caller();
		Account a = r.toUser(11008);
		if (a == me) {
			throw Reply.fail(10001);
		}
		Map<Integer, Integer> mine = data(r.state).chats.computeIfAbsent(me.userId, k -> new LinkedHashMap<>());
		if (mine.getOrDefault(a.userId, 0) == 1 || mine.getOrDefault(a.userId, 0) == 2) {
			throw Reply.fail(12002);
		}
		mine.put(a.userId, 1);
		return Reply.ok();
	}

	/** The users the caller follows, in the order followed, page (from 1) of size. */
	static Reply getFollowList(Request r) throws JSONException {
		Account me = r.caller();
		Data d = data(r.state);
		List<Account> users = new ArrayList<>();
		for (int id : d.follows.getOrDefault(me.userId, Set.of())) {
			users.add(r.state.account(id));
		}
		return page(r, users, me, d);
	}

	/** Users other than the caller whose nickname holds nickName, page (from 1) of size. */
	static Reply search(Request r) throws JSONException {
		Account me = r.caller();
		String name = r.str("nickName").trim();
		if (name.isEmpty()) {
			throw Reply.fail(10001);
		}
		List<Account> users = new ArrayList<>();
		for (Account a : r.state.accounts()) {
			if (a != me && a.nickName != null && a.nickName.contains(name)) {
				users.add(a);
			}
		}
		return page(r, users, me, data(r.state));
	}

	/** Adds an uploaded photo (imageUrl: its address, or the bare key of a file uploaded here) to the caller's profile. */
	static Reply addImage(Request r) throws JSONException {
		Account me = r.caller();
		String url = r.str("imageUrl");
		String key = url.startsWith(r.filesUrl()) ? url.substring(r.filesUrl().length()) : url;
		if (r.state.file(key) == null) {
			throw Reply.fail(10001);
		}
		Data d = data(r.state);
		int id = d.nextImageId++;
		d.images.computeIfAbsent(me.userId, k -> new LinkedHashMap<>()).put(id, r.filesUrl() + key);
		return Reply.ok(new JSONObject().put("imageId", id));
	}

	/** Removes one of the caller's photos; an imageId the caller does not own is a bad parameter. */
	static Reply deleteImage(Request r) {
		Account me = r.caller();
		if (data(r.state).images.getOrDefault(me.userId, new LinkedHashMap<>()).remove(r.integer("imageId", 0)) == null) {
			throw Reply.fail(10001);
		}
		return Reply.ok();
	}

	// ---- helpers

	/** One user as the lists and the profile give it, followState seen by me. */
	private static JSONObject row(Account a, Account me, Data d) throws JSONException {
		return new JSONObject()
				.put("userId", a.userId)
				.put("nickName", a.nickName)
				.put("gender", a.gender)
				.put("age", a.age)
				.put("avatorUrl", a.avatorUrl)
				.put("userType", a.userType)
				.put("birthday", a.birthday)
				.put("signature", a.signature)
				.put("followState", d.follows(me.userId, a.userId) ? 1 : 0);
	}

	private static Reply page(Request r, List<Account> users, Account me, Data d) throws JSONException {
		int size = r.integer("size", 8);
		int page = r.integer("page", 1);
		if (size <= 0 || page <= 0) {
			throw Reply.fail(10001);
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(users.size(), page * size); i++) {
			list.put(row(users.get(i), me, d));
		}
		return Reply.ok(new JSONObject().put("list", list));
	}
}

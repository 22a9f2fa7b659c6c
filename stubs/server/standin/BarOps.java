// Stand-in back end (not the product's server): operations of the posts feed: posts, comments, likes, shares, messages.
// Replies carry the fields the app reads (JsonParser.parseO2BarList, parseO2BarDetail, parseJSONDynamicMessageList,
// ShareDlg). No file names the opTypes of deleting a post or comment and of the share link: "delO2Bar" and
// "getShareUrl" are the names the app's DeleteConfirmListener and ShareSureClick use.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class BarOps {
	private BarOps() {
	}

	/** A post ("bar"); images are full URLs. */
	public static final class Post {
		public final int id;
		public final int userId;
		public final String words;
		public final List<String> images;
		public final long createTime = System.currentTimeMillis();
		public int shareCount;
		public final Set<Integer> likers = new HashSet<>();
		public final List<Comment> comments = new ArrayList<>();

		Post(int id, int userId, String words, List<String> images) {
			this.id = id;
			this.userId = userId;
			this.words = words;
			this.images = images;
		}
	}

	/** A comment on a post; read is set when the post's owner marks it read (setO2BCmtRd). */
	public static final class Comment {
		public final int id;
		public final int userId;
		public final int toUserId;
		public final String words;
		public final long createTime = System.currentTimeMillis();
		public boolean read;

		Comment(int id, int userId, int toUserId, String words) {
			this.id = id;
			this.userId = userId;
			this.toUserId = toUserId;
			this.words = words;
		}
	}

	/** All posts of a back end, newest last. */
	public static final class Posts {
		public final Map<Integer, Post> byId = new LinkedHashMap<>();
		private int nextPost = 1;
		private int nextComment = 1;

		/** A new post by user (what releaseState does; tests arrange posts with it). */
		public synchronized Post add(int userId, String words, List<String> images) {
			Post p = new Post(nextPost++, userId, words, images);
			byId.put(p.id, p);
			return p;
		}

		/** A new comment by user on post p. */
		public synchronized Comment comment(Post p, int userId, int toUserId, String words) {
			Comment c = new Comment(nextComment++, userId, toUserId, words);
			p.comments.add(c);
			return c;
		}
	}

	public static Posts posts(State s) {
		return s.part(Posts.class, Posts::new);
	}

	public static void install(BackEnd b) {
		b.register("getO2BarList", r -> list(r, r.caller(), 0));
		b.register("getO2BSmoLst", r -> list(r, r.caller(), r.integer("toUserId", 0)));
		b.register("getVstO2BLst", r -> list(r, null, 0));
		b.register("getO2BDetail", BarOps::detail);
		b.register("cmtO2Bar", BarOps::comment);
		b.register("likeit", BarOps::like);
		b.register("o2bcmtshare", BarOps::share);
		b.register("delO2Bar", BarOps::delete);
		b.register("getShareUrl", r -> Reply.ok(new JSONObject().put("urlPath", r.root + "/share?u=" + r.caller().userId)));
		b.register("releaseState", BarOps::release);
		b.register("getO2BUrCmtLst", BarOps::messages);
		b.register("setO2BCmtRd", BarOps::markRead);
	}

	/** A page (size, page from 1) of all posts or of toUserId's, newest first; liked as seen by me (null: a visitor). */
	static Reply list(Request r, Account me, int toUserId) throws JSONException {
		Posts posts = posts(r.state);
		List<Post> all = new ArrayList<>();
		synchronized (posts) {
			for (Post p : posts.byId.values()) {
				if (toUserId <= 0 || p.userId == toUserId) {
					all.add(0, p);
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Post p : page(r, all)) {
			list.put(postJson(r, p, me));
		}
		return Reply.ok(new JSONObject().put("list", list).put("total", list.length()));
	}

	/** The post (o2bar) and a page of its comments, oldest first. */
	static Reply detail(Request r) throws JSONException {
		Post p = post(r);
		JSONArray list = new JSONArray();
		List<Comment> comments;
		synchronized (posts(r.state)) {
			comments = new ArrayList<>(p.comments);
		}
		for (Comment c : page(r, comments)) {
			list.put(user(r, c.userId).put("cmtId", c.id).put("words", c.words).put("createTime", c.createTime)
					.put("toUserId", c.toUserId));
		}
		return Reply.ok(new JSONObject().put("o2bar", postJson(r, p, r.callerOrNull())).put("list", list)
				.put("total", list.length()));
	}

	/** A comment (20060 when empty); cmtId in the reply. */
	static Reply comment(Request r) throws JSONException {
		Account me = r.caller();
		Post p = post(r);
		String words = r.str("words").trim();
		if (words.isEmpty()) {
			throw Reply.fail(20060);
		}
		Comment c = posts(r.state).comment(p, me.userId, r.integer("toUserId", p.userId), words);
		return Reply.ok(new JSONObject().put("cmtId", c.id));
	}

	/** type 1 likes once (12002 when I already do); another type takes my like back. */
	static Reply like(Request r) {
		Account me = r.caller();
		Post p = post(r);
		synchronized (posts(r.state)) {
			if (r.integer("type", 1) != 1) {
				p.likers.remove(me.userId);
			} else if (!p.likers.add(me.userId)) {
				throw Reply.fail(12002);
			}
		}
		return Reply.ok();
	}

	static Reply share(Request r) {
		r.caller();
		Post p = post(r);
		synchronized (posts(r.state)) {
			p.shareCount++;
		}
		return Reply.ok();
	}

	/** cmtId 0 deletes the post (its author only); else the comment (its author or the post's); 10001 otherwise. */
	static Reply delete(Request r) {
		Account me = r.caller();
		Post p = post(r);
		int cmtId = r.integer("cmtId", 0);
		Posts posts = posts(r.state);
		synchronized (posts) {
			if (cmtId == 0 && p.userId == me.userId) {
				posts.byId.remove(p.id);
				return Reply.ok();
			}
			for (Comment c : p.comments) {
				if (cmtId != 0 && c.id == cmtId && (c.userId == me.userId || p.userId == me.userId)) {
					p.comments.remove(c);
					return Reply.ok();
				}
			}
		}
		throw Reply.fail(10001);
	}

	/** A post of words (20060 when empty) and the uploaded images (10001 for a file this back end does not hold). */
	static Reply release(Request r) throws JSONException {
		Account me = r.caller();
		String words = r.str("words").trim();
		if (words.isEmpty()) {
			throw Reply.fail(20060);
		}
		List<String> images = new ArrayList<>();
		JSONArray sent = r.array("images");
		for (int i = 0; sent != null && i < sent.length(); i++) {
			String url = sent.getString(i);
			if (!url.startsWith(r.filesUrl()) || r.state.file(url.substring(r.filesUrl().length())) == null) {
				throw Reply.fail(10001);
			}
			images.add(url);
		}
		SocialOps.posted(r.state, me.userId, images.isEmpty() ? null : images.get(0));
		return Reply.ok(new JSONObject().put("o2barId", posts(r.state).add(me.userId, words, images).id));
	}

	/** A page of the unread comments others left on my posts, newest first. */
	static Reply messages(Request r) throws JSONException {
		Account me = r.caller();
		List<Object[]> unread = new ArrayList<>();
		synchronized (posts(r.state)) {
			for (Post p : posts(r.state).byId.values()) {
				for (Comment c : p.comments) {
					if (p.userId == me.userId && c.userId != me.userId && !c.read) {
						unread.add(0, new Object[] { p, c });
					}
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Object[] pc : page(r, unread)) {
			Post p = (Post) pc[0];
			Comment c = (Comment) pc[1];
			list.put(user(r, c.userId).put("o2barId", p.id).put("cmtId", c.id).put("words", c.words)
					.put("createTime", c.createTime).put("title", p.words)
					.put("barImage", p.images.isEmpty() ? null : p.images.get(0)));
		}
		return Reply.ok(new JSONObject().put("list", list).put("total", list.length()));
	}

	/** Marks a comment on my post read (10001 for another's post or no such comment). */
	static Reply markRead(Request r) {
		Account me = r.caller();
		Post p = post(r);
		synchronized (posts(r.state)) {
			for (Comment c : p.comments) {
				if (c.id == r.integer("cmtId", 0) && p.userId == me.userId) {
					c.read = true;
					return Reply.ok();
				}
			}
		}
		throw Reply.fail(10001);
	}

	// ---- helpers

	/** The post o2barId names; 10001 when there is none. */
	private static Post post(Request r) {
		Posts posts = posts(r.state);
		synchronized (posts) {
			Post p = posts.byId.get(r.integer("o2barId", 0));
			if (p == null) {
				throw Reply.fail(10001);
			}
			return p;
		}
	}

	/** Items (size per page, page from 1) of all. */
	private static <T> List<T> page(Request r, List<T> all) {
		int size = Math.max(1, r.integer("size", 10));
		int from = Math.max(0, r.integer("page", 1) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** userId, nickName, avatorUrl of an author. */
	private static JSONObject user(Request r, int userId) throws JSONException {
		Account a = r.state.account(userId);
		return new JSONObject().put("userId", userId).put("nickName", a == null ? null : a.nickName)
				.put("avatorUrl", a == null ? null : a.avatorUrl);
	}

	private static JSONObject postJson(Request r, Post p, Account me) throws JSONException {
		synchronized (posts(r.state)) {
			return user(r, p.userId).put("o2barId", p.id).put("words", p.words).put("images", new JSONArray(p.images))
					.put("createTime", p.createTime).put("shareCount", p.shareCount)
					.put("commentCount", p.comments.size()).put("praiseCount", p.likers.size())
					.put("liked", me != null && p.likers.contains(me.userId));
		}
	}
}

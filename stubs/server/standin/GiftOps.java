// Stand-in back end (not the product's server): operations of the one-to-one chat of the other version: gifts and the chat dialogs' requests.
// Gifts: virtualPresent (the catalog, images served under /files/), oncePresent (buy one for a user: coins deducted).
// (ChatSingleAct's and BuyTimeExDlg's getChatList, ordering, friend and defriend are ChatOps'.)
// Requests no file names an opType for (TruthWordOkClick, TruthWordAgainOkClick, O2OnceSureOkClick name these):
// truthWord, truthWordAgain, o2Once: applications to a chat partner, kept in the state.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class GiftOps {
	private GiftOps() {
	}

	public static void install(BackEnd b) {
		b.register("virtualPresent", GiftOps::virtualPresent);
		b.register("oncePresent", GiftOps::oncePresent);
		b.register("truthWord", r -> apply(r, false));
		b.register("truthWordAgain", r -> apply(r, true));
		b.register("o2Once", r -> apply(r, false));
	}

	/** One gift of the catalog; its image is the file "gift_<id>.png". */
	public static final class Gift {
		public final int id;
		public final String name;
		public final int otwobi;
		final String description;
		final int createTime = (int) (System.currentTimeMillis() / 1000);

		Gift(int id, String name, int otwobi, String description) {
			this.id = id;
			this.name = name;
			this.otwobi = otwobi;
			this.description = description;
		}

		JSONObject json(String root) throws JSONException {
			return new JSONObject().put("id", id).put("type", 1).put("otwobi", otwobi).put("createTime", createTime)
					.put("name", name).put("description", description).put("bgdUrl", "")
					.put("imageUrl", root + "/files/gift_" + id + ".png").put("backdrop", "");
		}
	}

	/** What this area keeps: the gift catalog, gifts given ("from>to:giftId") and applications ("op from>to"). */
	public static final class Data {
		public final List<Gift> gifts = new ArrayList<>();
		public final List<String> given = new ArrayList<>();
		public final List<String> applications = new ArrayList<>();

		Data(State s) {
			gifts.add(new Gift(1, "\u73ab\u7470", 10, "\u4e00\u652f\u73ab\u7470"));
			gifts.add(new Gift(2, "\u86cb\u7cd5", 50, "\u751f\u65e5\u86cb\u7cd5"));
			gifts.add(new Gift(3, "\u94bb\u6212", 200, "\u4e00\u679a\u94bb\u6212"));
			int[] colors = { 0xE03040, 0xF0A020, 0x30C0E0 };
			for (Gift g : gifts) {
				s.putFile("gift_" + g.id + ".png", HomeOps.png(colors[g.id - 1]));
			}
		}
	}

	public static Data data(State s) {
		return s.part(Data.class, () -> new Data(s));
	}

	static Reply virtualPresent(Request r) throws JSONException {
		r.caller();
		JSONArray list = new JSONArray();
		for (Gift g : data(r.state).gifts) {
			list.put(g.json(r.root));
		}
		return Reply.ok(new JSONObject().put("list", list));
	}

	/** Buys gift presentId for toUserId (17023: too few coins); data.virtualPresent is the gift the app sends on in its IM message. */
	static Reply oncePresent(Request r) throws JSONException {
		Account me = r.caller();
		Account to = r.toUser(11008);
		Data d = data(r.state);
		for (Gift g : d.gifts) {
			if (g.id == r.integer("presentId", 0)) {
				if (me.otwobi < g.otwobi) {
					throw Reply.fail(17023);
				}
				me.otwobi -= g.otwobi;
				d.given.add(me.userId + ">" + to.userId + ":" + g.id);
				return Reply.ok(new JSONObject().put("virtualPresent", g.json(r.root)));
			}
		}
		throw Reply.fail(10001);
	}

	/** An application to toUserId; a second one of the same kind answers 12002 unless it is a repeat (truthWordAgain). */
	static Reply apply(Request r, boolean repeat) {
		String entry = r.op() + " " + r.caller().userId + ">" + r.toUser(11008).userId;
		List<String> applications = data(r.state).applications;
		if (!repeat && applications.contains(entry)) {
			throw Reply.fail(12002);
		}
		applications.add(entry);
		return Reply.ok();
	}
}

// Stand-in back end (not the product's server): operations of the main screen: matching, chat partners, sellers' orders.
// A buyer's match opens (or refreshes) his request with the gender and tags he wants and lists up to three authenticated
// users that fit (the seller who won his request first, then the newest users); matchResult closes the request and
// addchat starts a timed chat. Sellers list the open requests (getRequestMatchList) and grab one (rushOrder): the first
// seller wins, the others get 18001 (taken or closed), 18002 (daily limit reached) or 18003 (busy: his previous grab was
// under 2 s ago). BackEnd runs one operation at a time.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class MainOps {
	/** A request stays open this long after the buyer's last match. */
	public static final long REQUEST_TTL_MILLIS = 120_000L;
	/** Requests a seller may win in 24 hours. */
	public static final int WINS_PER_DAY = 5;
	/** A seller's grabs must be this far apart (18003 otherwise; the app waits and grabs again). */
	public static final long RUSH_INTERVAL_MILLIS = 2000L;
	/** Length of a new chat (addchat), in minutes. */
	public static final int CHAT_MINUTES = 10;

	/** A buyer's request for a chat partner. */
	private static final class Order {
		int gender; // wanted (see fits)
		List<Integer> tagIds = new ArrayList<>();
		long polledAt;
		int winnerId;
		boolean closed;
	}

	private static final class Data {
		final Map<Integer, Order> orders = new HashMap<>(); // buyer -> his latest request
		final Map<Integer, List<Long>> wins = new HashMap<>(); // seller -> times of the requests he won
		final Map<Integer, Long> lastRush = new HashMap<>(); // seller -> time of his last grab

		Order open(int buyerId) {
			Order o = orders.get(buyerId);
			return o == null || o.closed || o.polledAt + REQUEST_TTL_MILLIS < System.currentTimeMillis() ? null : o;
		}
	}

	private MainOps() {
	}

	public static void install(BackEnd b) {
		b.register("match", MainOps::match);
		b.register("matchResult", MainOps::matchResult);
		b.register("addchat", MainOps::addchat);
		b.register("getRequestMatchList", MainOps::getRequestMatchList);
		b.register("rushOrder", MainOps::rushOrder);
	}

	private static Data data(State s) {
		return s.part(Data.class, Data::new);
	}

	private static boolean complete(Account a) {
		return a.nickName != null && a.avatorUrl != null && a.gender > 0;
	}

	/** Whether a user of this gender fits the wanted one (1 man, 2 woman, otherwise any). */
	private static boolean fits(int wanted, int gender) {
		return wanted != 1 && wanted != 2 || gender == wanted;
	}

	/** The buyer has chosen a partner: his request closes. */
	private static void close(Request r, Account buyer) {
		Order o = data(r.state).orders.get(buyer.userId);
		if (o != null) {
			o.closed = true;
		}
	}

	static Reply match(Request r) throws JSONException {
		Account me = r.caller();
		Data d = data(r.state);
		List<Account> found = new ArrayList<>();
		Order o = d.open(me.userId);
		if (o == null) {
			d.orders.put(me.userId, o = new Order());
		}
		o.gender = r.integer("gender", 3);
		o.tagIds.clear();
		JSONArray tags = r.array("tagIds");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			o.tagIds.add(tags.getInt(i));
		}
		o.polledAt = System.currentTimeMillis();
		Account winner = r.state.account(o.winnerId);
		if (winner != null) {
			found.add(winner);
		}
		List<Account> newestFirst = r.state.accounts();
		Collections.reverse(newestFirst);
		for (Account a : newestFirst) {
			if (found.size() < 3 && a != me && a != winner && a.authenticateStatus == 1 && complete(a)
					&& fits(o.gender, a.gender) && a.tagIds.containsAll(o.tagIds)) {
				found.add(a);
			}
		}
		JSONArray list = new JSONArray();
		for (Account a : found) {
			list.put(new JSONObject().put("userId", a.userId).put("nickName", a.nickName).put("gender", a.gender)
					.put("avatorUrl", a.avatorUrl).put("audioUrl", a.audioUrl == null ? "" : a.audioUrl));
		}
		return Reply.ok(new JSONObject().put("total", found.size()).put("list", list));
	}

	/** The buyer chose selectUserId (and turned down noUserId1/2): his request closes. */
	static Reply matchResult(Request r) {
		Account me = r.caller();
		if (r.state.account(r.integer("selectUserId", 0)) == null) {
			throw Reply.fail(11008);
		}
		close(r, me);
		return Reply.ok();
	}

	static Reply addchat(Request r) throws JSONException {
		Account me = r.caller();
		Account to = r.state.account(r.integer("toUserId", 0));
		if (to == null || to == me) {
			throw Reply.fail(11008);
		}
		close(r, me);
		return Reply.ok(new JSONObject().put("chatId", r.state.openChat(me.userId, to.userId, CHAT_MINUTES).id));
	}

	/** The open requests nobody has won yet whose wanted gender fits the caller. */
	static Reply getRequestMatchList(Request r) throws JSONException {
		Account me = r.caller();
		Data d = data(r.state);
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, Order> e : d.orders.entrySet()) {
			Order o = d.open(e.getKey());
			Account buyer = r.state.account(e.getKey());
			if (o != null && o.winnerId == 0 && buyer != me && complete(buyer)
					&& fits(o.gender, me.gender)) {
				list.put(new JSONObject().put("userId", buyer.userId).put("avatorUrl", buyer.avatorUrl)
						.put("nickName", buyer.nickName).put("seller_gender", o.gender)
						.put("seller_tagIds", new JSONArray(o.tagIds)));
			}
		}
		return Reply.ok(new JSONObject().put("total", list.length()).put("list", list));
	}

	static Reply rushOrder(Request r) {
		Account me = r.caller();
		Data d = data(r.state);
		long now = System.currentTimeMillis();
		Long last = d.lastRush.put(me.userId, now);
		if (last != null && now - last < RUSH_INTERVAL_MILLIS) {
			throw Reply.fail(18003);
		}
		Order o = d.open(r.integer("toUserId", 0));
		if (o == null || o.winnerId != 0 && o.winnerId != me.userId) {
			throw Reply.fail(18001);
		}
		if (o.winnerId == me.userId) {
			return Reply.ok();
		}
		List<Long> wins = d.wins.computeIfAbsent(me.userId, k -> new ArrayList<>());
		wins.removeIf(t -> t < now - 24 * 3600_000L);
		if (wins.size() >= WINS_PER_DAY) {
			throw Reply.fail(18002);
		}
		o.winnerId = me.userId;
		wins.add(now);
		return Reply.ok();
	}
}

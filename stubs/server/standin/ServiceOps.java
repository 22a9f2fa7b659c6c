// Stand-in back end (not the product's server): operations of services, treasure records, delivery address, sign-in reward and the other screens.
// The first commit names no opType for saving a service, buying one, saving the address: the stand-in calls them saveSvc,
// buySvc and saveAddr (the names the app's listeners send).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class ServiceOps {
	private ServiceOps() {
	}

	/** One service of a user. state 0: saved, waiting for review; 1: released (listed in the square, can be bought). */
	public static final class Service {
		public final int id;
		public final int ownerId;
		public String name;
		public int type;
		public int money;
		public int feeTemp;
		public int startTime;
		public int endTime;
		public String desc;
		public int state;

		Service(int id, int ownerId) {
			this.id = id;
			this.ownerId = ownerId;
		}

		JSONObject json() throws JSONException {
			return new JSONObject().put("id", id).put("name", name).put("money", money).put("type", type)
					.put("feeTemp", feeTemp).put("startTime", startTime).put("endTime", endTime).put("desc", desc)
					.put("state", state);
		}
	}

	/** A cloud-buy (treasure) record: the codes a user holds for a product. status 1 running, 2 drawn. */
	public static final class Treasure {
		public final int userId;
		public final int productId;
		public String title;
		public String imageUrl;
		public int needCount;
		public int totalCount;
		public int status = 1;
		public String luckyCode;
		public String winner;
		public final List<String> codes = new ArrayList<>();

		public Treasure(int userId, int productId) {
			this.userId = userId;
			this.productId = productId;
		}
	}

	/** The delivery address of a user. */
	public static final class Address {
		public String name;
		public String mobile;
		public String address;
	}

	/** A payment order of tradeRequest; paid stays false (no channel can take money here). */
	public static final class Trade {
		public final String id;
		public final int userId;
		public final int amount;
		public final String channel;
		public boolean paid;

		Trade(String id, int userId, int amount, String channel) {
			this.id = id;
			this.userId = userId;
			this.amount = amount;
			this.channel = channel;
		}
	}

	/** This area's part of the state. */
	public static final class Data {
		public final Map<Integer, Service> services = new LinkedHashMap<>();
		public final List<Treasure> treasures = new ArrayList<>();
		public final Map<Integer, Address> addresses = new LinkedHashMap<>();
		public final List<Trade> trades = new ArrayList<>();
		/** buyer id, service id, price of each purchase */
		public final List<int[]> purchases = new ArrayList<>();
		private int nextServiceId = 1;

		/** Every service, the newest first (the order of the lists). */
		public List<Service> newestFirst() {
			List<Service> all = new ArrayList<>(services.values());
			Collections.reverse(all);
			return all;
		}

		/** A new service of owner (what saveSvc does with svcId 0). */
		public synchronized Service newService(int ownerId) {
			Service s = new Service(nextServiceId++, ownerId);
			services.put(s.id, s);
			return s;
		}
	}

	public static Data data(State s) {
		return s.part(Data.class, Data::new);
	}

	public static void install(BackEnd b) {
		b.register("getSvcLst", ServiceOps::getSvcLst);
		b.register("delSvc", ServiceOps::delSvc);
		b.register("saveSvc", ServiceOps::saveSvc);
		b.register("buySvc", ServiceOps::buySvc);
		b.register("tradeRequest", ServiceOps::tradeRequest);
		b.register("getCldBuyRec", ServiceOps::getCldBuyRec);
		b.register("getCldBuyCodes", ServiceOps::getCldBuyCodes);
		b.register("getAddr", ServiceOps::getAddr);
		b.register("saveAddr", ServiceOps::saveAddr);
	}

	/** One page (page from 1, size) of list, and the list read by the app: data.list. */
	static <T> JSONObject page(Request r, List<T> all, Predicate<T> keep, Json<T> json) throws JSONException {
		int page = r.integer("page", 1);
		int size = r.integer("size", 10);
		if (page < 1 || size < 1) {
			throw Reply.fail(10001);
		}
		JSONArray list = new JSONArray();
		int skip = (page - 1) * size;
		for (T t : all) {
			if (keep.test(t) && skip-- <= 0 && list.length() < size) {
				list.put(json.of(t));
			}
		}
		return new JSONObject().put("list", list);
	}

	interface Json<T> {
		JSONObject of(T t) throws JSONException;
	}

	/** type 0: the caller's services waiting for review, 1: released ones; toUserId asks for that user's released ones. */
	static Reply getSvcLst(Request r) throws JSONException {
		Account a = r.caller();
		int owner = r.has("toUserId") ? r.integer("toUserId", 0) : a.userId;
		int type = r.integer("type", -1);
		if (type != 0 && type != 1 || owner != a.userId && type != 1) {
			throw Reply.fail(10001);
		}
		return Reply.ok(page(r, data(r.state).newestFirst(), s -> s.ownerId == owner && s.state == type, Service::json));
	}

	static Service ownService(Request r, Account a) {
		Service s = data(r.state).services.get(r.integer("svcId", 0));
		if (s == null || s.ownerId != a.userId) {
			throw Reply.fail(10001);
		}
		return s;
	}

	static Reply delSvc(Request r) {
		Account a = r.caller();
		data(r.state).services.remove(ownService(r, a).id);
		return Reply.ok();
	}

	/** svcId 0 makes a new service; an edited one goes back to review (state 0). */
	static Reply saveSvc(Request r) throws JSONException {
		Account a = r.caller();
		String name = r.str("name").trim();
		int money = r.integer("money", 0);
		int feeTemp = r.integer("feeTemp", 0);
		int start = r.integer("startTime", -1);
		int end = r.integer("endTime", -1);
		if (name.isEmpty() || r.integer("type", 0) <= 0 || money <= 0 || feeTemp != 1200 && feeTemp != 3600 && feeTemp != 86400
				|| start < 0 || end <= start || end >= 86400) {
			throw Reply.fail(10001);
		}
		Service s = r.integer("svcId", 0) == 0 ? data(r.state).newService(a.userId) : ownService(r, a);
		s.name = name;
		s.type = r.integer("type", 0);
		s.money = money;
		s.feeTemp = feeTemp;
		s.startTime = start;
		s.endTime = end;
		s.desc = r.str("desc");
		s.state = 0;
		return Reply.ok(new JSONObject().put("svcId", s.id));
	}

	/** The caller buys a released service of toUserId: its price moves from the buyer's coins to the seller's (17023: too few). */
	static Reply buySvc(Request r) {
		Account buyer = r.caller();
		Service s = data(r.state).services.get(r.integer("svcId", 0));
		if (s == null || s.state != 1 || s.ownerId != r.integer("toUserId", 0) || s.ownerId == buyer.userId) {
			throw Reply.fail(10001);
		}
		if (buyer.otwobi < s.money) {
			throw Reply.fail(17023);
		}
		buyer.otwobi -= s.money;
		Account seller = r.state.account(s.ownerId);
		if (seller != null) {
			seller.otwobi += s.money;
		}
		data(r.state).purchases.add(new int[] { buyer.userId, s.id, s.money });
		return Reply.ok();
	}

	/** A payment order of amount yuan through channel; data.charge is what the payment channel is handed. */
	static Reply tradeRequest(Request r) throws JSONException {
		Account a = r.caller();
		int amount = r.integer("amount", 0);
		String channel = r.str("channel");
		if (amount <= 0 || !channel.equals("alipay") && !channel.equals("wx")) {
			throw Reply.fail(10001);
		}
		Trade t = new Trade("ch_" + State.token(12), a.userId, amount, channel);
		data(r.state).trades.add(t);
		String charge = new JSONObject().put("id", t.id).put("amount", amount * 100).put("channel", channel)
				.put("currency", "cny").put("paid", false).toString();
		return Reply.ok(new JSONObject().put("charge", charge));
	}

	/** The caller's treasure records of status 1 (running) or 2 (drawn). */
	static Reply getCldBuyRec(Request r) throws JSONException {
		Account a = r.caller();
		int status = r.integer("status", 0);
		return Reply.ok(page(r, data(r.state).treasures, t -> t.userId == a.userId && t.status == status,
				t -> new JSONObject().put("productId", t.productId).put("title", t.title).put("imageUrl", t.imageUrl)
						.put("joinCount", t.codes.size()).put("needCount", t.needCount).put("totalCount", t.totalCount)
						.put("status", t.status).put("luckyCode", t.luckyCode).put("winner", t.winner)));
	}

	/** The codes the caller holds for productId. */
	static Reply getCldBuyCodes(Request r) throws JSONException {
		Account a = r.caller();
		int productId = r.integer("productId", 0);
		JSONArray codes = new JSONArray();
		for (Treasure t : data(r.state).treasures) {
			if (t.userId == a.userId && t.productId == productId) {
				t.codes.forEach(codes::put);
			}
		}
		return Reply.ok(new JSONObject().put("list", codes));
	}

	/** The caller's address; empty texts when none is saved. */
	static Reply getAddr(Request r) throws JSONException {
		Address addr = data(r.state).addresses.getOrDefault(r.caller().userId, new Address());
		return Reply.ok(new JSONObject().put("name", text(addr.name)).put("mobile", text(addr.mobile))
				.put("address", text(addr.address)));
	}

	static Reply saveAddr(Request r) {
		Account a = r.caller();
		Address addr = new Address();
		addr.name = r.str("name").trim();
		addr.mobile = r.str("mobile").trim();
		addr.address = r.str("address").trim();
		if (addr.name.isEmpty() || addr.mobile.isEmpty() || addr.address.isEmpty()) {
			throw Reply.fail(10001);
		}
		data(r.state).addresses.put(a.userId, addr);
		return Reply.ok();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}

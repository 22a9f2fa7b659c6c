// Stand-in back end (not the product's server): operations of the service square: its navigation tabs and adverts (the
// first commit names no opType for fetching them: the stand-in calls it getNavAdv) and the released services by tab,
// gender and age (getSvcSqaLst).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class HomeOps {
	/** The tab that lists every type; the other tabs are the service types. */
	public static final int ALL_TAB = 1;
	/** The navigation tabs (id, name) the square shows. */
	private static final List<String[]> TABS = List.of(new String[] { "1", "\u63a8\u8350" },
			new String[] { "2", "\u966a\u804a" }, new String[] { "3", "\u6e38\u620f" }, new String[] { "4", "\u8fd0\u52a8" },
			new String[] { "5", "\u7f8e\u98df" });
	/** Colours of the advert pictures (one advert each), served as files adv_N.png. */
	private static final int[] ADVERTS = { 0x01BF8E, 0xFBD55D, 0x5D8CFB };

	private HomeOps() {
	}

	public static void install(BackEnd b) {
		b.register("getNavAdv", HomeOps::getNavAdv);
		b.register("getSvcSqaLst", HomeOps::getSvcSqaLst);
	}

	/** data.nav[].{id, name}, data.adv[].{id, type 1, title, url, link}: what the app keeps as "main_tab_adv". */
	static Reply getNavAdv(Request r) throws JSONException {
		r.caller();
		JSONArray nav = new JSONArray();
		for (String[] tab : TABS) {
			nav.put(new JSONObject().put("id", Integer.parseInt(tab[0])).put("name", tab[1]));
		}
		JSONArray adv = new JSONArray();
		for (int i = 0; i < ADVERTS.length; i++) {
			String key = "adv_" + (i + 1) + ".png";
			if (r.state.file(key) == null) {
				r.state.putFile(key, png(ADVERTS[i]));
			}
			adv.put(new JSONObject().put("id", i + 1).put("type", 1).put("title", "adv " + (i + 1))
					.put("url", r.filesUrl() + key).put("link", r.root + "/files/" + key));
		}
		return Reply.ok(new JSONObject().put("nav", nav).put("adv", adv));
	}

	/** Released services of the tab navId (ALL_TAB: any), whose owners have the gender (3: any) and an age in minage..maxage. */
	static Reply getSvcSqaLst(Request r) throws JSONException {
		r.caller();
		int navId = r.integer("navId", 0);
		int gender = r.integer("gender", 3);
		int minAge = r.integer("minage", 0);
		int maxAge = r.integer("maxage", 200);
		return Reply.ok(ServiceOps.page(r, ServiceOps.data(r.state).newestFirst(), s -> {
			Account o = r.state.account(s.ownerId);
			return s.state == 1 && (navId == ALL_TAB || s.type == navId) && (gender == 3 || o.gender == gender)
					&& o.age >= minAge && o.age <= maxAge;
		}, s -> {
			Account o = r.state.account(s.ownerId);
			return new JSONObject().put("userId", o.userId).put("nickName", o.nickName).put("avatorUrl", o.avatorUrl)
					.put("gender", o.gender).put("age", o.age).put("svcId", s.id).put("svcName", s.name)
					.put("money", s.money).put("feeTemp", s.feeTemp);
		}));
	}

	/** A plain PNG of one colour (rgb), 160 x 80, written by hand (no image library in the way). */
	static byte[] png(int rgb) {
		int w = 160;
		int h = 80;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * w);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
		out.writeBytes(t);
		out.writeBytes(body);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

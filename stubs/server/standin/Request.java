// Stand-in back end (not the product's server): one decrypted API request (the JSON with opType plus the form fields),
// with the helpers handlers share.
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Request {
	public final BackEnd backEnd;
	public final State state;
	/** The decrypted requestData. */
	public final JSONObject json;
	/** The form fields besides requestData: mac, imei, business, vercode. */
	public final Map<String, String> form;
	/** scheme://host:port as the client reached this back end. */
	public final String root;

	Request(BackEnd backEnd, JSONObject json, Map<String, String> form, String root) {
		this.backEnd = backEnd;
		this.state = backEnd.state();
		this.json = json;
		this.form = form;
		this.root = root;
	}

	public String op() {
		return json.optString("opType");
	}

	public boolean has(String name) {
		return json.has(name) && !json.isNull(name);
	}

	/** A text field, "" when missing. */
	public String str(String name) {
		return has(name) ? json.optString(name, "") : "";
	}

	/** A number field (sent as a JSON number or as text); def when missing or not a number. */
	public int integer(String name, int def) {
		return json.optInt(name, def);
	}

	/** A JSON array field (e.g. toUserId:[ints]); null when missing. */
	public JSONArray array(String name) {
		return json.optJSONArray(name);
	}

	/** Where uploaded files are served (login's qiniu_url). */
	public String filesUrl() {
		return root + "/files/";
	}

	/** The account the accessToken names, or null when there is no token or it is stale. */
	public State.Account callerOrNull() {
		String token = str("accessToken");
		return token.isEmpty() ? null : state.accountByAccessToken(token);
	}

	/** The account toUserId names; when there is none the reply is status. */
	public State.Account toUser(int status) {
		State.Account a = state.account(integer("toUserId", 0));
		if (a == null) {
			throw Reply.fail(status);
		}
		return a;
	}

	/** The account the accessToken names; a missing or stale token answers 10002 (the app then logs in again). */
	public State.Account caller() {
		State.Account a = callerOrNull();
		if (a == null) {
			throw Reply.fail(10002);
		}
		return a;
	}
}

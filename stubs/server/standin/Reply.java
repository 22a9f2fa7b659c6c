// Stand-in back end (not the product's server): the reply of an API operation, {"status":N,"data":{...}} before encryption.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

public final class Reply {
	public final int status;
	public final JSONObject data;

	private Reply(int status, JSONObject data) {
		this.status = status;
		this.data = data;
	}

	public static Reply ok(JSONObject data) {
		return new Reply(0, data);
	}

	public static Reply ok() {
		return ok(new JSONObject());
	}

	public static Reply status(int status) {
		return new Reply(status, new JSONObject());
	}

	/** For handlers: {@code throw Reply.fail(11004);} */
	public static Fail fail(int status) {
		return new Fail(status);
	}

	String body() throws JSONException {
		return new JSONObject().put("status", status).put("data", data).toString();
	}

	/** An error status thrown out of a handler (or a helper such as Request.caller()). */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int status;

		Fail(int status) {
			super("status " + status, null, false, false);
			this.status = status;
		}
	}
}

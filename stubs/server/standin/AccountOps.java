// Stand-in back end (not the product's server): account operations: version check, SMS codes, register, login,
// password reset, profile read and update, upload token. Replies carry the fields the app reads (JsonParser.parseLogin,
// parsePersonInfo, parseQiniuToken, SplashAct/SettingAct, RegisterAct, PersionInfoAct).
package standin;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Account;

public final class AccountOps {
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	/** A nickname may not hold the app's own name (NetResult 11020). */
	private static final String APP_NAME = "\u5076\u5c14";

	private AccountOps() {
	}

	public static void install(BackEnd b) {
		b.register("getAndroidVersion", AccountOps::getAndroidVersion);
		b.register("sendSms", AccountOps::sendSms);
		b.register("register", AccountOps::register);
		b.register("login", AccountOps::login);
		b.register("resetPwd", AccountOps::resetPwd);
		b.register("getProfile", AccountOps::getProfile);
		b.register("updateProfile", AccountOps::updateProfile);
		b.register("getQiNiuToken", AccountOps::getQiNiuToken);
	}

	/** update=1 only when the client's vercode is older than the server's version and that version is forced. */
	static Reply getAndroidVersion(Request r) throws JSONException {
		String sent = r.has("vercode") ? r.str("vercode") : r.form.getOrDefault("vercode", "");
		int clientCode;
		try {
			clientCode = Integer.parseInt(sent.trim());
		} catch (NumberFormatException e) {
			throw Reply.fail(10001);
		}
		State s = r.state;
		return Reply.ok(new JSONObject()
				.put("update", clientCode < s.versionCode && s.versionForced ? 1 : 0)
				.put("androidUrl", r.root + "/apk/occasion.apk")
				.put("androidVersion", s.versionName)
				.put("androidDescription", s.versionDescription)
				.put("vercode", s.versionCode));
	}

	/** type "0" register (number must be free), "2" reset (number must exist), "1" withdraw (to the caller's own number). */
	static Reply sendSms(Request r) {
		String mobile = r.str("mobile");
		String type = r.str("type");
		State s = r.state;
		switch (type) {
			case "0":
				checkMobile(mobile);
				if (s.accountByMobile(mobile) != null) {
					throw Reply.fail(11003);
				}
				break;
			case "2":
				checkMobile(mobile);
				account(s, mobile);
				break;
			case "1": {
				Account a = r.has("accessToken") ? r.caller() : s.accountByMobile(mobile);
				if (a == null) {
					throw Reply.fail(11008);
				}
				mobile = a.mobile;
				break;
			}
			default:
				throw Reply.fail(10001);
		}
		s.sendCode(mobile, type);
		return Reply.ok();
	}

	static Reply register(Request r) throws JSONException {
		String mobile = r.str("mobile");
		String password = r.str("password");
		checkForm(r, mobile, password);
		checkMobile(mobile);
		State s = r.state;
		if (s.accountByMobile(mobile) != null) {
			throw Reply.fail(11003);
		}
		checkCode(s, mobile, "0", r.str("sms"));
		Account a = s.newAccount(mobile, password);
		return Reply.ok(new JSONObject()
				.put("profile", new JSONObject().put("userId", a.userId))
				.put("accessToken", a.accessToken)
				.put("refreshToken", a.refreshToken)
				.put("qiniu_url", r.filesUrl()));
	}

	/** A new session: the previous accessToken becomes stale. */
	static Reply login(Request r) throws JSONException {
		String mobile = r.str("mobile");
		String password = r.str("password");
		if (mobile.isEmpty() || password.isEmpty()) {
			throw Reply.fail(11010);
		}
		Account a = account(r.state, mobile);
		if (!password.equals(a.password)) {
			throw Reply.fail(11004);
		}
		r.state.newSession(a);
		return Reply.ok(loginData(r, a)
				.put("accessToken", a.accessToken)
				.put("refreshToken", a.refreshToken));
	}

	/** Sets a new password; the account's session ends (the app goes back to the login screen). */
	static Reply resetPwd(Request r) {
		String mobile = r.str("mobile");
		String password = r.str("password");
		checkForm(r, mobile, password);
		Account a = account(r.state, mobile);
		checkCode(r.state, mobile, "2", r.str("sms"));
		a.password = password;
		r.state.expireSession(a);
		return Reply.ok();
	}

	static Reply getProfile(Request r) throws JSONException {
		Account a = r.caller();
		return Reply.ok(new JSONObject()
				.put("gender", a.gender)
				.put("nickName", a.nickName)
				.put("age", a.age)
				.put("otwobi", a.otwobi)
				.put("audioUrl", a.audioUrl)
				.put("avatorUrl", a.avatorUrl)
				.put("rongCloudToken", a.rongCloudToken)
				.put("alipayAccount", a.alipayAccount)
				.put("realName", a.realName)
				.put("authenticateStatus", a.authenticateStatus));
	}

	/**
	 * Sets the fields sent (avatorUrl, and from the first-profile form also gender, age, nickName). Everything is checked
	 * before anything changes. The reply is read with parseLogin (PersionDataAct) and for data.rongCloudToken (PersionInfoAct).
	 */
	static Reply updateProfile(Request r) throws JSONException {
		Account a = r.caller();
		String nickName = r.has("nickName") ? r.str("nickName").trim() : null;
		if (nickName != null && (nickName.isEmpty() || nickName.contains(APP_NAME))) {
			throw Reply.fail(11020);
		}
		int gender = r.integer("gender", -1);
		if (r.has("gender") && gender != 1 && gender != 2) {
			throw Reply.fail(10001);
		}
		int age = r.integer("age", -1);
		if (r.has("age") && (age < 0 || age > 150)) {
			throw Reply.fail(10001);
		}
		long birthday = r.integer("birthday", 0); // seconds; before 1970 it is negative
		if (birthday * 1000 > System.currentTimeMillis()) {
			throw Reply.fail(10001);
		}
		String avatorUrl = r.has("avatorUrl") ? fileUrl(r, r.str("avatorUrl")) : null;
		String audioUrl = r.has("audioUrl") ? fileUrl(r, r.str("audioUrl")) : null;

		if (nickName != null) {
			a.nickName = nickName;
		}
		if (r.has("gender")) {
			a.gender = gender;
		}
		if (r.has("age")) {
			a.age = age;
		}
		if (avatorUrl != null) {
			a.avatorUrl = avatorUrl;
		}
		if (audioUrl != null) {
			a.audioUrl = audioUrl;
		}
		if (r.has("birthday")) { // from the detailed profile (CompileAct)
			a.birthday = birthday;
		}
		if (r.has("signature")) {
			a.signature = r.str("signature");
		}
		return Reply.ok(loginData(r, a));
	}

	static Reply getQiNiuToken(Request r) throws JSONException {
		r.caller();
		return Reply.ok(new JSONObject().put("upToken", r.state.issueUploadToken()));
	}

	// ---- helpers

	/** data of login (less the session tokens) and of updateProfile: profile{...}, rongCloudToken, qiniu_url, noProfile. */
	private static JSONObject loginData(Request r, Account a) throws JSONException {
		JSONObject profile = new JSONObject()
				.put("userId", a.userId)
				.put("userType", a.userType)
				.put("nickName", a.nickName)
				.put("gender", a.gender)
				.put("age", a.age)
				.put("otwobi", a.otwobi)
				.put("audioUrl", a.audioUrl)
				.put("avatorUrl", a.avatorUrl)
				.put("rongCloudToken", a.rongCloudToken)
				.put("authenticateStatus", a.authenticateStatus);
		return new JSONObject()
				.put("profile", profile)
				.put("rongCloudToken", a.rongCloudToken)
				.put("qiniu_url", r.filesUrl())
				.put("noProfile", a.nickName == null ? 1 : 0);
	}

	/** A file URL as sent; a bare key of an uploaded file becomes its full URL. An empty one is a bad parameter. */
	private static String fileUrl(Request r, String url) {
		if (url.isEmpty()) {
			throw Reply.fail(10001);
		}
		return !url.contains("://") && r.state.file(url) != null ? r.filesUrl() + url : url;
	}

	/** register and resetPwd: the number and the code (11006) and a password (11007) must be there. */
	private static void checkForm(Request r, String mobile, String password) {
		if (mobile.isEmpty() || r.str("sms").isEmpty()) {
			throw Reply.fail(11006);
		}
		if (password.isEmpty()) {
			throw Reply.fail(11007);
		}
	}

	/** The account of mobile; 11008 when there is none. */
	private static Account account(State s, String mobile) {
		Account a = s.accountByMobile(mobile);
		if (a == null) {
			throw Reply.fail(11008);
		}
		return a;
	}

	private static void checkMobile(String mobile) {
		if (mobile.isEmpty()) {
			throw Reply.fail(11006);
		}
		if (!MOBILE.matcher(mobile).matches()) {
			throw Reply.fail(11000);
		}
	}

	private static void checkCode(State s, String mobile, String type, String code) {
		int status = s.checkCode(mobile, type, code);
		if (status != 0) {
			throw Reply.fail(status);
		}
	}
}

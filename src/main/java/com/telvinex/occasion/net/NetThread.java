/*
 * Sends one encrypted JSON POST when run and passes the outcome to a ResultCallback. The body
 * comes from the params plus optional integer and string lists and goes out through a NetConnect
 * made for each run; the status in the decrypted reply decides success. On status 10002 it logs in
 * again with stored credentials, puts the new access token into the params and sends once more.
 * One NetResult gathers codes and error details across every attempt.
 */
package com.telvinex.occasion.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.abs.CancelCallback;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetThread extends CancelCallback {
	public NetThread(Context context, String url,
			List<BaseMessage> params, ResultCallback callback, Object extra) {
		this.ctx = context;
		this.url = url;
		this.requestParams = params;
		this.callback = callback;
		this.callbackData = extra;
	}

	public NetThread(Context context, String url,
			List<BaseMessage> params, String key, List<Integer> ints, ResultCallback callback, Object extra) {
		this.ctx = context;
		this.url = url;
		this.requestParams = params;
		this.arrayKey = key;
		this.arrayValues = ints;
		this.callback = callback;
		this.callbackData = extra;
	}

	// the extra byte only tells this overload apart from the one taking a list of integers
	public NetThread(Context context, String url,
			List<BaseMessage> params, String key, List<String> strs, ResultCallback callback, Object extra,
			byte flag) {
		this.ctx = context;
		this.url = url;
		this.requestParams = params;
		this.listKey = key;
		this.listValues = strs;
		this.callback = callback;
		this.callbackData = extra;
	}

	/**
	 * Must be called before run whenever a 10002 reply is possible, because the token refresh
	 * reads and writes app.userSession; without it the NullPointerException is only appended to
	 * result.detail.
	 */
	public final void setApplication(ApplicationEx app) {
		this.app = app;
	}

	@Override
	public final void run() {
		super.run();

		boolean success = false;
		int result;
		try {
			this.connection = new NetConnect(this.ctx);

			result = this.sendRequest();
			switch (result) {
				case 10002: {
					// Only a 0 from the login lets the request be resent; any other code, such as
					// 20060 when no credentials are stored, leaves success false and
					// decodedResponse holding the first reply.
					result = this.fetchValidToken();
					if (result == 0) {
						// reset the accessToken
						List<BaseMessage> items = this.requestParams;
						String sAccessToken = this.app.userSession.accessToken;
						for (BaseMessage item : items) {
							if (item.type == MessageType.STRING) {
								StringMessage smsg = (StringMessage) item;
								// Only the first string param keyed accessToken is replaced; a
								// request without one is resent unchanged.
								if (smsg.key.compareTo("accessToken") == 0) {
									smsg.value = sAccessToken;
									break;
								}
							}
						}

						result = this.sendRequest();
						success = (result == 0);
					}
					break;
				}

				case 0:
					success = true;
					break;

				default:
					break;
			}
		} catch (Exception e) {
			// Exceptions never skip the callback below; success stays false and the message is
			// appended to result.detail.
			this.result.detail += " | " + e.getMessage();
		}

		if (this.callback != null) {
			this.callback.onResult(success, this.result, this.decodedResponse, this.callbackData);
		}
	}

	/**
	 * Returns the parsed status, or -1 if posting or decrypting throws, or 20010 when the
	 * inherited cancelled flag is set once the reply arrives; in the cancelled case
	 * decodedResponse is still updated.
	 */
	private int sendRequest() {
		int errorcode = 20010;
		try {
			this.requestBody = this.buildRequestBody(this.requestParams);
			this.responseBody = this.connection.postRequest(this.url,
					this.requestBody, this.result);

			this.decodedResponse = AesUtil.decrypt(ServerConfig.requestKey,
					this.responseBody);
			if (!this.cancelled) {
				return this.parseResponse(this.decodedResponse);
			}
		} catch (Exception e) {
			this.result.detail += " | " + e.getMessage();
			return -1;
		}

		// cancelled
		try {
			this.result.setCode(20010);
		} catch (Exception e) {
			this.result.detail += " | " + e.getMessage();
		}
		return errorcode;
	}

	/**
	 * Logs in again against the same url with the mobile and password stored in DBManager and
	 * loads the reply into app.userSession. It returns 20060 without any request when either value
	 * is empty, 20010 if cancelled, -1 on an exception, and otherwise the parsed status.
	 */
	private int fetchValidToken() {
		int errorcode = 20010;
		try {
			DBManager db = DBManager.getInstance(this.ctx);

			// get the login user's mobile & password
			String mobile = db
					.getValue("mobile");
			String passwd = db.getValue("password");
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(passwd)) {
				return 20060;
			}

			// build login body
			List<BaseMessage> params = new ArrayList<BaseMessage>();
			params.add(new StringMessage("opType",
					"login"));
			params.add(new StringMessage("mobile",
					mobile));
			params.add(new StringMessage("password", passwd));
			// buildRequestBody also appends this instance's integer and string lists when they are
			// set, so they travel with the login body as well.
			String requestData = this.buildRequestBody(params);

			// request to server
			String responseData = this.connection.postRequest(this.url,
					requestData, this.result);
			if (this.cancelled) {
				try {
					this.result.setCode(20010);
				} catch (Exception e) {
					Log.e("occasion",
							"NetThread : visitServerForValidToken : " + e.getMessage());
				}
			} else {
				// parse response data
				String decoded = AesUtil.decrypt(ServerConfig.requestKey, responseData);
				errorcode = this.parseResponse(decoded);
				if (errorcode == 0) {
					try {
						// A parse failure here is only logged and errorcode stays 0, so run still
						// resends with whatever token the session then holds.
						JsonParser.parseLogin(decoded, this.app.userSession);

						// store the refreshed session
						if (this.app.userSession.isLoginInfoExist(this.ctx)) {
							this.app.userSession.saveUserInfo(this.ctx);
						}
					} catch (Exception e) {
						Log.e("occasion",
								"NetThread : visitServerForValidToken : " + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			errorcode = -1;
			Log.e("occasion",
					"NetThread : visitServerForValidToken : " + e.getMessage());
		}
		DebugLog.debug("occasion", "NetThreadPost : visitServerForValidToken : "
				+ errorcode);
		return errorcode;
	}

	/**
	 * Builds one JSON object: STRING entries go in by key and INTEGER entries by name, and other
	 * types are ignored. A later entry with the same key overwrites an earlier one, and the two
	 * lists go in last. For example, accessToken="t", page=2 and arrayKey ids with 3 and 5 give
	 * {"accessToken":"t","page":2,"ids":[3,5]} before encryption. Any exception yields an empty
	 * string, which is then posted as is.
	 */
	private String buildRequestBody(List<BaseMessage> params) {
		String org = "";
		String encoded = "";
		JSONObject request = new JSONObject();
		try {
			for (BaseMessage msg : params) {
				switch (msg.type) {
					case STRING: {
						StringMessage sm = (StringMessage) msg;
						request.put(sm.key, sm.value);
						break;
					}

					case INTEGER: {
						IntegerMessage im = (IntegerMessage) msg;
						request.put(im.name, im.value);
						break;
					}

					default:
						break;
				}
			}

			// integers
			if (!TextUtils.isEmpty(this.arrayKey) && this.arrayValues != null && this.arrayValues.size() > 0) {
				JSONArray numbers = new JSONArray();
				for (Integer num : this.arrayValues) {
					numbers.put(num);
				}
				request.put(this.arrayKey, numbers);
			}

			// list of strings
			if (!TextUtils.isEmpty(this.listKey) && this.listValues != null && this.listValues.size() > 0) {
				JSONArray elements = new JSONArray();
				for (String val : this.listValues) {
					elements.put(val);
				}
				request.put(this.listKey, elements);
			}

			org = request.toString();
			encoded = AesUtil.encrypt(ServerConfig.requestKey, org);
		} catch (JSONException e) {
			Log.e("occasion", "NetThread : setRequestData : " + e.getMessage());
			encoded = "";
		} catch (Exception e) {
			Log.e("occasion", "NetThread : setRequestData : " + e.getMessage());
			encoded = "";
		}

		// the request may hold the password or the access token, so only its size is logged
		DebugLog.debug("occasion", "NetThread : setRequestData : request (org) length = " + org.length());
		return encoded;
	}

	/**
	 * Reads the integer status field; a missing or non-numeric status counts as 0, and a nonzero
	 * one is also stored through setCode. Empty input returns 20060, and text that is not a JSON
	 * object leaves category untouched and returns its earlier value. For example,
	 * {"status":10002} returns 10002, which sends run into the token refresh.
	 */
	private int parseResponse(String resp) {
		int ret = 0;
		do {
			if (TextUtils.isEmpty(resp)) {
				ret = 20060;
				break;
			}

			try {
				JSONObject jsonData = new JSONObject(resp);

				result.category = jsonData.optInt("status");
				if (result.category != 0) {
					result.setCode(result.category);
				}
			} catch (JSONException e) {
				Log.e("occasion",
						"NetThread : parseResponseData : " + e.getMessage());
			} catch (Exception e) {
				Log.e("occasion",
						"NetThread : parseResponseData : " + e.getMessage());
			}
			ret = result.category;
		} while (false);
		return ret;
	}

	private ApplicationEx app;
	private String arrayKey;
	private List<Integer> arrayValues;
	private Object callbackData;
    private String url;
    private final String emptyValue = "";
    private String requestBody;
    private String responseBody;
    private String decodedResponse;
    private List<BaseMessage> requestParams;
    private ResultCallback callback;
    /**
     * Shared by every attempt in a run, so detail text builds up across the first request, the
     * login and the resend.
     */
    private NetResult result = new NetResult();

    // for list of strings
    private String listKey;
    private List<String> listValues;
}

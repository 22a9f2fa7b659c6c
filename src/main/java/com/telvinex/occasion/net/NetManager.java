/*
 * Starts network jobs and wires their results back into app state. Each request method builds a
 * worker (a POST job, a GET download job, a payment job or an upload job), sets priority 2, starts
 * it and returns it so the caller keeps a handle. One lazily created instance holds the
 * application context and the ApplicationEx. It also holds three callbacks that read those fields
 * to store profile data, store the Qiniu token or handle a downloaded web file. Requests that need
 * the user's session add its visit base info before their opType.
 */
package com.telvinex.occasion.net;

import android.content.Context;
import android.os.Handler;

import com.c.a.b.p;
import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.pay.O2PAY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个类负责管理是所有网络连接
 */
public final class NetManager {
	/** unique instance */
	private static NetManager instance = null;

	/**
	 * Package-private so the callbacks in this package can reach them; getInstance stores the
	 * application context here, not the caller's.
	 */
	Context context = null;
	ApplicationEx app = null;


	/**
	 * Built with the instance and shared by every request that uses them; each keeps a reference
	 * back to this manager to read context and app.
	 */
	private ResultCallback tokenCallback = new TokenCallback(
			NetManager.this);
	private ResultCallback profileCallback = new ProfileCallback(
			NetManager.this);
	private ResultCallback webFileCallback = new WebFileCallback(
			NetManager.this);

	/**
	 * <p>
	 * private constructor
	 * </p>
	 */
	private NetManager(final Context ctx, ApplicationEx app) {
		super();
		this.context = ctx;
		this.app = app;
	}

	/**
	 * <p>
	 * unique instance
	 * </p>
	 */
	public static NetManager getInstance(final Context context,
											   ApplicationEx app) {
		// Only the first call's arguments take effect; later calls return the existing instance
		// and ignore context and app.
		if (NetManager.instance == null) {
			Context c = context.getApplicationContext();
			NetManager.instance = new NetManager(c, app);
		}
		return NetManager.instance;
	}

	/*----------------------------------------线程----------------------------------------*/
	public static O2PAY startPay(Context context,
										ResultCallback callback, String type, String paySource, HashMap<String, String> commodityPlatform, Object tag) {
		// Static and using the caller's context, so it needs no instance from getInstance.
		O2PAY job = new O2PAY(context, callback, type, paySource, commodityPlatform, tag);
		job.setPriority(2);
		job.start();
		return job;
	}

	public final NetThreadGet requestUriWithHandler(final String uri,
													 final String path, final ResultCallback callback,
													 final Handler handler, final Object tag) {
		// Only this variant passes a Handler, so only its downloads post progress messages.
		NetThreadGet job = new NetThreadGet(this.context, uri, path, callback, handler,
				tag);
		job.setPriority(2);
		job.start();
		return job;
	}

	public final NetThreadGet requestUri(final String uri,
										  final String path, final ResultCallback callback, final Object tag) {
		NetThreadGet job = new NetThreadGet(this.context, uri, path, callback,
				tag);
		job.setPriority(2);
		job.start();
		return job;
	}


	public final NetThreadGet requestUriAndPath(final String uriKey,
												 final String uri, final String pathKey, final String path, final Object tag) {
		// The keys make the result JSON carry urikey and pathkey, and the result always goes to
		// webFileCallback.
		NetThreadGet job = new NetThreadGet(this.context, uriKey, uri,
				pathKey, path, webFileCallback, tag);
		job.setPriority(2);
		job.start();
		return job;
	}

	public final NetThread requestQiniuToken(
			final ResultCallback callback) {
		ArrayList<BaseMessage> msgList = new ArrayList<BaseMessage>();

		// Session base fields are added before opType, so the token request carries the same visit
		// info as other session requests.
		this.app.userSession.addVisitBaseInfo(this.context, msgList);
		msgList.add(new StringMessage("opType", "getQiNiuToken"));

		// 未传回调时使用默认的token回调
		if (callback == null) {
			// A null callback falls back to tokenCallback, which stores and broadcasts the token;
			// a supplied callback replaces that handling, so nothing is stored unless it does so
			// itself.
			return postRequest(
					ServerConfig.serverUrl, msgList,
					this.tokenCallback);
		} else {
			return postRequest(
					ServerConfig.serverUrl, msgList, callback);
		}
	}


	// 获取个人信息: the reply is stored by the profile callback
	public final NetThread requestProfile() {
		ArrayList<BaseMessage> msgList = new ArrayList<BaseMessage>();
		this.app.userSession.addVisitBaseInfo(this.context, msgList);
		msgList.add(new StringMessage("opType", "getProfile"));
		return postRequest(ServerConfig.serverUrl, msgList, this.profileCallback);
	}

	public final NetThread postRequest(
			final String uriKey, final List<BaseMessage> messageList, final ResultCallback callback) {
		// Same as postRequestWithTag with a null tag.
		return postRequestWithTag(uriKey, messageList, callback,
				null);
	}

	public final NetThread postRequestWithTag(
			final String uriKey, final List<BaseMessage> messageList, final ResultCallback callback,
			final Object tag) {
		NetThread job = new NetThread(this.context, uriKey, messageList, callback, tag);
		// Set before start, so the job already has the app when its run can begin.
		job.setApplication(this.app);
		job.setPriority(2);
		job.start();
		return job;
	}

	public final NetThread postRequestWithIds(
			final String uriKey, final List<BaseMessage> messageList, final String typeKey, final List<Integer> typeVal,
			final ResultCallback callback, final Object tag) {
		NetThread job = new NetThread(this.context, uriKey, messageList, typeKey, typeVal,
				callback, tag);
		job.setApplication(this.app);
		job.setPriority(2);
		job.start();
		return job;
	}

	public final NetThread postRequestWithStrings(
			final String uriKey,final List<BaseMessage> messageList, final String typeKey, final List<String> typeVal,
			final ResultCallback callback, final Object tag,
			final Object object) {
		// The trailing (byte) 0 makes this argument list differ from the one in
		// postRequestWithIds, which List<Integer> and List<String> alone cannot do after type
		// erasure.
		NetThread job = new NetThread(this.context, uriKey, messageList, typeKey,
				typeVal, callback, tag, (byte) 0);
		job.setApplication(this.app);
		job.setPriority(2);
		job.start();
		return job;
	}

	public final QiniuUploadThread startMapRequest(Context activity,
                                                    Map<String, String> beans, ResultCallback callback,
                                                    Object tag, p completeListener) {
		QiniuUploadThread job = new QiniuUploadThread(activity, beans,
				callback, tag, null,this.app);
		job.setPriority(2);
		job.start();
		return job;
	}

}

/*
 * Runs one file download as a job. run() creates a NetConnect and downloads uri to path. On
 * success it builds a JSON string describing the URL and file location. It then hands the success
 * flag, the NetResult, that JSON and the caller's tag to the callback. The constructors differ
 * only in what they fill: the handler enables progress messages, and the key fields add urikey and
 * pathkey to the JSON.
 */
package com.telvinex.occasion.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.abs.CancelCallback;
import com.telvinex.occasion.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络获取线程类，GET请求下载文件
 */
public final class NetThreadGet extends CancelCallback {
	/** 回调接口 */
	private ResultCallback callback = null;
	/** 操作结果 */
	private NetResult result = new NetResult();
	/** 上下文 */
	private Context context = null;
	/** 自定义TAG */
	private Object tag = null;
	/** 网络连接 */
	private NetConnect connection = null;
	/**
	 * Stays empty when the download fails, so callbacks receive "" as data on failure.
	 */
	private String resultData = "";
	private Handler handler = null;
	private String uriKey;
	private String uri;
	private String pathKey;
	private String path;

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	public NetThreadGet(final Context ctx, final String uri,
			final String path, final ResultCallback callback,
			final Handler handler, final Object tag) {
		super();
		this.context = ctx;
		this.uri = uri;
		this.path = path;
		this.callback = callback;
		this.handler = handler;
		this.tag = tag;
	}

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	public NetThreadGet(final Context ctx, final String uri,
			final String path, final ResultCallback callback, final Object tag) {
		super();
		this.context = ctx;
		this.uri = uri;
		this.path = path;
		this.callback = callback;
		this.tag = tag;
	}

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	public NetThreadGet(final Context ctx, final String uriKey,
			final String uri, final String pathKey, final String path,
			final ResultCallback callback, final Object tag) {
		super();
		this.context = ctx;
		this.uriKey = uriKey;
		this.uri = uri;
		this.pathKey = pathKey;
		this.path = path;
		this.callback = callback;
		this.tag = tag;
	}

	/**
	 * <p>
	 * 设置结果
	 * </p>
	 */
	private static String buildResultData(final String uriKey,
			final String uri, final String pathKey, final String path) {
		// For uriKey null, uri "u", pathKey "k" and path "p", this yields
		// {"data":{"urival":"u","pathkey":"k","pathval":"p"},"status":0}; empty keys are left out,
		// not written as empty strings.
		JSONObject jsonObject = new JSONObject();
		JSONObject dataObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(uriKey)) {
				dataObject.put("urikey", uriKey);
			}
			dataObject.put("urival", uri);
			if (!TextUtils.isEmpty(pathKey)) {
				dataObject.put("pathkey", pathKey);
			}
			dataObject.put("pathval", path);
			jsonObject.put("data", dataObject);
			jsonObject.put("status", 0);
		} catch (JSONException e) {
			Log.e("occasion",
					"NetThreadGet : setResultData : " + e.getMessage());
		} catch (Exception e) {
			Log.e("occasion",
					"NetThreadGet : setResultData : " + e.getMessage());
		}
		return jsonObject.toString();
	}

	@Override
	public final void run() {
		super.run();
		boolean resultMark = false;
		// 初始化
		this.connection = new NetConnect(this.context);
		try {
			// 连接网络
			DebugLog.debug("occasion", "NetThreadGet : uri = " + this.uri + " : path = " + this.path);
			resultMark = this.connection.downloadFile(this.uri, this.path,
					this.handler, this.result);
			// 成功
			if (resultMark) {
				this.resultData = NetThreadGet.buildResultData(this.uriKey,
						this.uri, this.pathKey, this.path);
			}
		} catch (Exception e) {
			// Appends to any detail that downloadFile already set, instead of replacing it.
			this.result.detail += " | " + e.getMessage();
			Log.e("occasion",
					"NetThreadGet : setResultData : " + e.getMessage());
		}
		// 回调
		DebugLog.debug("occasion", "NetThreadGet : END : resultMark=" + resultMark);
		// The callback is invoked from run() itself, on the same thread as the download, on
		// failure as well as success; with a null callback the result is dropped.
		if (this.callback != null) {
			this.callback.onResult(resultMark, this.result, this.resultData,
					this.tag);
		}
	}

}

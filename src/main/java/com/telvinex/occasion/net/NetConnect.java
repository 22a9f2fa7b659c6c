/*
 * Performs blocking HTTP work: a form POST that returns the reply body as text, and a GET that
 * streams a response into a file while posting progress to a Handler. Both methods build a new
 * DefaultHttpClient per call and route through the system proxy only when Wi-Fi is not connected.
 * They report failures by filling the caller's NetResult instead of throwing. Download progress
 * lives in instance fields, so two downloads on one instance would share the same counter.
 */
package com.telvinex.occasion.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.MessageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接类
 */
public final class NetConnect {
	/** 是否取消网络 */
	private boolean aborted = false;
	/** 已下载的字节长度 */
	private int bytesDone = 0;
	
	/**
	 * Last percentage posted to the handler, from bytesDone over Content-Length; it is overwritten
	 * on each read and not reset when a download starts.
	 */
	private int progress = 0;
	
	/** 上下文 */
	private Context context = null;

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * param ctx 上下文
	 */
	public NetConnect(Context ctx) {
		super();
		this.context = ctx;
	}

	/**
	 * <p>
	 * 获取代理：未连接WIFI时使用系统设置的代理
	 * </p>
	 * 
	 * param ctx 上下文
	 */
	@SuppressWarnings("deprecation")
	private static HttpHost getProxy(final Context ctx) {
		// Stays null when Wi-Fi is connected, or when the system proxy host is empty or its port
		// is not positive; for example, a host with port -1 gives null, so the client connects
		// directly.
		HttpHost httpHost = null;
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo == null || !networkInfo.isConnected()) {
			String proxyHost = Proxy.getHost(ctx);
			int proxyPort = Proxy.getPort(ctx);
			if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
				httpHost = new HttpHost(proxyHost, proxyPort);
			}
		}
		return httpHost;
	}

	/**
	 * <p>
	 * POST方法连接服务器
	 * </p>
	 * param urlstr URL
	 * param params 参数
	 * param result 返回结果
	 */
	public final String postRequest(final String urlstr, final String params,
			final NetResult result) {
		// Remains empty unless the server answers 200 with a body, so callers get "" on every
		// failure and must read result for the reason.
		String response = "";
		HttpClient client = null;
		UrlEncodedFormEntity urlEntity = null;
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		StatusLine httpSlRet = null;
		HttpPost httpRequest = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			// 设置代理proxy
			HttpHost proxyHttpHost = getProxy(this.context);
			if (proxyHttpHost != null) {
				client.getParams().setParameter("http.route.default-proxy",
						proxyHttpHost);
			}
			// 创建发送请求
			httpRequest = new HttpPost(urlstr);
			// 设置信息
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			formParams.add(new BasicNameValuePair("requestData",
					params));
			// A missing WifiManager, missing connection info or empty MAC all fall back to the
			// literal "0", so the form always carries a mac field.
			String mac = "0";
			WifiManager wifi = (WifiManager) this.context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = null;
			if (wifi != null) {
				info = wifi.getConnectionInfo();
				if (info != null) {
					mac = info.getMacAddress();
				}
			}
			if (TextUtils.isEmpty(mac)) {
				mac = "0";
			}
			formParams.add(new BasicNameValuePair("mac", mac));
			String imei = "0";
			TelephonyManager telephonyManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId throws a SecurityException; it lands
			// in the generic catch below, and the request is never sent.
			imei = telephonyManager.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = "0";
			}
			formParams.add(new BasicNameValuePair("imei",
					imei));
			formParams.add(new BasicNameValuePair("business",
					"50020100"));
			formParams.add(new BasicNameValuePair("vercode",
					AppUtil.getVersionCode(this.context)));
			// 设置编码
			urlEntity = new UrlEncodedFormEntity(formParams);
			httpRequest.setEntity(urlEntity);
			// 取得HttpResponse
			httpResponse = client.execute(httpRequest);
			// 取得HttpEntiy
			httpEntity = httpResponse.getEntity();
			httpSlRet = httpResponse.getStatusLine();
			// A non-200 status or a missing entity records the status, e.g. a 404 gives message
			// "StatusCode : 404" and detail set to the server's reason phrase.
			if (httpSlRet.getStatusCode() == HttpStatus.SC_OK && httpEntity != null) {
				// 取出结果
				response = EntityUtils.toString(httpEntity, "utf-8");
			} else {
				result.message = "StatusCode : " + httpSlRet.getStatusCode();
				result.detail = httpSlRet.getReasonPhrase();
				response = "";
			}
			// Consuming the entity releases its connection before the manager is shut down.
			if (httpEntity != null) {
				httpEntity.consumeContent();
			}
			client.getConnectionManager().shutdown();

		} catch (UnknownHostException e) {
			// An unresolvable host is reported with a fixed network-unavailable text in both
			// fields, not the exception message.
			result.message = "网络不可用";
			result.detail = "网络不可用";
			Log.e("occasion", "NetConnect : visitServer : " + e.getMessage());
		} catch (Exception e) {
			result.message = e.getMessage();
			result.detail = e.getMessage();
			Log.e("occasion", "NetConnect : visitServer : " + e.getMessage());
		} finally {
			// Runs on the exception paths too, so the client's connections are released however
			// the request ends.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	/**
	 * <p>
	 * GET方法下载文件到指定路径
	 * </p>
	 */
	public final boolean downloadFile(final String urlstr, final String filePath,
			final Handler handler, final NetResult result) {
		// Becomes true only after the whole body has been written and flushed; a close failure in
		// finally turns it back to false.
		boolean retVal = false;
		HttpClient client = null;
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		StatusLine httpSlRet = null;
		HttpGet httpRequest = null;
		long length = 0L;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter("http.protocol.version",
					HttpVersion.HTTP_1_1);
			// 设置代理proxy
			HttpHost proxyHttpHost = getProxy(this.context);
			if (proxyHttpHost != null) {
				client.getParams().setParameter("http.route.default-proxy",
						proxyHttpHost);
			}
			// 创建发送请求
			httpRequest = new HttpGet(urlstr);
			// 取得HttpResponse
			httpResponse = client.execute(httpRequest);
			// 取得HttpEntiy
			httpEntity = httpResponse.getEntity();
			length = httpEntity.getContentLength();
			httpSlRet = httpResponse.getStatusLine();
			// getContentLength returns -1 when the length is unknown, so a 200 response without
			// Content-Length, or an empty one, takes the else branch and is reported as
			// "StatusCode : 200".
			if (httpSlRet.getStatusCode() == HttpStatus.SC_OK
					&& httpEntity != null && httpEntity.getContentLength() > 0L) {
				// 下载文件
				is = httpEntity.getContent();
				File file = new File(filePath);
				fos = new FileOutputStream(file);

				int count = 0;
				// Reset per download so progress starts from zero; it only advances when a handler
				// is given, because the sum is done inside the handler check.
				this.bytesDone = 0;
				byte[] buffer = new byte[8096];
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
					// 处理滚动条
					if (handler != null) {
						this.bytesDone = this.bytesDone + count;
						// With length 20000 and reads of 8096, 8096 and 3808 bytes, bytesDone
						// becomes 8096, 16192 and 20000, and progress 40, 80 and 100; the float
						// cast keeps the division from truncating to 0.
						progress = (int) (this.bytesDone / (float) length * 100);
						// Code 1190 carries the percentage after every read; code 1200, posted
						// once after the loop, carries null.
						MessageHelper.postMessage(handler, 1190, progress);
					}
				}
				// 下载完毕
				if (handler != null) {
					MessageHelper.postMessage(handler, 1200, null);
				}

				fos.flush();
				retVal = true;
			} else {
				result.message = "StatusCode : " + httpSlRet.getStatusCode();
				result.detail = httpSlRet.getReasonPhrase();
			}
			if (httpEntity != null) {
				httpEntity.consumeContent();
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			retVal = false;
			result.message = e.getMessage();
			result.detail = e.getMessage();
			Log.e("occasion",
					"NetConnect : visitServerWithGet : " + e.getMessage());
		} finally {
			// The nested try/finally closes the output file even if closing the input stream
			// throws; any close failure logs and sets the result to false.
			try {
				try {
					if (is != null) {
						is.close();
					}
				} finally {
					if (fos != null) {
						fos.close();
					}
				}
			} catch (IOException e) {
				Log.e("occasion",
						"NetConnect : visitServerWithGet : " + e.getMessage());
				retVal = false;
			} catch (Exception e) {
				Log.e("occasion",
						"NetConnect : visitServerWithGet : " + e.getMessage());
				retVal = false;
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return retVal;
	}
}

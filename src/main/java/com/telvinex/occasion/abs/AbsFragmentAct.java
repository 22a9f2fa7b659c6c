/*
 * Base FragmentActivity that stores the application object, sets active, and installs a
 * process-wide handler for uncaught exceptions. A single MessageReceiver turns known broadcast
 * actions into numbered messages posted to uiHandler. The register helpers each attach that same
 * receiver with a one-action filter, and onDestroy unregisters it once if any filter was set.
 * fetchQiniuToken and uploadFile send requests through NetManager, using tokens held in
 * app.userSession.
 */
package com.telvinex.occasion.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.net.QiniuUploadThread;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbsFragmentAct extends FragmentActivity
{

	/**
	 * Maps each action to a message code, for example USER_ICON_CHANGED to 1460. Unknown and empty
	 * actions are dropped.
	 */
	private final class MessageReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action))
			{
				try
				{
					if ("CHAT_MSG_REACHED".compareTo(action) == 0)
					{
						MessageHelper.postMessage(uiHandler, 1400, intent);
					}
					else if ("WEBFILE_DOWNLOAD".compareTo(action) == 0)
					{
						MessageHelper.postMessage(uiHandler, 1410, intent);
					}
					else if ("INFO_MSG_CHANGED".compareTo(action) == 0)
					{
						MessageHelper.postMessage(uiHandler, 1420, intent);
					}
					else if ("CHAT_MSG_ORDERING".compareTo(action) == 0)
					{
						MessageHelper.postMessage(uiHandler, 1430, intent);
					}
					else if ("CHAT_READ_DONE".compareTo(action) == 0)
					{
						MessageHelper.postMessage(uiHandler, 1440, intent);
					}
					else if ("GET_QINIU_TOKEN".compareTo(action) == 0)
					{
						MessageHelper.postMessage(uiHandler, 1450, intent);
					}
					else if ("USER_ICON_CHANGED".compareTo(action) == 0)
					{
						MessageHelper.postMessage(uiHandler, 1460, intent);
					}
				}
				catch (Exception e)
				{
					Log.e("occasion", "AbsFragmentAct : Receiver : " + e.getMessage());
				}
			}
		}
	}

	public MessageReceiver messageReceiver = new MessageReceiver();	// 消息接收器
	private IntentFilter msgFilter = null;
	private IntentFilter chatMsgFilter = null;
	private IntentFilter infoFilter = null;
	/**
	 * Public, and counted in onDestroy's check, so a subclass that registers messageReceiver with
	 * it is also unregistered there.
	 */
	public IntentFilter generalFilter = null;
	private IntentFilter readFilter = null;
	private IntentFilter orderFilter = null;
	private IntentFilter iconFilter = null;
	public boolean active = false;
	public ApplicationEx app = null;

	public final Handler uiHandler = new UiHandler(this);

	// image loader of a screen's list items (set by the screens that use one)
	public com.telvinex.occasion.util.ItemManager duplicate = null;

	/**
	 * Reads app.userSession.qiniuToken at call time, so the token must already be stored before an
	 * upload starts.
	 */
	public final QiniuUploadThread uploadFile(String picPath, String key, ResultCallback callback, Object tag)
	{
		NetManager netManager = NetManager.getInstance(getApplicationContext(), app);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("path", picPath);
		params.put("token", app.userSession.qiniuToken);
		params.put("key", key);
		return netManager.startMapRequest(this, params, callback, tag, null);
	}

	protected abstract void handleMessage(Message msg);

	// 获取七牛token
	public final NetThread fetchQiniuToken(ResultCallback callback, Object tag)
	{
		NetManager netManager = NetManager.getInstance(getApplicationContext(), app);
		ArrayList<BaseMessage> msgList = new ArrayList<BaseMessage>();
		app.userSession.addVisitBaseInfo(this, msgList);
		msgList.add(new StringMessage("opType", "getQiNiuToken"));
		if (!TextUtils.isEmpty(app.userSession.accessToken))
		{
			return netManager.postRequestWithTag(ServerConfig.serverUrl, msgList, callback, tag);
		}
		return null;
	}

	protected final void registerChatMsgReceiver()
	{
		chatMsgFilter = new IntentFilter();
		chatMsgFilter.addAction("CHAT_MSG_REACHED");
		// Each helper adds another filter to the same receiver, so one unregisterReceiver in
		// onDestroy removes all of them.
		registerReceiver(messageReceiver, chatMsgFilter);
	}

	/**
	 * 在指定 Handler 上投递消息
	 * @param handler 消息处理机
	 * @param message 聊天消息
	 * @param content 消息内容
	 * @param messageType 消息类型
	 */
	protected final void postMessage(
			final Handler handler,
			final ChatMessage message,
			final RongIMClient.MessageContent content,
			final int messageType)
	{
		// With a null handler nothing is posted. Otherwise PostMessageRunnable runs later on the
		// handler's thread.
		if (handler != null)
		{
			handler.post(new PostMessageRunnable(this, message, content, messageType, handler));
		}
	}

	protected final void registerInfoReceiver()
	{
		infoFilter = new IntentFilter();
		infoFilter.addAction("INFO_MSG_CHANGED");
		registerReceiver(messageReceiver, infoFilter);
	}

	protected final void registerReadReceiver()
	{
		readFilter = new IntentFilter();
		readFilter.addAction("CHAT_READ_DONE");
		registerReceiver(messageReceiver, readFilter);
	}

	protected final void registerIconReceiver()
	{
		iconFilter = new IntentFilter();
		iconFilter.addAction("USER_ICON_CHANGED");
		registerReceiver(messageReceiver, iconFilter);
	}

	/**
	 * 刷新用户头像
	 * @param portraitView 圆形头像
	 * @param bgView 背景视图
	 */
	protected final void refreshUserIcon(RoundImageView portraitView, View bgView)
	{
		// Each view is optional, so a screen can refresh only the portrait or only the blurred
		// background.
		if (portraitView != null)
		{
			DebugLog.debug("occasion", "PersionInfoAct : messageUserIconChanged : Bmp Exist : " + app.userSession.portraitPath);
			app.userSession.applyRoundImage(portraitView, getResources().getColor(R.color.green));
		}
		if (bgView != null)
		{
			app.userSession.applyBlurToView(bgView);
		}
	}

	private final class CrashHandler implements Thread.UncaughtExceptionHandler
	{

		/**
		 * 获取错误堆栈信息
		 * @param e Throwable
		 * @return String
		 */
		private String getStackTraceText(Throwable e)
		{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// The stack trace is printed into an in-memory buffer and decoded with the platform
			// default charset.
			PrintStream out = new PrintStream(buf);
			String strRet = "";
			try
			{
				// 将出错的栈信息输出到打印输出流中
				e.printStackTrace(out);
				byte[] data = buf.toByteArray();
				strRet = new String(data);
			}
			catch (Exception ex)
			{
				Log.e("occasion", "CatchException : getErrorText : " + ex.getMessage());
			}
			finally
			{
				try
				{
					// Streams are closed in finally so they are released even when printing fails.
					out.close();
					buf.close();
				}
				catch (Exception ex)
				{
					Log.e("occasion", "CatchException : getErrorText : " + ex.getMessage());
				}
			}
			return strRet;
		}

		@Override
		public final void uncaughtException(Thread thread, Throwable ex)
		{
			try
			{
				// 获取错误堆栈信息
				String stackText = getStackTraceText(ex);
				Log.e("occasion", "CatchException : threadId = " + thread.getId() + ": " + stackText);
				// 关闭程序进程
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			catch (Exception e)
			{
				Log.e("occasion", "CatchException : " + e.getMessage());
			}
		}

	}

	// 程序开始时调用
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		active = true;
		app = (ApplicationEx) getApplication();
		// 设置线程未处理异常句柄
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	// 程序结束时调用
	@Override
	public void onDestroy()
	{
		active = false;
		// Unregistering is done only when at least one filter was created, because unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (msgFilter != null || chatMsgFilter != null || infoFilter != null || generalFilter != null || readFilter != null || iconFilter != null)
		{
			unregisterReceiver(messageReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		com.e.a.b_2.a(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		com.e.a.b_2.b(this);
	}
	
}

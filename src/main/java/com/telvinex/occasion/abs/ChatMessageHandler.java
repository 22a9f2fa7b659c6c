/*
 * Handler behind AbsChatRongSecAct.messageHandler. It handles the message codes shared by all chat
 * screens: long and short toasts, reloading the chat list, finishing the screen, swapping the
 * friend and forbid items, and marking the chat read for incoming messages. Any other code is
 * passed to the activity's dispatchMessage. Every branch runs inside a try that only logs
 * failures.
 */
package com.telvinex.occasion.abs;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.DebugLog;

final class ChatMessageHandler extends Handler
{
	final AbsChatRongSecAct activity;

	ChatMessageHandler(AbsChatRongSecAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		try
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1010:
				{
					AppUtil.showToastCenter(activity, (String) msg.obj, Toast.LENGTH_LONG);
					break;
				}

				case 1020:
				{
					AppUtil.showToastCenter(activity, (String) msg.obj, Toast.LENGTH_SHORT);
					break;
				}

				// 重新获取聊天状态
				case 1270:
				{
					activity.loadChatList();
					break;
				}

				// 关闭评价框: 退出聊天
				case 1280:
				{
					activity.finish();
					break;
				}

				case 1290:
				{
					// The popup items are null until showMorePopup has run, which never happens
					// for user id 1, so the swap is skipped in that case.
					if (activity.friendItem != null && activity.forbidItem != null)
					{
						activity.friendItem.setVisibility(View.VISIBLE);
						activity.forbidItem.setVisibility(View.GONE);
					}
					break;
				}

				case 1300:
				{
					if (activity.friendItem != null && activity.forbidItem != null)
					{
						activity.friendItem.setVisibility(View.GONE);
						activity.forbidItem.setVisibility(View.VISIBLE);
					}
					break;
				}

				// 新消息到达
				case 1400:
				{
					if (msg.obj != null)
					{
						try
						{
							Intent intent = (Intent) msg.obj;
							ChatMessage item = (ChatMessage) intent.getSerializableExtra("itemchat");
							
							if (item != null)
							{
								// Here item.position holds the sender's user id. Messages from
								// anyone other than the current chat user are only logged.
								if (item.position != activity.chatUser.userId)
								{
									DebugLog.debug("occasion", "AbsChatRongSecAct : Receiver (ignore) : from " + item.position);
								}
								else
								{
									// 标记为已读
									DBManager db = DBManager.getInstance(activity);
									db.setMsgAlreadyReadMark(item.position, activity.app.userSession.userId);
									// Code 1130 is not handled here, so it reaches the subclass
									// through dispatchMessage.
									activity.messageHandler.sendEmptyMessage(1130);
									// 标记为已读
									activity.sendBroadcast(new Intent("CHAT_READ_DONE"));
								}
							}
						}
						catch (Exception e)
						{
							Log.e("occasion", "AbsChatRongSecAct : chatMessageReached : " + e.getMessage());
						}
					}
					break;
				}

				// 更新订单状态
				case 1430:
				{
					if (msg.obj != null)
					{
						String text = "";
						String from = "";
						String to = "";
						try
						{
							Intent intent = (Intent) msg.obj;
							text = intent.getStringExtra("text");
							// The text is split as "from-to": "3-50" gives from 3 and to 50, and
							// only to appears in the toast. Text without a dash skips the toast
							// but still reloads. Null text throws inside the try, so nothing is
							// reloaded.
							String[] items = text.split("-");
							if (items.length > 1)
							{
								from = items[0];
								to = items[1];
								AppUtil.showToastCenter(activity, activity.chatUser.userName + ""
										+ to + "个氧气币下单成功", Toast.LENGTH_LONG);
							}
							DebugLog.debug("occasion", "AbsChatRongSecAct : chatMessageOrdering : " + text + " : " + from + "->" + to);
							// 重新获取聊天状态
							activity.loadChatList();
						}
						catch (Exception e)
						{
							Log.e("occasion", "AbsChatRongSecAct : chatMessageOrdering : " + e.getMessage());
						}
					}
					break;
				}

				default:
				{
					activity.dispatchMessage(msg);
					break;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("occasion", "AbsChatRongSecAct : handleMessage : " + e.getMessage());
		}
	}
}

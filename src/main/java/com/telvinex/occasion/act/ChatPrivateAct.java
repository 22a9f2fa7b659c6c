/*
 * Runs a private chat that is limited by a remaining-time budget. A self-rescheduling 1160 tick
 * recomputes the remaining seconds every 5 seconds while the screen is alive and updates the
 * countdown. Once time runs out, it sends a one-time end note, may show a comment dialog and
 * prompts to buy more time. Until the time becomes positive again, dispatchTouchEvent swallows
 * touches in the bottom strip of the screen.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.dlg.BuyTimeDlg;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.ChatMethod;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.PrefUtil;
import com.telvinex.occasion.util.TimeUtil;

public class ChatPrivateAct extends AbsChatRongSecAct {
	/**
	 * Set in onCreate from ChatManager.getReady(). While it is false, neither the buy dialog nor
	 * the low-balance toast appears.
	 */
	private boolean buyEnable = false;
	private long remainTime = 0;
	private int defaultLevel = 1;
	/**
	 * Lets the buy prompt appear only once per stretch of expired time. It is set back to true on
	 * every tick that still has time left.
	 */
	private boolean needBuy = true;

	@Override
	protected final void dispatchMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1160: {
				try {
					// Drops any queued tick, so only one 5-second chain keeps running.
					messageHandler.removeMessages(1160);

					this.remainTimeView.setVisibility(View.VISIBLE);
					long now = System.currentTimeMillis();
					long seconds = TimeUtil.secondsBetween(startTime, now);
					// For example, with remainSeconds 300 and startTime 120 s ago, remainTime is
					// 180 and the view shows formatDuration(180). A negative result is shown as 0.
					remainTime = remainSeconds - seconds;
					if (remainTime >= 0) {
						remainTimeView.setText(TimeUtil
								.formatDuration(remainTime));
					} else {
						remainTimeView
								.setText(TimeUtil.formatDuration(0));
					}

					DebugLog.debug("occasion",
							"ChatPrivateAct : messageTimeTicket : remain="
									+ remainTime + " : money=" + app.userSession.money
									+ " : chatId=" + chatUser.flag);
					
					boolean send = false;
					
					if (remainTime > 0) {
						needBuy = true;
						// break leaves the switch, but the finally block still schedules the next
						// tick.
						break;
					} else {
						// The key joins the current user, the peer and the flag, so the note is
						// sent once per conversation. The pref is written only when the send
						// result reports visible, so a failed send is tried again on the next
						// tick.
						String key = "add_chat_end_note_" + app.userSession.userId + "_"
								+ chatUser.userId + "_" + chatUser.flag;
						String pref = PrefUtil.getPref(this, key, "false");
						
						if (pref.compareToIgnoreCase("true") == 0) {
							send = false;
						} else {
							send = true;
						}

						if (send) {
							if (ChatMethod.sendChatText(this, messageHandler, 
									app, getString(R.string.text_chat_end_note), chatUser.userId).visible) {
								PrefUtil.putPref(this, key, "true");
							}
						}
						
						key = "add_chat_comment_dlg_" + app.userSession.userId + "_"
								+ chatUser.userId + "_" + chatUser.flag;
						pref = PrefUtil.getPref(this, key, "false");
						
						if (pref.compareToIgnoreCase("true") == 0) {
							send = false;
						} else {
							send = true;
						}
						
						// The dialog also needs flag > 0 and must not already be visible.
						if (send && !commentDlg.isVisible() && chatUser.flag > 0) {
							commentDlg.show(getSupportFragmentManager(),
								"ChatComment");
						}
					}

					if (buyEnable && needBuy) {
						// With fewer than 5 coins, a toast appears instead of the purchase dialog.
						if (app.userSession.money < 5) {
							AppUtil.showToastCenter(this, "氧气币不足,请充值",
									Toast.LENGTH_LONG);
						} else {
							BuyTimeDlg dialog = BuyTimeDlg.newInstance(this);
							dialog.show(getSupportFragmentManager(), "buydlg");
						}

						needBuy = false;
					}
				} catch (Exception e) {
					Log.e("occasion",
							"ChatBuyAct : messageTimeTicket : " + e.getMessage());
				} finally {
					if (alive) {
						messageHandler.sendEmptyMessageDelayed(1160, 5000);
					}
				}
			}
				break;
			}
		} catch (Exception e) {
			Log.e("occasion", "ChatBuyAct : handleMessage : " + e.getMessage());
		}
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			if (chatUser == null) {
				return super.dispatchTouchEvent(event);
			}
			
			// A missing chatUser or peer id 1 passes every touch through unchanged.
			if (chatUser.userId == 1) {
				return super.dispatchTouchEvent(event);
			}

			int height = this.getBar().getHeight();
			View body = findViewById(android.R.id.toggle);
			
			// For example, a toggle bottom of 1800 and a bar height of 120 give a bottom of 1680.
			// When the result is not positive, the display height minus twice the bar height is
			// used instead.
			int bottom = body.getBottom() - height;
			if (bottom <= 0) {
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		        bottom = wm.getDefaultDisplay().getHeight() - 2 * height;
			}
			
			// Returning true consumes touches below the line while no time remains. Because
			// remainTime starts at 0, this also applies until the first tick computes a positive
			// value.
			if (remainTime <= 0 && event.getY() > bottom) {
				DebugLog.debug("occasion", "ChatPrivateAct : dispatchTouchEvent : remain=" + remainTime
						+ " : bottom=" + bottom
						+ " : y=" + event.getY()
						+ " height=" + height
						+ " : framebottom=" + body.getBottom());
				return true;
			}
		} catch (Exception e) {
			Log.e("occasion", "ChatBuyAct : dispatchTouchEvent : " + e.getMessage());
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ChatManager chatManager = ChatManager.getInstance(this);
		buyEnable = chatManager.getReady();
	}
	
	
}

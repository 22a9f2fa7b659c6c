/*
 * Background loop that steps ChatSingleAct's chatState every two minutes while the activity is
 * active. In state 1, once the timer has started, it moves to 2 and resets the countdown to 120
 * seconds. In state 2 it may broadcast CHAT_MSG_ORDERING and moves on. Other states are only
 * logged.
 */
package com.telvinex.occasion.act;

import android.content.Intent;

import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

final class DemoSequenceThread extends Thread {
	final ChatSingleAct chatAct;

	DemoSequenceThread(ChatSingleAct act) {
		chatAct = act;
	}

	@Override
	public final void run() {
		// For example, a userId of 7 gives the message id "7-50".
		String msgid = chatAct.app.userSession.userId + "-50";

		// active is checked only before each sleep, so one step can still run after it turns
		// false, and interrupts are ignored.
		while (chatAct.active) {
			try {
				Thread.sleep(120000);
			} catch (InterruptedException e) {
			}

			switch (chatAct.chatState) {
			case 1:
				if (chatAct.timerStarted) {
					chatAct.chatState++;
					chatAct.setCountdown(120L);
					MessageHelper.postMessage(chatAct.uiHandler, 1010, "模拟时间结束," + "设置时间为" + chatAct.remainSeconds);
				}

				break;

			case 2:
				// The broadcast goes out only when payment is needed, but the state advances
				// either way.
				if (chatAct.needPay) {
					// 模拟发送下单通知
					Intent demoOrder = new Intent("CHAT_MSG_ORDERING");
					demoOrder.putExtra("text", msgid);
					chatAct.sendBroadcast(demoOrder);
				}

				chatAct.chatState++;
				MessageHelper.postMessage(chatAct.uiHandler, 1010, "模拟发送下单通知 :　不进行此操作" + chatAct.remainSeconds);
				break;

			default:
				DebugLog.info("occasion", "testForDemo : mTestForDemoSequence=" + chatAct.chatState);
				break;
			}
		}
	}
}

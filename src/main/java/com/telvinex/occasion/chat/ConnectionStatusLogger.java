/*
 * Listens for RongIM connection changes, logging each old-to-new transition and saving the new
 * status into ChatManager.connectionStatus, which starts as UNKNOWN.
 */
package com.telvinex.occasion.chat;

import android.util.Log;

import io.rong.imkit.RongIM;

final class ConnectionStatusLogger implements RongIM.ConnectionStatusListener {
	final ChatManager manager;

	ConnectionStatusLogger(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onChanged(RongIM.ConnectionStatusListener.ConnectionStatus status) {
		Log.w("occasion", "ChatManage : ConnectionStatus : onChanged : " + String.valueOf(manager.connectionStatus) + " -> " + status);
		manager.connectionStatus = status;
	}
}

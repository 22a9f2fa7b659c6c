/*
 * Receives success, the NetResult, a response string and the caller's extra object.
 */
package com.telvinex.occasion.net;

public	interface ResultCallback {
	public	void onResult (boolean success, NetResult netResult, String data, Object extra);
}

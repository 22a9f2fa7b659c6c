// Stand-in for the RongCloud IM library's content base (outside SDK, not available here): the base of custom message contents.
package io.rong.imlib.model;

import io.rong.imlib.RongIMClient;

public abstract class MessageContent extends RongIMClient.MessageContent {
	protected MessageContent() {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

// Stand-in for the RongCloud IM kit's private-chat screen (outside SDK, not available here): a bar
// (title, the app's "rc_remain" TextView and "rc_more" View, found by name), the conversation body
// (id android.R.id.toggle) with the hub's messages for the intent's "targetId", a text input and a
// Send button. Sending tells the OnSendMessageListener first, then sends through the hub; what the app
// sends by RongIM.sendMessage shows too.
package io.rong.imkit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongSecActivity extends FragmentActivity {
	private View bar;
	private String targetId;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		targetId = getIntent().getStringExtra("targetId");

		LinearLayout barRow = new LinearLayout(this);
		barRow.setPadding(16, 16, 16, 16);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		barRow.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
		TextView remain = new TextView(this);
		setIdByName(remain, "rc_remain");
		barRow.addView(remain, new LinearLayout.LayoutParams(-2, -2));
		TextView more = new TextView(this);
		more.setText(" ... ");
		setIdByName(more, "rc_more");
		barRow.addView(more, new LinearLayout.LayoutParams(-2, -2));
		bar = barRow;

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(input);
			}
		});
		LinearLayout inputRow = new LinearLayout(this);
		inputRow.addView(input, new LinearLayout.LayoutParams(0, -2, 1f));
		inputRow.addView(send, new LinearLayout.LayoutParams(-2, -2));

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setId(android.R.id.toggle);
		body.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
		body.addView(inputRow, new LinearLayout.LayoutParams(-1, -2));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
		root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));
		setContentView(root);

		RongIM.openChat = this;
		refresh();
	}

	@Override
	protected void onDestroy() {
		if (RongIM.openChat == this) RongIM.openChat = null;
		super.onDestroy();
	}

	public View getBar() {
		return bar;
	}

	/** Called on the hub's thread for every message the app's endpoint receives. */
	void onIncoming(RongIMClient.Message message) {
		if (targetId != null && targetId.equals(message.getSenderUserId())) runRefresh();
	}

	/** Called on the hub's thread when the app's own RongIM.sendMessage to "to" is sent. */
	void onSent(String to) {
		if (targetId != null && targetId.equals(to)) runRefresh();
	}

	private void send(EditText input) {
		String text = input.getText().toString().trim();
		if (text.length() == 0 || targetId == null) return;
		RongIM im = RongIM.getInstance();
		RongIMClient client = im.getRongIMClient();
		RongIMClient.Message message = new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, targetId,
				client.getCurrentUserId(), TextMessage.obtain(text));
		RongIM.OnSendMessageListener listener = im.sendListener;
		if (listener != null) message = listener.onSent(message);
		if (message == null) return;
		input.setText("");
		client.sendMessage(RongIMClient.ConversationType.PRIVATE, targetId, message.getContent(), new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(int messageId) {
				runRefresh();
			}

			@Override
			public void onError(int messageId, final ErrorCode code) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RongSecActivity.this, code.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int messageId, int percent) {
			}
		});
	}

	private void runRefresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	private void refresh() {
		adapter.clear();
		if (targetId == null) return;
		for (RongIMClient.Message m : RongIM.getInstance().getRongIMClient().getHistoryMessages(targetId)) {
			adapter.add(senderName(m.getSenderUserId()) + ": " + describe(m.getContent()));
		}
	}

	private static String senderName(String userId) {
		java.util.function.Function<String, RongIMClient.UserInfo> source = RongIMClient.userInfoSource;
		RongIMClient.UserInfo info = source == null ? null : source.apply(userId);
		return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : userId;
	}

	private static String describe(RongIMClient.MessageContent content) {
		if (content instanceof TextMessage || content instanceof ImageMessage || content instanceof VoiceMessage) {
			return String.valueOf(content);
		}
		return content == null ? "" : "[" + content.getClass().getSimpleName() + "]";
	}

	private void setIdByName(View view, String name) {
		int id = getResources().getIdentifier(name, "id", getPackageName());
		if (id != 0) view.setId(id);
	}
}

/*
 * Robolectric tests that post a version-check request through NetManager.postRequestWithTag and
 * block until its callback answers. With the configured ServerConfig.requestKey the call succeeds
 * and carries the reply data. With a different key it fails with result code -1. JUnit runs setUp
 * before each test, so each test starts with fresh app state before it gets the NetManager
 * instance.
 */
package com.telvinex.occasion.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request envelope: AES + base64 JSON both ways, with the key setting the app and the back end share. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

	private NetManager net;

	@Before
	public void setUp() {
		TestSupport.start().state().setVersion(3, "3.0", "", true);
		net = NetManager.getInstance(RuntimeEnvironment.getApplication(), (ApplicationEx) RuntimeEnvironment.getApplication());
	}

	private Object[] versionCheck() throws Exception {
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		params.add(new StringMessage("opType", "getAndroidVersion"));
		params.add(new StringMessage("vercode", "1"));
		// The future lets the test wait for the callback whichever thread calls it, with its four
		// arguments packed into an array in order (ok, result, json, tag); get throws
		// TimeoutException after 10 seconds without a callback, which fails the test.
		CompletableFuture<Object[]> reply = new CompletableFuture<Object[]>();
		net.postRequestWithTag(ServerConfig.serverUrl, params,
				(ok, result, json, tag) -> reply.complete(new Object[] { ok, result, json, tag }), "tag");
		return reply.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void aRequestAndItsReplyRoundTrip() throws Exception {
		Object[] reply = versionCheck();
		assertTrue((Boolean) reply[0]);
		assertEquals("tag", reply[3]);
		// reply[2] is the raw reply JSON, whose data.update must be 1 for this request sent with
		// vercode 1.
		assertEquals(1, new JSONObject((String) reply[2]).getJSONObject("data").getInt("update"));
	}

	@Test
	public void aWrongKeyGetsAnEmptyReplyAndFails() throws Exception {
		String key = ServerConfig.requestKey;
		// requestKey is a static field shared by every later request, so the finally block puts
		// the old key back; without it, tests run afterwards would use the wrong key.
		ServerConfig.requestKey = "0000000000000000";
		try {
			Object[] reply = versionCheck();
			assertFalse((Boolean) reply[0]);
			// reply[1] is the NetResult; -1 is the code expected when the wrong key leaves the
			// reply empty.
			assertEquals(-1, ((NetResult) reply[1]).code);
		} finally {
			ServerConfig.requestKey = key;
		}
	}
}

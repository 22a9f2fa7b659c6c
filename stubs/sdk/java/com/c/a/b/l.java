// Stand-in for the cloud upload SDK's completion handler (outside SDK, not available here): told the key, the outcome and the reply.
package com.c.a.b;

import org.json.JSONObject;

public interface l {
	void a(String key, com.c.a.a.g info, JSONObject response);
}

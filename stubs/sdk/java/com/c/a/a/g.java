// Stand-in for the cloud upload SDK's response info (outside SDK, not available here): the HTTP status of an upload and its error text.
package com.c.a.a;

public final class g {
	/** HTTP status; -1 when the request did not get an answer (401: token refused). */
	public final int a;
	/** The key uploaded. */
	public final String c;
	/** The error text, or null. */
	public final String d;

	public g(int status, String key, String error) {
		this.a = status;
		this.c = key;
		this.d = error;
	}

	/** True when the upload was stored. */
	public boolean a() {
		return a == 200;
	}

	/** True when no answer came (network failure). */
	public boolean b() {
		return a == -1;
	}

	/** True for a server-side error. */
	public boolean c() {
		return a >= 500;
	}

	@Override
	public String toString() {
		return "{status=" + a + ", key=" + c + ", error=" + d + "}";
	}
}

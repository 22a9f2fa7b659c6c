// Stand-in for a Parcel helper of the IM SDK's support library (outside SDK, not available here): reads and writes a String.
package com.sea_monster.a;

import android.os.Parcel;

public final class e_2 {
	private e_2() {
	}

	public static String f(Parcel in) {
		return in.readString();
	}

	public static void a(Parcel dest, String value) {
		dest.writeString(value);
	}
}

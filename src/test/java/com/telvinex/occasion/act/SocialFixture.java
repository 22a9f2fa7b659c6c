package com.telvinex.occasion.act;

import android.graphics.Bitmap;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.TestSupport;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.BackEnd;
import standin.State;

/** What the tests of the social screens share: the back end, a logged-in user "Me" and helpers to arrange other users and files. */
abstract class SocialFixture {

	BackEnd backEnd;
	State state;
	State.Account me;
	ApplicationEx app;

	@Before
	public void setUp() throws Exception {
		backEnd = TestSupport.start();
		state = backEnd.state();
		me = TestSupport.loggedIn("Me", 1);
		app = (ApplicationEx) RuntimeEnvironment.getApplication();
		app.screenWidth = 480; // as StartAct measures it
	}

	/** A user of the back end with a nickname; gender 2, 20 years old. */
	State.Account user(String nickName) {
		State.Account a = state.newAccount("137" + (10000000 + State.randomInt(89999999)), "pw");
		a.nickName = nickName;
		a.gender = 2;
		a.age = 20;
		return a;
	}

	/** A PNG file on the back end; returns its URL. */
	String file(String key, int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		state.putFile(key, png.toByteArray());
		return backEnd.root() + "/files/" + key;
	}
}

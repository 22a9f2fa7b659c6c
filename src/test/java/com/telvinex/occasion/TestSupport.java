package com.telvinex.occasion;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.telvinex.occasion.abs.CancelCallback;
import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import io.rong.imkit.RongIM;

import standin.BackEnd;
import standin.State;

/** What every test needs: the stand-in back end, fresh app singletons, and a way to wait for background work. */
public final class TestSupport {

	/**
	 * Starts the stand-in back end (once per JVM) with empty state, disconnects the IM client, and forgets the app's singletons,
	 * which outlive Robolectric's per-test application.
	 */
	public static BackEnd start() {
		BackEnd backEnd = BackEnd.shared();
		for (Thread request : Thread.getAllStackTraces().keySet()) {
			if (request instanceof CancelCallback) { // a request an earlier test left running: let it end first
				try {
					request.join(5000);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		backEnd.reset();
		// Robolectric's native graphics look up their JNI classes on first use, and two first uses at once on background
		// threads (images decoded as they download) abort the JVM ("JniConstants: Class not found"): decode once here.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		BitmapFactory.decodeFile(png.getPath());
		RongIM.getInstance().disconnect(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Class<?> type : new Class<?>[] { DBManager.class, NetManager.class, ChatManager.class }) {
			try {
				Field field = type.getDeclaredField("instance");
				field.setAccessible(true);
				if (type == DBManager.class && field.get(null) != null) {
					Field database = type.getDeclaredField("database");
					database.setAccessible(true);
					((SQLiteDatabase) database.get(field.get(null))).close();
				}
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return backEnd;
	}

	/**
	 * A user with a complete profile (nickname, gender, age, avatar on the back end), logged in on this device the way LoginAct
	 * does it: the login request and JsonParser.parseLogin fill the session, which is saved with the mobile and password.
	 */
	public static State.Account loggedIn(String nickName, int gender) throws Exception {
		BackEnd backEnd = BackEnd.shared();
		State.Account account = backEnd.state().newAccount("139" + (10000000 + State.randomInt(89999999)), "secret1");
		account.nickName = nickName;
		account.gender = gender;
		account.age = 25;
		Bitmap avatar = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
		backEnd.state().putFile("avatar_" + account.userId + ".png", png.toByteArray());
		account.avatorUrl = backEnd.root() + "/files/avatar_" + account.userId + ".png";

		ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		params.add(new StringMessage("opType", "login"));
		params.add(new StringMessage("mobile", account.mobile));
		params.add(new StringMessage("password", account.password));
		CompletableFuture<String> reply = new CompletableFuture<String>();
		NetManager.getInstance(app, app).postRequest(ServerConfig.serverUrl, params, (ok, result, json, tag) -> reply.complete(ok ? json : null));
		JsonParser.parseLogin(reply.get(10, TimeUnit.SECONDS), app.userSession);
		DBManager db = DBManager.getInstance(app);
		db.setValue("mobile", account.mobile);
		db.setValue("password", account.password);
		app.userSession.saveUserInfo(app);
		return account;
	}

	/** Runs the main looper (fake clock) and lets real time pass until done holds; fails after 10 s. */
	public static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

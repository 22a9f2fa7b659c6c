package com.telvinex.occasion;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.net.NetManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

import standin.BackEnd;

/** What every test needs: the stand-in back end, fresh app singletons, and a way to wait for background work. */
public final class TestSupport {

	/** Starts the stand-in back end (once per JVM) and forgets the app's singletons, which outlive Robolectric's per-test application. */
	public static BackEnd start() {
		BackEnd backEnd = BackEnd.shared();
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

package com.telvinex.occasion.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackEnd;

/** What the account menu's tests share. */
final class MenuTests {
	private MenuTests() {
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the picture view, takes "gallery" in the picker and hands back a new 200x200 PNG of the given colour. */
	static void pickPicture(Activity activity, int viewId, int color) throws IOException {
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		File file = new File(activity.getCacheDir(), "picked_" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.findViewById(viewId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!Intent.ACTION_PICK.equals(pick.getAction())) {
			throw new AssertionError("the picker opened " + pick);
		}
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The bytes the back end keeps for a URL it serves (root/files/KEY). */
	static byte[] served(String url) {
		return BackEnd.shared().state().file(url.substring(url.indexOf("/files/") + "/files/".length()));
	}
}

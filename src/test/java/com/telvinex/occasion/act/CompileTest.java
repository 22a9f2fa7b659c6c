/*
 * Drives the profile editor and the birthday picker against the fixture's back end. openEditor
 * reaches the editor the way a user does, through the own detail screen's edit button, and keeps
 * that screen so its reload after saving can be checked. The first test deletes a stored photo,
 * uploads a picked one, then sets the signature and birthday and saves. The second checks the
 * picker's starting year and how age, constellation and the day range follow the year and month
 * pickers.
 */
package com.telvinex.occasion.act;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.dlg.DeleImageDlg;
import com.telvinex.occasion.keep.DatePickerView;
import com.telvinex.occasion.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SocialOps;

/** Editing one's detailed profile (CompileAct) and picking the birthday (BirthdayChoiceAct). */
@RunWith(RobolectricTestRunner.class)
public class CompileTest extends SocialFixture {

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The editor as the own detail screen's edit button opens it, once that screen has the profile. */
	DetailLoginUserAct detail;

	private CompileAct openEditor() {
		detail = Robolectric.buildActivity(DetailLoginUserAct.class).setup().get();
		// The edit button is only pressed once the session's image map is filled, which shows the
		// profile fetch has finished.
		await("the own profile", () -> !app.userSession.images.isEmpty());
		detail.findViewById(R.id.act_detail_login_user_edit).performClick();
		return Robolectric.buildActivity(CompileAct.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	@Test
	public void editorDeletesAndAddsPhotosAndSavesSignatureAndBirthday() throws Exception {
		// Photo id 5 becomes the tag of the first slot: a slot with a tag offers deletion when
		// clicked, a slot with a null tag starts picking a new photo.
		SocialOps.data(state).images.put(me.userId, new java.util.LinkedHashMap<>(Map.of(5, file("old.png", Color.RED))));
		CompileAct act = openEditor();
		ImageView slot1 = act.findViewById(R.id.compile_image1);
		assertEquals(5, slot1.getTag());

		// a photo with an id asks whether to delete it
		slot1.performClick();
		// Idling the main looper lets the dialog's fragment transaction commit, so
		// findFragmentByTag can return it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DeleImageDlg dlg = (DeleImageDlg) act.getSupportFragmentManager().findFragmentByTag("deleimage");
		dlg.getView().findViewById(R.id.dlg_delete_ok).performClick();
		await("deleted", () -> SocialOps.data(state).images.get(me.userId).isEmpty());
		await("the slot emptied", () -> slot1.getTag() == null && !app.userSession.images.containsKey(5));

		// an empty slot picks a photo: upload token, upload, then addImage
		act.findViewById(R.id.compile_image2).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(AddImageUploadAct.class.getName(), pick.getComponent().getClassName());
		File photo = new File(act.getCacheDir(), "pick.jpg");
		Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker's result is faked with the local file's path under "path", which the editor
		// uploads.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		ImageView slot2 = act.findViewById(R.id.compile_image2);
		await("the photo added", () -> slot2.getTag() instanceof Integer);
		await("its picture", () -> slot2.getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.icon_compile_image_add, shadowOf(slot1.getDrawable()).getCreatedFromResId());
		int id = (Integer) slot2.getTag();
		assertEquals(backEnd.root() + "/files/header_" + me.userId + "_pick.jpg", SocialOps.data(state).images.get(me.userId).get(id));
		assertEquals(photo.length(), state.file("header_" + me.userId + "_pick.jpg").length);

		// signature and birthday, then done
		((EditText) act.findViewById(R.id.detail_compile_signature)).setText("new words");
		// The counter shows 150 minus the text length: "new words" has 9 characters, so it reads
		// 141.
		assertEquals(String.valueOf(150 - "new words".length()), text(act, R.id.compile_text_residue_number));
		act.findViewById(R.id.compile_info).performClick();
		Intent birthdayIntent = shadowOf(act).getNextStartedActivityForResult().intent;
		BirthdayChoiceAct birthday = Robolectric.buildActivity(BirthdayChoiceAct.class, birthdayIntent).setup().get();
		// Thirty years before the current year makes the expected age text "30岁".
		int year = TimeUtil.toDateFields(System.currentTimeMillis()).year - 30;
		((DatePickerView) birthday.findViewById(R.id.unit_year_month_day_year)).setValue(year);
		((DatePickerView) birthday.findViewById(R.id.unit_year_month_day_month)).setValue(8);
		birthday.findViewById(R.id.act_detail_birthday_back).performClick();
		assertTrue(birthday.isFinishing());
		// The birthday screen's result code and intent go back to the editor's pending request, as
		// the system would deliver them on finish.
		shadowOf(act).receiveResult(birthdayIntent, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
		assertEquals((TimeUtil.toDateFields(System.currentTimeMillis()).year - year) + "岁", text(act, R.id.compile_age));
		assertEquals("狮子座", text(act, R.id.compile_constellation));
		act.findViewById(R.id.act_detial_compile_done).performClick();
		await("saved", () -> act.isFinishing());
		assertEquals("new words", me.signature);
		Calendar c = Calendar.getInstance();
		// birthday is kept in seconds, so it is turned into milliseconds before reading the year.
		c.setTimeInMillis(me.birthday * 1000);
		assertEquals(year, c.get(Calendar.YEAR));
		assertEquals(me.birthday, app.userSession.birthday);
		await("the detail screen reloaded", () -> "new words".equals(text(detail, R.id.unit_detail_user_signature)));
	}

	@Test
	public void birthdayStartsEighteenYearsBackWithoutAnAgeAndFollowsTheWheels() {
		// With age 0 in the session the picker starts 18 years before the current year.
		app.userSession.age = 0;
		BirthdayChoiceAct act = Robolectric.buildActivity(BirthdayChoiceAct.class).setup().get();
		int now = TimeUtil.toDateFields(System.currentTimeMillis()).year;
		DatePickerView year = act.findViewById(R.id.unit_year_month_day_year);
		DatePickerView month = act.findViewById(R.id.unit_year_month_day_month);
		DatePickerView day = act.findViewById(R.id.unit_year_month_day_day);
		assertEquals(now - 18, year.getValue());
		assertEquals("18岁", text(act, R.id.detail_birthday_age));

		// the + buttons of the wheels (the Light theme's pickers have no wheel)
		year.setValue(1999);
		// Each + button raises its picker by one: year 1999 becomes 2000, and below, month 1
		// becomes 2.
		year.getChildAt(0).performClick();
		month.setValue(1);
		month.getChildAt(0).performClick();
		assertEquals((now - 2000) + "岁", text(act, R.id.detail_birthday_age));
		assertEquals("水瓶座", text(act, R.id.detail_birthday_constellation));
		// 2000 is divisible by 400, so it is a leap year and February has 29 days.
		assertEquals(29, day.getMaxValue()); // February 2000
	}
}

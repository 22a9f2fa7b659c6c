/*
 * Tests dialogs shown directly over a SettingAct as their owner, plus the developer screen
 * TestAct. show() adds each dialog under the tag "dlg" and idles the main looper so its view
 * exists. Each test starts the back end and logs in before building any activity. The complaint
 * test captures the back end's log lines to learn the status code it answered with, then works out
 * the toast the dialog must show.
 */
package com.telvinex.occasion.dlg;

import static com.telvinex.occasion.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.TestSupport;
import com.telvinex.occasion.act.SettingAct;
import com.telvinex.occasion.act.TestAct;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackEnd;
import standin.State;

/** The dialogs no screen of this version opens, shown by a screen as their owner would; and the developer screen TestAct. */
@RunWith(RobolectricTestRunner.class)
public class SmallDialogsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DialogFragment show(SettingAct owner, DialogFragment dlg) {
		dlg.show(owner.getSupportFragmentManager(), "dlg");
		idle();
		return dlg;
	}

	@Test
	public void theTextAndAdvertDialogsShowAndClose() throws Exception {
		TestSupport.start();
		TestSupport.loggedIn("Ann", 2);
		SettingAct owner = Robolectric.buildActivity(SettingAct.class).setup().get();
		DialogFragment text = show(owner, TextShowDlg.newInstance("规则说明"));
		assertEquals("规则说明", ((TextView) text.getView().findViewById(R.id.dlg_text_show_text)).getText().toString());
		// The text dialog shows its text and can be cancelled. The advert dialog cannot, and
		// closes through its dlg_image_two view.
		assertTrue(text.isCancelable());

		DialogFragment advert = show(owner, BaiduDlg.newInstance(owner));
		assertFalse(advert.isCancelable());
		advert.getView().findViewById(R.id.dlg_image_two).performClick();
		idle();
		assertFalse(advert.isAdded());
	}

	@Test
	public void theTestScreenSavesItsPicture() throws Exception {
		TestSupport.start();
		TestSupport.loggedIn("Ann", 2);
		TestAct act = Robolectric.buildActivity(TestAct.class).setup().get();
		// Saved pictures go to a folder under the app's directory named by the user key.
		File folder = new File(FileUtils.getOccasionDir(), act.app.getUserKey());
		act.findViewById(R.id.act_test_save_bitmap).performClick();
		// Only files named test_*.jpg are counted, so other files in the folder do not upset the
		// count of one.
		File[] saved = folder.listFiles((dir, name) -> name.startsWith("test_") && name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		// The file is deleted so the check at the end can show the second action writing a file at
		// the same path again.
		assertTrue(saved[0].delete());

		act.findViewById(R.id.act_test_chat_user_2).performClick();
		// The chat-user button asks first in an AlertDialog, and its positive button leads to the
		// save and the toast.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(saved[0].exists());
	}

	@Test
	public void aComplaintNeedsAReasonAndShowsTheServersAnswer() throws Exception {
		BackEnd backEnd = TestSupport.start();
		State.Account bob = backEnd.state().newAccount("13900000002", "secret");
		TestSupport.loggedIn("Ann", 2);
		SettingAct owner = Robolectric.buildActivity(SettingAct.class).setup().get();
		ComplainDlg dlg = (ComplainDlg) show(owner, ComplainDlg.newInstance(owner, bob.userId));
		dlg.getView().findViewById(R.id.complain_sure).performClick();
		// Without a chosen reason the sure button only shows a toast, and the dialog stays.
		assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
		dlg.getView().findViewById(R.id.complain_one).performClick();
		dlg.getView().findViewById(R.id.complain_two).performClick();
		// The reasons act as a single choice: picking two deselects one.
		assertTrue(dlg.twoView.isSelected() && !dlg.oneView.isSelected());
		List<String> answers = new CopyOnWriteArrayList<>();
		// The list is thread-safe because the await reads it while log lines keep arriving.
		backEnd.setLog(answers::add);
		try {
			dlg.getView().findViewById(R.id.complain_sure).performClick();
			idle();
			assertFalse(dlg.isAdded());
			await("the answer", () -> answers.stream().anyMatch(a -> a.startsWith("complain -> ")));
		} finally {
			// The log is reset to a no-op so that later requests no longer add to this list.
			backEnd.setLog(line -> { });
		}
		// the complaint is served by the chat area (complain); the dialog shows what the server answers
		NetResult answer = new NetResult();
		// substring(12) drops the 12-character prefix "complain -> ", leaving the status code.
		answer.setCode(Integer.parseInt(answers.stream().filter(a -> a.startsWith("complain -> ")).findFirst().get().substring(12)));
		// Code 0 gives the fixed success text; any other code gives NetResult's message for it.
		String shown = answer.code == 0 ? "投诉成功！" : answer.getMessage();
		await("the message", () -> shown.equals(ShadowToast.getTextOfLatestToast()));
	}
}

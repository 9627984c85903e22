package com.priratix.mobile.passsafefree2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Walks the app's own screens, from the launcher activity passsafe2 on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	static final String MASTER = "master";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that {@code from} started last, created and resumed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Back on {@code list} after {@code child}, a screen it started, has finished. */
	static void returnTo(Activity list, Activity child) {
		shadowOf(list).receiveResult(child.getIntent(), Activity.RESULT_OK, null);
		idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void enter(Activity a, int id) {
		View v = a.findViewById(id);
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	static dbhandler store() {
		return new dbhandler(RuntimeEnvironment.getApplication());
	}

	static SQLiteDatabase raw() {
		store();
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("pass.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/** A file in the app's own folder on external storage. */
	static File appFile(String name) {
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
	}

	static void mountSdcard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** On a login-layout screen: a mismatch is refused and clears both fields, then so is an empty entry. */
	static void refusesMismatchThenEmpty(Activity screen) {
		type(screen, R.id.master_pass_1, "one");
		type(screen, R.id.master_pass_2, "two");
		click(screen, R.id.login_ok_btn);
		assertEquals(str(R.string.passMismatch), toast());
		assertEquals("", text(screen, R.id.master_pass_1));
		assertEquals("", text(screen, R.id.master_pass_2));
		click(screen, R.id.login_ok_btn);
		assertEquals(str(R.string.passCantBeEmpty), toast());
	}

	/** Chooses the master password on a new store and opens the list. */
	static mypass login() throws Exception {
		passsafe2 start = Robolectric.setupActivity(passsafe2.class);
		type(start, R.id.master_pass_1, MASTER);
		type(start, R.id.master_pass_2, MASTER);
		click(start, R.id.login_ok_btn);
		return next(start);
	}

	/** Adds an entry through the Add button and the pass screen. */
	static void add(mypass list, String title, String user, String password) throws Exception {
		click(list, R.id.adauga_pass_btn);
		pass edit = next(list);
		type(edit, R.id.nume_nv, title);
		type(edit, R.id.user_nv, user);
		type(edit, R.id.pass_nv, password);
		click(edit, R.id.save_btn);
		returnTo(list, edit);
	}

	static ListView rows(mypass list) {
		ListView view = list.findViewById(R.id.pass_list);
		shadowOf(view).populateItems();
		return view;
	}

	/** The titles that the list's pass_row views show, top to bottom. */
	static List<String> titles(mypass list) {
		ListView view = rows(list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			out.add(((TextView) view.getChildAt(i).findViewById(R.id.nume_pass)).getText().toString());
		}
		return out;
	}
}

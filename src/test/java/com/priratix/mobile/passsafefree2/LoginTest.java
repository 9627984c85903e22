/*
 * Robolectric tests of passsafe2, the first screen. They cover choosing a master password on an
 * empty store, logging in against a stored one, and the crash path taken when the stored one
 * cannot be decrypted. Each test prepares the store through dbhandler or raw SQL before building
 * the activity, because the screen reads the store as it is created.
 */
package com.priratix.mobile.passsafefree2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppHarness {

	@Test
	public void emptyStoreAsksForNewMasterPassAndStoresItEncrypted() throws Exception {
		passsafe2 start = Robolectric.setupActivity(passsafe2.class);
		assertEquals(str(R.string.choseMasterPass), text(start, R.id.passTV));
		// An empty store shows the second field, which confirms the new password.
		assertEquals(View.VISIBLE, start.findViewById(R.id.master_pass_2).getVisibility());
		type(start, R.id.master_pass_1, MASTER);
		type(start, R.id.master_pass_2, MASTER);
		click(start, R.id.login_ok_btn);
		assertTrue(next(start) instanceof mypass);
		assertEquals(MASTER, store().getMasterPass());
		Cursor c = raw().rawQuery("SELECT mpass FROM mpass", null);
		c.moveToFirst();
		// getMasterPass gives the plain password back, while the mpass column holds other text.
		assertFalse(c.getString(0).contains(MASTER));
		c.close();
	}

	@Test
	public void newMasterPassMustMatchAndNotBeEmpty() throws Exception {
		passsafe2 start = Robolectric.setupActivity(passsafe2.class);
		refusesMismatchThenEmpty(start);
		// Refused entries store nothing, so the master password still reads back empty.
		assertEquals("", store().getMasterPass());
		// Enter in the second field takes the same path as OK.
		type(start, R.id.master_pass_1, MASTER);
		type(start, R.id.master_pass_2, "other");
		enter(start, R.id.master_pass_2);
		assertEquals(str(R.string.passMismatch), toast());
		type(start, R.id.master_pass_1, MASTER);
		type(start, R.id.master_pass_2, MASTER);
		enter(start, R.id.master_pass_2);
		assertTrue(next(start) instanceof mypass);
	}

	@Test
	public void loginTakesOnlyTheStoredPassword() throws Exception {
		store().setMasterPass(MASTER);
		passsafe2 start = Robolectric.setupActivity(passsafe2.class);
		// With a stored password, only one field is shown.
		assertEquals(View.GONE, start.findViewById(R.id.master_pass_2).getVisibility());
		type(start, R.id.master_pass_1, "wrong");
		click(start, R.id.login_ok_btn);
		assertEquals(str(R.string.wrongPass), toast());
		// A wrong password clears the field and starts no screen.
		assertEquals("", text(start, R.id.master_pass_1));
		assertNull(shadowOf(start).peekNextStartedActivity());
		type(start, R.id.master_pass_1, MASTER);
		enter(start, R.id.master_pass_1);
		assertTrue(next(start) instanceof mypass);
		// A correct login also finishes the login screen, leaving the list behind it.
		assertTrue(start.isFinishing());

		passsafe2 other = Robolectric.setupActivity(passsafe2.class);
		click(other, R.id.login_cancel_btn);
		assertTrue(other.isFinishing());
		assertNull(shadowOf(other).peekNextStartedActivity());
	}

	@Test
	public void undecryptableMasterPassDumpsTheStoreAndWarns() throws Exception {
		mountSdcard();
		store().savePass("bank", "me", "pin", 0);
		ContentValues bad = new ContentValues();
		bad.put("mpass", "not made by this key");
		// The entry is saved before the bad master password row is forced in, so the dump has data
		// to show.
		raw().insert("mpass", null, bad);
		passsafe2 start = Robolectric.setupActivity(passsafe2.class);
		AlertDialog warning = dialog();
		assertEquals("Crash detected", shadowOf(warning).getTitle().toString());
		String dump = new String(Files.readAllBytes(appFile("passsafe_crash_db.dump").toPath()));
		assertTrue(dump.contains("bank\tme\t"));
		// The dump goes to the app's external files folder, not the storage root, and holds the
		// entry as plain tab-separated text.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "passsafe_crash_db.dump").exists());
		warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// The warning's neutral button finishes the screen.
		assertTrue(start.isFinishing());
	}
}

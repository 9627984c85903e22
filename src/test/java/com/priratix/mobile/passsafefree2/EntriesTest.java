/*
 * Robolectric tests of the password list and the screens it reaches. Each test starts through
 * login() and drives the real activities: adding with pass, viewing with showpass, editing and
 * deleting from the list, and exporting and importing through passsafe2.txt in the app's external
 * files folder. Checks read both the screens and the store, through dbhandler or raw SQL, so they
 * pin down what is kept encrypted and what is written to disk.
 */
package com.priratix.mobile.passsafefree2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

public class EntriesTest extends AppHarness {

	private static File sdcardFile() {
		return appFile("passsafe2.txt");
	}

	@Test
	public void listShowsOneRowPerEntryInEntryOrderOrNoneToast() throws Exception {
		mypass list = login();
		// An empty store makes the list say so in a toast as it opens.
		assertEquals(str(R.string.noPasswords), toast());
		assertTrue(titles(list).isEmpty());
		add(list, "web", "me", "w1");
		add(list, "bank", "me", "b1");
		assertEquals(Arrays.asList("web", "bank"), titles(list));
		// Rows start with their checkbox unticked, which the delete test relies on.
		assertFalse(((CheckBox) rows(list).getChildAt(0).findViewById(R.id.checked)).isChecked());
	}

	@Test
	public void addStoresEncryptedAndViewShowsItWhole() throws Exception {
		mypass list = login();
		add(list, "bank", "me", "s3cret");
		// Title and user are kept as plain tab-separated text, but the password is not, so the
		// dump must not contain it.
		assertFalse(store().dumpPass().contains("s3cret"));
		assertTrue(store().dumpPass().contains("bank\tme\t"));

		shadowOf(rows(list)).performItemClick(0);
		showpass view = next(list);
		assertEquals("bank", text(view, R.id.title_sp));
		assertEquals("me", text(view, R.id.user_sp));
		assertEquals("s3cret", text(view, R.id.pass_sp));
		click(view, R.id.close_btn);
		assertTrue(view.isFinishing());
	}

	@Test
	public void viewOfAPasswordThatDoesNotDecryptStillOpens() throws Exception {
		mypass list = login();
		add(list, "bank", "me", "s3cret");
		ContentValues bad = new ContentValues();
		bad.put("pass", "not made by this key");
		// A null where clause rewrites every row (here the only one) with text that the key did
		// not make.
		raw().update("passwd", bad, null, null);
		shadowOf(rows(list)).performItemClick(0);
		showpass view = next(list);
		assertEquals("bank", text(view, R.id.title_sp));
		// A password that fails to decrypt shows as empty, and the screen still opens.
		assertEquals("", text(view, R.id.pass_sp));
	}

	@Test
	public void addNeedsTitleAndPasswordAndCancelStoresNothing() throws Exception {
		mypass list = login();
		click(list, R.id.adauga_pass_btn);
		pass edit = next(list);
		// A title of only spaces counts as missing, so the check works on trimmed text.
		type(edit, R.id.nume_nv, "  ");
		type(edit, R.id.pass_nv, "x");
		click(edit, R.id.save_btn);
		assertEquals(str(R.string.inputPassAndTitle), toast());
		type(edit, R.id.nume_nv, "bank");
		type(edit, R.id.pass_nv, "");
		// Enter on the password field runs the same save check as the button.
		enter(edit, R.id.pass_nv);
		assertEquals(str(R.string.inputPassAndTitle), toast());
		assertFalse(edit.isFinishing());
		click(edit, R.id.cancel_btn);
		assertTrue(edit.isFinishing());
		assertEquals("", store().dumpPass());
	}

	@Test
	public void enterMovesThroughTheFieldsAndSavesOnPassword() throws Exception {
		mypass list = login();
		click(list, R.id.adauga_pass_btn);
		pass edit = next(list);
		// The spaces around the title are dropped on save, as the list later shows plain bank.
		type(edit, R.id.nume_nv, " bank ");
		enter(edit, R.id.nume_nv);
		assertTrue(edit.findViewById(R.id.user_nv).hasFocus());
		type(edit, R.id.user_nv, "me");
		enter(edit, R.id.user_nv);
		assertTrue(edit.findViewById(R.id.pass_nv).hasFocus());
		type(edit, R.id.pass_nv, "pin");
		enter(edit, R.id.pass_nv);
		assertTrue(edit.isFinishing());
		returnTo(list, edit);
		assertEquals(Arrays.asList("bank"), titles(list));
	}

	@Test
	public void editFromLongPressOrShowpassUpdatesThatEntry() throws Exception {
		mypass list = login();
		add(list, "bank", "me", "old");
		add(list, "web", "you", "w");
		ListView rows = rows(list);
		// The long-press handler reports that it consumed the press and opens a menu titled with
		// that row's entry; item 0 of the menu edits.
		assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0));
		assertEquals("bank", shadowOf(dialog()).getTitle().toString());
		pick(0);
		pass edit = next(list);
		assertEquals("bank", text(edit, R.id.nume_nv));
		assertEquals("me", text(edit, R.id.user_nv));
		assertEquals("old", text(edit, R.id.pass_nv));
		type(edit, R.id.pass_nv, "new");
		click(edit, R.id.save_btn);
		returnTo(list, edit);
		assertEquals(Arrays.asList("bank", "web"), titles(list));
		// The edit changes the existing entry instead of adding one, and index 2 of getPass()
		// reads back the new password as plain text.
		assertEquals("new", store().getPass()[2]);

		shadowOf(rows(list)).performItemClick(1);
		showpass view = next(list);
		click(view, R.id.edit_btn);
		// showpass finishes itself when it hands over to pass, so the edit screen comes from view,
		// and the result is passed back to list with view's intent.
		assertTrue(view.isFinishing());
		edit = next(view);
		assertEquals("web", text(edit, R.id.nume_nv));
		type(edit, R.id.nume_nv, "mail");
		click(edit, R.id.save_btn);
		returnTo(list, view);
		assertEquals(Arrays.asList("bank", "mail"), titles(list));
	}

	@Test
	public void deleteByLongPressOrByTickedRows() throws Exception {
		mypass list = login();
		add(list, "a", "", "1");
		add(list, "b", "", "2");
		add(list, "c", "", "3");
		ListView rows = rows(list);
		// Item 1 of the long-press menu deletes that row at once and refreshes the list without
		// going through another screen.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0);
		pick(1);
		assertEquals(Arrays.asList("a", "c"), titles(list));
		rows = rows(list);
		rows.getChildAt(0).findViewById(R.id.checked).performClick();
		rows.getChildAt(1).findViewById(R.id.checked).performClick();
		// Ticking row 1 twice leaves it unticked, so the delete button removes only a.
		rows.getChildAt(1).findViewById(R.id.checked).performClick();
		click(list, R.id.sterge_pass_btn);
		assertEquals(Arrays.asList("c"), titles(list));
		assertEquals(1, store().getPasswords().size());
	}

	@Test
	public void exportWritesEveryEntryDecryptedOnlyWhenMounted() throws Exception {
		mypass list = login();
		add(list, "bank", "me", "pin");
		add(list, "web", "", "pw");
		shadowOf(list).clickMenuItem(3);
		// Menu item 3 exports; while storage is not mounted it only shows a toast.
		assertEquals(str(R.string.sdcardNotMount), toast());
		mountSdcard();
		shadowOf(list).clickMenuItem(3);
		assertTrue(toast().startsWith(str(R.string.passExported)));
		// Each line holds id, title, user and decrypted password, separated by tabs, with ids
		// counted from 1 and an empty user as an empty field.
		assertEquals("1\tbank\tme\tpin\n2\tweb\t\tpw\n", new String(Files.readAllBytes(sdcardFile().toPath())));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "passsafe2.txt").exists());
		sdcardFile().delete();
		// A folder under the file's name makes the write fail, which must give the not-exported
		// toast.
		sdcardFile().mkdir();
		shadowOf(list).clickMenuItem(3);
		assertTrue(toast().startsWith(str(R.string.passNotExported)));
	}

	@Test
	public void importAddsEachLineAsNewEntryOrSaysWhatIsMissing() throws Exception {
		mypass list = login();
		add(list, "old", "", "o");
		shadowOf(list).clickMenuItem(2);
		assertEquals(str(R.string.sdcardNotMount), toast());
		mountSdcard();
		shadowOf(list).clickMenuItem(2);
		assertTrue(toast().startsWith(str(R.string.cantFindPassFile)));
		Files.write(sdcardFile().toPath(), "1\tbank\tme\tpin\n7\tweb\t\tpw\n".getBytes());
		shadowOf(list).clickMenuItem(2);
		assertTrue(toast().startsWith(str(R.string.passImported)));
		assertEquals(Arrays.asList("old", "bank", "web"), titles(list));
		shadowOf(rows(list)).performItemClick(2);
		showpass view = next(list);
		// The imported password is stored so that showpass decrypts it back to pw.
		assertEquals("pw", text(view, R.id.pass_sp));
	}

	@Test
	public void importReadsTheWholeFileAndSaysWhenItCannotReadIt() throws Exception {
		mypass list = login();
		mountSdcard();
		StringBuilder dump = new StringBuilder();
		// Lines run from site1 to site150, and the last one is checked to show that the whole file
		// was read in order.
		for (int i = 1; i <= 150; i++) {
			dump.append(i).append("\tsite").append(i).append("\tuser\tpassword").append(i).append('\n');
		}
		Files.write(sdcardFile().toPath(), dump.toString().getBytes());
		shadowOf(list).clickMenuItem(2);
		assertEquals(150, titles(list).size());
		assertEquals("site150", titles(list).get(149));
		shadowOf(rows(list)).performItemClick(149);
		assertEquals("password150", text(next(list), R.id.pass_sp));

		sdcardFile().delete();
		sdcardFile().mkdir();
		// A folder in place of the file gives the same can't-find toast as a missing file.
		shadowOf(list).clickMenuItem(2);
		assertTrue(toast().startsWith(str(R.string.cantFindPassFile)));
	}

	@Test
	public void aboutExitBackAndAds() throws Exception {
		mypass list = login();
		shadowOf(list).clickMenuItem(0);
		assertEquals(str(R.string.app_name), shadowOf(dialog()).getTitle().toString());
		assertEquals(str(R.string.aboutMsg), shadowOf(dialog()).getMessage().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(dialog()).getIconId());

		Object ad = list.findViewById(R.id.adView);
		// The ad view must have been given the very request object that the activity keeps in
		// adRequest.
		assertSame(ReflectionHelpers.getField(list, "adRequest"), ReflectionHelpers.getField(ad, "request"));

		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the list kills the whole process, while menu item 4 only finishes the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		shadowOf(list).clickMenuItem(4);
		assertTrue(list.isFinishing());
	}
}

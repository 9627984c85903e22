/*
 * Robolectric tests of the Settings screen, which opens from menu item 1 of the list. Each item of
 * its list opens a choice dialog, a ColorPickerDialog or the master password screen. Every choice
 * is checked twice: in dbhandler, and in how mypass, showpass, pass and passsafe2 draw afterwards.
 * Values are read from the store right after picking, so a choice is stored as soon as it is
 * picked, before Settings closes.
 */
package com.priratix.mobile.passsafefree2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppHarness {

	private static Settings open(mypass list) throws Exception {
		shadowOf(list).clickMenuItem(1);
		return next(list);
	}

	/**
	 * Clicks an item of the settings list; populateItems first creates the row views that the
	 * click needs.
	 */
	private static void choose(Settings settings, int item) {
		ListView items = settings.findViewById(R.id.listaSetari);
		shadowOf(items).populateItems();
		shadowOf(items).performItemClick(item);
		idle();
	}

	/** Sets the open ColorPickerDialog's red, green and blue bars, then presses {@code button}. */
	private static void pickColor(int r, int g, int b, int button) {
		AlertDialog picker = dialog();
		assertTrue(picker instanceof ColorPickerDialog);
		// Child 0 of the picker's layout is the swatch and children 1 to 3 are the red, green and
		// blue bars, in the order ColorPickerDialog adds them.
		ViewGroup view = (ViewGroup) shadowOf(picker).getView();
		int[] parts = { r, g, b };
		for (int i = 0; i < 3; i++) {
			((SeekBar) view.getChildAt(i + 1)).setProgress(parts[i]);
		}
		// Moving the bars must already have repainted the swatch, before any button is pressed.
		assertEquals(Color.rgb(r, g, b), ((ColorDrawable) view.getChildAt(0).getBackground()).getColor());
		picker.getButton(button).performClick();
		idle();
	}

	@Test
	public void fontTypeSizeAndColorAreStoredAndEveryScreenUsesThem() throws Exception {
		mypass list = login();
		add(list, "bank", "me", "pin");
		Settings settings = open(list);
		choose(settings, 0);
		// Item 0 sets the typeface; choice 5 is stored as index 5.
		pick(5);
		assertEquals(5, store().getFont());
		click(settings, R.id.btnDone);
		assertTrue(settings.isFinishing());
		returnTo(list, settings);
		// the size that was not chosen keeps its default, Normal
		TextView row = rows(list).getChildAt(0).findViewById(R.id.nume_pass);
		assertEquals(20f, row.getTextSize(), 0.1f);

		settings = open(list);
		choose(settings, 1);
		pick(4);
		choose(settings, 2);
		// Items 1 and 2 set size and font color; choices 4 and 8 are stored as 4 and 8 and are
		// drawn below as 50 and red.
		pick(8);
		assertEquals(4, store().getFontSize());
		assertEquals(8, store().getFontColor());
		returnTo(list, settings);
		row = rows(list).getChildAt(0).findViewById(R.id.nume_pass);
		assertEquals(Color.RED, row.getCurrentTextColor());
		assertEquals(50f, row.getTextSize(), 0.1f);
		shadowOf(rows(list)).performItemClick(0);
		showpass view = next(list);
		TextView title = view.findViewById(R.id.title_sp);
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(50f, title.getTextSize(), 0.1f);
		// The login screen uses the stored font color too, even with no list or Settings open.
		passsafe2 login = Robolectric.setupActivity(passsafe2.class);
		assertEquals(Color.RED, ((TextView) login.findViewById(R.id.passTV)).getCurrentTextColor());
	}

	@Test
	public void customFontColorAndBackgroundComeFromTheColorPicker() throws Exception {
		mypass list = login();
		Settings settings = open(list);
		choose(settings, 2);
		// Font color choice 12 opens the color picker, and OK stores the picked color apart from
		// the choice index.
		pick(12);
		pickColor(10, 20, 30, AlertDialog.BUTTON_POSITIVE);
		assertEquals(12, store().getFontColor());
		assertEquals(Color.rgb(10, 20, 30), store().getFontCustomColor());

		choose(settings, 3);
		pickColor(200, 100, 0, AlertDialog.BUTTON_NEGATIVE);
		// Item 3, the background, goes straight to the picker; Cancel leaves the default, white.
		assertEquals(Color.WHITE, store().getBgrColor());
		choose(settings, 3);
		pickColor(200, 100, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.rgb(200, 100, 0), store().getBgrColor());

		click(list, R.id.adauga_pass_btn);
		pass edit = next(list);
		// The pass screen uses both the stored background and the custom font color.
		assertEquals(Color.rgb(200, 100, 0), ((ColorDrawable) edit.findViewById(R.id.masterLayout).getBackground()).getColor());
		assertEquals(Color.rgb(10, 20, 30), ((TextView) edit.findViewById(R.id.titleTV)).getCurrentTextColor());
	}

	@Test
	public void sortSettingOrdersTheListByTitleOrByEntry() throws Exception {
		mypass list = login();
		add(list, "web", "", "1");
		add(list, "bank", "", "2");
		Settings settings = open(list);
		choose(settings, 5);
		// Item 5 is sorting: choice 1 stores true and orders the list by title, and choice 0
		// stores false and keeps entry order.
		pick(1);
		assertTrue(store().getSort());
		returnTo(list, settings);
		assertEquals(Arrays.asList("bank", "web"), titles(list));
		settings = open(list);
		choose(settings, 5);
		pick(0);
		assertFalse(store().getSort());
		returnTo(list, settings);
		assertEquals(Arrays.asList("web", "bank"), titles(list));
	}

	@Test
	public void changedMasterPassReplacesTheOldOne() throws Exception {
		Settings settings = open(login());
		Object ad = settings.findViewById(R.id.adView);
		// Settings also loads its ad view with its own adRequest object.
		assertSame(ReflectionHelpers.getField(settings, "adRequest"), ReflectionHelpers.getField(ad, "request"));
		choose(settings, 4);
		chmpass change = next(settings);
		assertEquals(str(R.string.chosePass), text(change, R.id.passTV));
		// The change screen refuses a mismatch and an empty entry just as the first login does,
		// and the old password stays in place.
		refusesMismatchThenEmpty(change);
		assertEquals(MASTER, store().getMasterPass());
		type(change, R.id.master_pass_1, "new");
		type(change, R.id.master_pass_2, "new");
		enter(change, R.id.master_pass_2);
		assertTrue(change.isFinishing());

		passsafe2 login = Robolectric.setupActivity(passsafe2.class);
		type(login, R.id.master_pass_1, MASTER);
		click(login, R.id.login_ok_btn);
		// After the change, the old password is refused and the new one opens the list.
		assertEquals(str(R.string.wrongPass), toast());
		type(login, R.id.master_pass_1, "new");
		click(login, R.id.login_ok_btn);
		assertTrue(next(login) instanceof mypass);
	}
}

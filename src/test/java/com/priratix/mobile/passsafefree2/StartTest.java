package com.priratix.mobile.passsafefree2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void emptyStoreAsksForNewMasterPassThenOpensList() {
		passsafe2 login = Robolectric.setupActivity(passsafe2.class);
		EditText second = login.findViewById(R.id.master_pass_2);
		assertEquals(View.VISIBLE, second.getVisibility());
		((EditText) login.findViewById(R.id.master_pass_1)).setText("secret");
		second.setText("secret");
		login.findViewById(R.id.login_ok_btn).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(mypass.class.getName(), next.getComponent().getClassName());
	}
}

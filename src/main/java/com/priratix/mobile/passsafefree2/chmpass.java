/*
 * Lets the user set a new master password by typing it twice on the login layout, whose second
 * label and field are made visible here. Before input, initSizeAndColors reads from dbhandler the
 * font, color and size indices chosen in Settings and the background color. It builds lookup
 * tables whose positions match Settings' label arrays and styles both labels and both fields with
 * them. The password is accepted from either the OK button or Enter on the second field, and only
 * when both entries match and are not empty. It then goes to setMasterPass and the screen
 * finishes.
 */
package com.priratix.mobile.passsafefree2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class chmpass extends Activity{

	private EditText mPassEt, vPassEt;
	private TextView passTV, pass2TV;
	private dbhandler dbman;
	private LinearLayout masterLayout;
	private Button okBtn, cancelBtn;

	/**
	 * Lookup tables indexed by the stored setting positions. Their lengths of 31, 13 and 5 bound
	 * the valid indices, and an index outside them throws ArrayIndexOutOfBoundsException in
	 * initSizeAndColors.
	 */
	private Typeface[] font = new Typeface[31];
	private int[] fontColor = new int[13];
	private int[] fontSize = new int[5];
	private int idxFont, idxFontColor, idxFontSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		masterLayout = (LinearLayout) findViewById(R.id.masterLayout);
		
		okBtn = (Button) findViewById(R.id.login_ok_btn);
		okBtn.setOnClickListener(okBtnFct);
		cancelBtn = (Button) findViewById(R.id.login_cancel_btn);
		cancelBtn.setOnClickListener(cancelBtnFct);
		
		passTV = (TextView) findViewById(R.id.passTV);
		pass2TV = (TextView) findViewById(R.id.pass2TV);
		mPassEt = (EditText) findViewById(R.id.master_pass_1);
		mPassEt.setOnKeyListener(keyPressOnmPassEt);
		vPassEt = (EditText) findViewById(R.id.master_pass_2);
		vPassEt.setOnKeyListener(keyPressOnvPassEt);

		dbman = new dbhandler(this);
		
		passTV.setText(getResources().getString(R.string.chosePass));
		// The login layout is reused; these views are shown so the password can be entered a
		// second time for confirmation.
		pass2TV.setVisibility(View.VISIBLE);
		vPassEt.setVisibility(View.VISIBLE);
		
		// Must run after the views are found, since it reads passTV's current typeface and text
		// color as the defaults.
		initSizeAndColors();
	}

	private void initSizeAndColors() {		
		// initializare parametri din setari
		idxFont = dbman.getFont();
		idxFontColor  = dbman.getFontColor();
		idxFontSize = dbman.getFontSize();
		
		// change bgr color
		if (dbman.getBgrColor()!= Color.WHITE) {
			masterLayout.setBackgroundColor(dbman.getBgrColor());
		}
		
		// init fonts
		font[0] = passTV.getTypeface();
		font[1] = Typeface.createFromAsset(getAssets(), "fonts/alexbrush.ttf");
		font[2] = Typeface.createFromAsset(getAssets(), "fonts/amble.ttf");
		font[3] = Typeface.createFromAsset(getAssets(), "fonts/amble-light.ttf");
		font[4] = Typeface.createFromAsset(getAssets(), "fonts/atclassicroman.ttf");
		font[5] = Typeface.createFromAsset(getAssets(), "fonts/belfast.ttf");
		font[6] = Typeface.createFromAsset(getAssets(), "fonts/brlnsr.ttf");
		font[7] = Typeface.createFromAsset(getAssets(), "fonts/cantarell.ttf");
		font[8] = Typeface.createFromAsset(getAssets(), "fonts/chunkfive.ttf");
		font[9] = Typeface.createFromAsset(getAssets(), "fonts/exo.ttf");
		font[10] = Typeface.createFromAsset(getAssets(), "fonts/exo-light.ttf");
		font[11] = Typeface.createFromAsset(getAssets(), "fonts/exo-extralight.ttf");
		font[12] = Typeface.createFromAsset(getAssets(), "fonts/exo-medium.ttf");
		font[13] = Typeface.createFromAsset(getAssets(), "fonts/exo-thin.ttf");
		font[14] = Typeface.createFromAsset(getAssets(), "fonts/firamonoot.ttf");
		font[15] = Typeface.createFromAsset(getAssets(), "fonts/firasansot.ttf");
		font[16] = Typeface.createFromAsset(getAssets(), "fonts/firasansot-light.ttf");
		font[17] = Typeface.createFromAsset(getAssets(), "fonts/firasansot-medium.ttf");
		font[18] = Typeface.createFromAsset(getAssets(), "fonts/idigital.ttf");
		font[19] = Typeface.createFromAsset(getAssets(), "fonts/kaushanscript.ttf");
		font[20] = Typeface.createFromAsset(getAssets(), "fonts/nobile.ttf");
		font[21] = Typeface.createFromAsset(getAssets(), "fonts/nobile-medium.ttf");
		font[22] = Typeface.createFromAsset(getAssets(), "fonts/pt_sans_caption.ttf");
		font[23] = Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf");
		font[24] = Typeface.createFromAsset(getAssets(), "fonts/quicksand-light.ttf");
		font[25] = Typeface.createFromAsset(getAssets(), "fonts/rage.ttf");
		font[26] = Typeface.createFromAsset(getAssets(), "fonts/romanesquesansserif.ttf");
		font[27] = Typeface.createFromAsset(getAssets(), "fonts/sourcecodepro.ttf");
		font[28] = Typeface.createFromAsset(getAssets(), "fonts/sourcecodepro-light.ttf");
		font[29] = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro.ttf");
		font[30] = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro-light.ttf");
		
		// init font colors
		fontColor[0] = Color.BLACK;
		fontColor[1] = Color.BLUE;
		fontColor[2] = Color.CYAN;
		fontColor[3] = Color.DKGRAY;
		fontColor[4] = Color.GRAY;
		fontColor[5] = Color.GREEN;
		fontColor[6] = Color.LTGRAY;
		fontColor[7] = Color.MAGENTA;
		fontColor[8] = Color.RED;
		fontColor[9] = Color.WHITE;
		fontColor[10] = Color.YELLOW;
		// The default color is read before setTextColor overwrites it.
		fontColor[11] = passTV.getTextColors().getDefaultColor();
		// Slot 12 takes the custom color stored from the Settings color picker.
		fontColor[12] = dbman.getFontCustomColor();
		
		// init font sizes
		fontSize[0] = 10;
		fontSize[1] = 15;
		fontSize[2] = 20;
		fontSize[3] = 30;
		fontSize[4] = 50;
		
		// set color,size,type
		passTV.setTextColor(fontColor[idxFontColor]);
		pass2TV.setTextColor(fontColor[idxFontColor]);
		mPassEt.setTextColor(fontColor[idxFontColor]);
		// The hint color is derived from the text colors just set, with alpha 150 of 255, so it
		// must come after setTextColor. Black text gives a semi-transparent black hint.
		mPassEt.setHintTextColor(mPassEt.getTextColors().withAlpha(150));
		vPassEt.setTextColor(fontColor[idxFontColor]);
		vPassEt.setHintTextColor(vPassEt.getTextColors().withAlpha(150));
		
		passTV.setTextSize(fontSize[idxFontSize]);
		pass2TV.setTextSize(fontSize[idxFontSize]);
		mPassEt.setTextSize(fontSize[idxFontSize]);
		vPassEt.setTextSize(fontSize[idxFontSize]);
		
		passTV.setTypeface(font[idxFont]);
		pass2TV.setTypeface(font[idxFont]);
		mPassEt.setTypeface(font[idxFont]);
		vPassEt.setTypeface(font[idxFont]);
	}

	private View.OnClickListener okBtnFct = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Text is compared exactly, without trimming. The equality test comes first, so two
			// empty fields reach the empty check instead of the mismatch message.
			if (mPassEt.getText().toString().equals(vPassEt.getText().toString())) {
				if (mPassEt.getText().toString().equals(""))
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.passCantBeEmpty),Toast.LENGTH_SHORT).show();
				else {
					dbman.setMasterPass(mPassEt.getText().toString());
					finish();
				}
			} else {
				// On a mismatch both fields are cleared and focus returns to the first one, so the
				// pair is typed again.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.passMismatch),Toast.LENGTH_SHORT).show();
				mPassEt.setText("");
				vPassEt.setText("");
				mPassEt.requestFocus();
			}	
		}
	};
	
	private View.OnClickListener cancelBtnFct = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnKeyListener keyPressOnmPassEt = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the release of Enter acts, so one press is not handled twice. Returning false
			// lets the field still process the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				// Leading and trailing spaces are removed from the first entry when Enter moves on
				// to the second field.
				mPassEt.setText(mPassEt.getText().toString().trim());
				vPassEt.requestFocus();			
			}
			return false;
		}
	};
	
	private View.OnKeyListener keyPressOnvPassEt = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				// Unlike the OK button, this path trims the second entry before comparing, while
				// the first entry is compared as it stands. For example, "abc" and "abc " match
				// here but not on OK.
				if (mPassEt.getText().toString().equals(vPassEt.getText().toString().trim())) {
					if (mPassEt.getText().toString().equals(""))
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.passCantBeEmpty),Toast.LENGTH_SHORT).show();
					else {
						vPassEt.setText(vPassEt.getText().toString().trim());
						// The first field's text is what gets stored; after the equality check it
						// equals the trimmed second entry.
						dbman.setMasterPass(mPassEt.getText().toString());
						finish();
					}					
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.passMismatch),Toast.LENGTH_SHORT).show();
					mPassEt.setText("");
					vPassEt.setText("");
					mPassEt.requestFocus();
				}
			}
			return false;
		}
	};
}

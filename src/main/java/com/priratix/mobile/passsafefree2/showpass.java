/*
 * Shows one stored entry's title, user name and password, read from dbhandler, styled with the
 * font, text colour, size and background choices that dbhandler also holds. onCreate binds the
 * views, wires the edit and close buttons, fills the three value fields from getPass, then calls
 * initSizeAndColors. The styling step must come after the views are bound, because its defaults
 * are read from the title view's current typeface and colour. Edit opens the pass activity and
 * closes this screen; close only closes it.
 */
package com.priratix.mobile.passsafefree2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class showpass extends Activity {

	private LinearLayout masterLayout;

	dbhandler dbman;
	/**
	 * Placeholder until onCreate replaces the whole array with getPass's result, whose slots 0, 1
	 * and 2 are shown as title, user name and password.
	 */
	String data[] = { "", "", "" };
	public Button editBtn,closeBtn;
	private TextView nume,user,pass,titleTV,userTV,passTV;

	/**
	 * Stored choices used as indexes into the three tables below; each must lie in 0..30, 0..12
	 * and 0..4 respectively, or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private int idxFont, idxFontColor, idxFontSize;
	private Typeface[] font = new Typeface[31];
	private int[] fontColor = new int[13];
	private int[] fontSize = new int[5];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.show_pass);
		masterLayout = (LinearLayout) findViewById(R.id.masterLayout);
		dbman = new dbhandler(this);

		nume = (TextView) this.findViewById(R.id.title_sp);
		pass = (TextView) this.findViewById(R.id.pass_sp);
		user = (TextView) this.findViewById(R.id.user_sp);
		titleTV= (TextView) this.findViewById(R.id.titleTV);
		userTV= (TextView) this.findViewById(R.id.userTV);
		passTV= (TextView) this.findViewById(R.id.passTV);

		editBtn = (Button) this.findViewById(R.id.edit_btn);
		editBtn.setOnClickListener(editFct);
		closeBtn = (Button) this.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(closeFct);

		data = dbman.getPass();

		nume.setText(data[0]);
		user.setText(data[1]);
		pass.setText(data[2]);

		pass.requestFocus();
		
		// Runs last because it reads nume's layout-defined typeface and colour, and it then
		// overwrites them on all six text views.
		initSizeAndColors();
	}

	private View.OnClickListener editFct = new View.OnClickListener() {
		public void onClick(View v) {
			Intent myIntent = new Intent(showpass.this, pass.class);
			startActivityForResult(myIntent, 0);
			// Finishing here means Back from the edit screen does not return to this one.
			finish();
		}
	};
	
	private View.OnClickListener closeFct = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private void initSizeAndColors() {
		idxFont = dbman.getFont();
		idxFontColor = dbman.getFontColor();
		idxFontSize = dbman.getFontSize();
		
		// White, which is also what getBgrColor gives when none is stored, keeps the layout's own background.
		if (dbman.getBgrColor() != Color.WHITE) {
			masterLayout.setBackgroundColor(dbman.getBgrColor());
		}
		
		// Slot 0 keeps the layout's own typeface, so a stored font index of 0 means no custom
		// font; it must be captured before setTypeface below replaces it.
		font[0] = nume.getTypeface();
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
		// Slot 11 is the layout's default text colour, read before setTextColor changes it; slot
		// 12 is the custom colour stored through dbhandler.
		fontColor[11] = nume.getTextColors().getDefaultColor();
		fontColor[12] = dbman.getFontCustomColor();
		
		// setTextSize(float) takes scaled pixels, so a stored size index of 2 gives 20sp text.
		fontSize[0] = 10;
		fontSize[1] = 15;
		fontSize[2] = 20;
		fontSize[3] = 30;
		fontSize[4] = 50;

		// The value fields and their labels all get the same colour, size and font.
		nume.setTextColor(fontColor[idxFontColor]);
		pass.setTextColor(fontColor[idxFontColor]);
		user.setTextColor(fontColor[idxFontColor]);

		nume.setTextSize(fontSize[idxFontSize]);
		pass.setTextSize(fontSize[idxFontSize]);
		user.setTextSize(fontSize[idxFontSize]);

		// Values are drawn in the italic style of the chosen font, while the labels below use
		// bold, which keeps the two apart when they share every other setting.
		nume.setTypeface(font[idxFont], Typeface.ITALIC);
		pass.setTypeface(font[idxFont], Typeface.ITALIC);
		user.setTypeface(font[idxFont], Typeface.ITALIC);
		
		titleTV.setTextColor(fontColor[idxFontColor]);
		userTV.setTextColor(fontColor[idxFontColor]);
		passTV.setTextColor(fontColor[idxFontColor]);
		
		titleTV.setTextSize(fontSize[idxFontSize]);
		userTV.setTextSize(fontSize[idxFontSize]);
		passTV.setTextSize(fontSize[idxFontSize]);
		
		titleTV.setTypeface(font[idxFont],Typeface.BOLD);
		userTV.setTypeface(font[idxFont],Typeface.BOLD);
		passTV.setTypeface(font[idxFont],Typeface.BOLD);
	}

}

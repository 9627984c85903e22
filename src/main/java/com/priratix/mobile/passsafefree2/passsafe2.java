/*
 * Acts as the entry screen. It either sets a first master password or checks the stored one, and
 * on success it closes itself and starts mypass. If dbman.getMasterPass() returns an empty string,
 * it works in setup mode: it shows a confirmation field and requires both entries to match and be
 * non-empty before dbman.setMasterPass() stores them. Otherwise the typed text must equal the
 * stored password. The OK button and an Enter release in either field run the same checks, but the
 * Enter paths trim the text first. Before that, dbman.isDbOK() is checked; on failure the database
 * is exported and an alert lets the user close the screen.
 */
package com.priratix.mobile.passsafefree2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class passsafe2 extends Activity {
	
	private dbhandler dbman;
	
	private EditText mPassEt;
	private EditText vPassEt;
	
	/**
	 * Loaded once in onCreate. An empty string selects setup mode in every handler. It is not
	 * reloaded after setMasterPass, because the screen finishes right after that call.
	 */
	private String mPass;
	
	private Button okBtn;
	private Button cancelBtn;
	
	private TextView passTV;
	private TextView pass2TV;
	
	private LinearLayout masterLayout;
	
	private Typeface font[] = new Typeface[31];
	private int fontColor[] = new int[13];
    private int fontSize[] = new int[5];
    
    private int idxFont;
    private int idxFontColor;
    private int idxFontSize;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		masterLayout = (LinearLayout) findViewById(R.id.masterLayout); 
		
		okBtn = (Button) this.findViewById(R.id.login_ok_btn);
		okBtn.setOnClickListener(okBtnFct);
		
		cancelBtn = (Button) this.findViewById(R.id.login_cancel_btn);
		cancelBtn.setOnClickListener(cancelBtnFct);
		
		passTV = (TextView) this.findViewById (R.id.passTV);
		pass2TV = (TextView) this.findViewById (R.id.pass2TV);
		
		mPassEt = (EditText) this.findViewById (R.id.master_pass_1);
		mPassEt.setOnKeyListener( keyPressOnmPassEt );
		
		vPassEt = (EditText) this.findViewById (R.id.master_pass_2);
		vPassEt.setOnKeyListener( keyPressOnvPassEt );
		
        //	instantiate dbhandler object
		dbman = new dbhandler(this);
		
		// dialog.show() does not block, so onCreate goes on to read the master password and style
		// the screen while the alert is up.
		if ( dbman.isDbOK() == false ) {
			// export the database before warning the user
			dbman.exportDB();
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			 
			dialog.setTitle("Crash detected");
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			
			dialog.setMessage("The most probable cause for this crash is a system update. Please follow the instructions " +
							  "from http://docs.example/pass-safe-gingerbread-update.html " +
							  "to recover your password database.");
			dialog.setNeutralButton("Ok",
			   new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
						// The alert's only button closes this activity.
						finish();
			         }
			});
			 
			
			dialog.show();
		}
		
		// equals() is called on this value here and in the handlers, so getMasterPass() must not
		// return null.
		mPass = dbman.getMasterPass();
		
		// we should enter master password first
		if (mPass.equals("")) {
			Context context = getApplicationContext();
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, getResources().getString(R.string.choseMasterPass), duration);
			toast.show();
			
			// In setup mode the label changes and the confirmation field and its label are made
			// visible; in login mode they stay as the layout defines them.
			passTV.setText(getResources().getString(R.string.choseMasterPass));
			pass2TV.setVisibility(View.VISIBLE);
			vPassEt.setVisibility(View.VISIBLE);
		}
		
		initSizeAndColors();
	}
	
	/**
	 * Uses the same 31-font, 13-colour, 5-size tables as the entry editor, with the same index
	 * ranges. Typefaces are applied without a style.
	 */
	private void initSizeAndColors(){
		// values
		idxFont = dbman.getFont();
		idxFontColor = dbman.getFontColor();
		idxFontSize = dbman.getFontSize();
		
		// bgr
		if( dbman.getBgrColor() != Color.WHITE)
    		masterLayout.setBackgroundColor( dbman.getBgrColor() );
		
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
	    // Taken from passTV before it is recoloured below.
	    fontColor[11] = passTV.getTextColors().getDefaultColor();
	    fontColor[12] = dbman.getFontCustomColor();
	    
	    fontSize[0] = 10;
	    fontSize[1] = 15;
	    fontSize[2] = 20;
	    fontSize[3] = 30;
	    fontSize[4] = 50;
	    
	    passTV.setTextColor( fontColor[idxFontColor] );
		pass2TV.setTextColor( fontColor[idxFontColor] );
		mPassEt.setTextColor( fontColor[idxFontColor] );
		
		// transparency stuff
		mPassEt.setHintTextColor( mPassEt.getTextColors().withAlpha(150) );
		vPassEt.setTextColor( fontColor[idxFontColor] );
		vPassEt.setHintTextColor( vPassEt.getTextColors().withAlpha(150) );
		
		passTV.setTextSize( fontSize[idxFontSize] );
		pass2TV.setTextSize( fontSize[idxFontSize] );
		mPassEt.setTextSize( fontSize[idxFontSize] );
		vPassEt.setTextSize( fontSize[idxFontSize] );

		
		passTV.setTypeface( font[idxFont] );
		pass2TV.setTypeface( font[idxFont] );
		mPassEt.setTypeface( font[idxFont] );
		vPassEt.setTypeface( font[idxFont] );
	}

	
	/**
	 * Setup mode: the two entries must be equal and non-empty. If they match, the password is
	 * stored and mypass starts. If they differ, both fields are cleared and focus returns to the
	 * first. Login mode: an exact match starts mypass; a wrong entry shows a toast and clears the
	 * field.
	 */
	private Button.OnClickListener okBtnFct = new Button.OnClickListener() {
		public void onClick(View v) {
			if( mPass.equals("") ){
				// No trimming on this path, so "abc " and "abc" do not match here, while the Enter
				// handlers trim both fields first and accept them.
				if( mPassEt.getText().toString().equals( vPassEt.getText().toString() ) ){
					if (!mPassEt.getText().toString().equals("")) {
						dbman.setMasterPass( mPassEt.getText().toString() );
					
						// finish() only marks this screen to close, so the launch below still
						// happens. Back from mypass then does not return to this screen.
						finish();
						
						Intent myIntent = new Intent(passsafe2.this, mypass.class);
						startActivityForResult(myIntent, 0);
						
					}else{
						Context context = getApplicationContext();
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, getResources().getString(R.string.passCantBeEmpty), duration);
						toast.show();
					}
				}else{
					Context context = getApplicationContext();
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, getResources().getString(R.string.passMismatch), duration);
					toast.show();
					
					mPassEt.setText("");
					vPassEt.setText("");
					mPassEt.requestFocus();
				} 
			}else{
				// now we need to login
				if( mPassEt.getText().toString().equals( mPass ) ){
					finish();
	
					Intent myIntent = new Intent(passsafe2.this, mypass.class);
					startActivityForResult(myIntent, 0);
				}else{
					Context context = getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
	
					Toast toast = Toast.makeText(context, getResources().getString(R.string.wrongPass), duration);
					toast.show();
					mPassEt.setText("");
				}
			}
        }
	};
	
	private Button.OnClickListener cancelBtnFct = new Button.OnClickListener() {
		public void onClick(View v) {
			finish();
        }
	};
	
	/**
	 * On Enter release, trims the first field in place. In setup mode it passes focus to the
	 * confirmation field; in login mode it compares the trimmed text with mPass. It always returns
	 * false.
	 */
	private OnKeyListener keyPressOnmPassEt = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				String nume_pass = mPassEt.getText().toString().trim();
				mPassEt.setText(nume_pass);
				
				if( mPass.equals("") ){
					vPassEt.requestFocus();
				}else{
					// now we need to login
					if( mPassEt.getText().toString().equals( mPass ) ){
						finish();
		
						Intent myIntent = new Intent(passsafe2.this, mypass.class);
						startActivityForResult(myIntent, 0);
					}else{
						Context context = getApplicationContext();
						int duration = Toast.LENGTH_SHORT;
		
						Toast toast = Toast.makeText(context, getResources().getString(R.string.wrongPass), duration);
						toast.show();
						mPassEt.setText("");
					}
				}
			}
				
			return false;
		}
	};
	
	/**
	 * On Enter release, trims both fields. In setup mode it applies the OK button's match and
	 * non-empty checks to the trimmed text. For example, "abc " and "abc" both become "abc" and
	 * are accepted. In login mode it does nothing, and it always returns false.
	 */
	private OnKeyListener keyPressOnvPassEt = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				String nume_pass = mPassEt.getText().toString().trim();
				mPassEt.setText(nume_pass);
				
				vPassEt.setText(vPassEt.getText().toString().trim());
				
				if( mPass.equals("") ){
					if( mPassEt.getText().toString().equals( vPassEt.getText().toString() ) ){
						if (!mPassEt.getText().toString().equals("")) {
							dbman.setMasterPass( mPassEt.getText().toString() );
						
							finish();
							
							Intent myIntent = new Intent(passsafe2.this, mypass.class);
							startActivityForResult(myIntent, 0);
							
						}else{
							Context context = getApplicationContext();
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(context, getResources().getString(R.string.passCantBeEmpty), duration);
							toast.show();
						}
					}else{
						Context context = getApplicationContext();
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, getResources().getString(R.string.passMismatch), duration);
						toast.show();
						
						mPassEt.setText("");
						vPassEt.setText("");
						mPassEt.requestFocus();
					} 
				}
			}
				
			return false;
		}
	};
}

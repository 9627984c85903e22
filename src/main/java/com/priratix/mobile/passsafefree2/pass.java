/*
 * Shows an edit form for one stored entry (title, user name, password), prefilled from
 * dbman.getPass(), and writes it back through dbman.savePass() with the id from dbman.getspass().
 * The Save button and an Enter release in the password field both check the input, save and close
 * the screen. Enter in the title field moves focus to the user field, and Enter there moves it to
 * the password field. Fonts, colours and text sizes come from indices stored in dbman. onCreate
 * must run before any listener, because it creates dbman and looks up the views they read.
 */
package com.priratix.mobile.passsafefree2;

import android.app.Activity;
import android.content.Context;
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

public class pass extends Activity {
	
	/**
	 * Created in onCreate; initSizeAndColors and every listener call it, so none of them may run
	 * earlier.
	 */
	dbhandler dbman;
	
	public Button saveBtn;
	public Button cancelBtn;
	
	private EditText nume;
    private EditText pass_2;
    private EditText user;
    
    private TextView titleTV;
    private TextView userTV;
    private TextView passTV;
    
    private LinearLayout masterLayout;
    
    /**
     * The constructor fills three empty strings, but onCreate replaces the whole array with the
     * result of dbman.getPass(). That array must hold at least three entries, because indices 0 to
     * 2 are read.
     */
    String [] data = new String [3];
    
	/**
	 * Index 0 holds the title field's own typeface and 1 to 30 hold asset fonts. The stored
	 * idxFont must lie in 0..30, or initSizeAndColors throws ArrayIndexOutOfBoundsException.
	 */
	private Typeface font[] = new Typeface[31];
	/**
	 * Entries 0 to 10 are fixed Color constants, 11 is the title field's default text colour, and
	 * 12 is the custom colour read from dbman; idxFontColor must lie in 0..12.
	 */
	private int fontColor[] = new int[13];
    /**
     * Values are passed to setTextSize(float), which reads them as scaled pixels; idxFontSize must
     * lie in 0..4.
     */
    private int fontSize[] = new int[5];
    
    private int idxFont;
    private int idxFontColor;
    private int idxFontSize;
    
    public pass(){
		data[0] = "";
		data[1] = "";
		data[2] = "";
	}
    
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Must come before setContentView; Android throws if a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pass);
        
        masterLayout = (LinearLayout) findViewById(R.id.masterLayout);
        
        dbman = new dbhandler(this);	
        
        // Get handles to edit views.
        nume = (EditText) this.findViewById(R.id.nume_nv);
        pass_2 = (EditText) this.findViewById(R.id.pass_nv);
        user = (EditText) this.findViewById(R.id.user_nv);
        
        titleTV = (TextView) this.findViewById (R.id.titleTV);
        userTV = (TextView) this.findViewById (R.id.userTV);
        passTV = (TextView) this.findViewById (R.id.passTV);
        
        // Setup save button handler
        saveBtn = (Button) this.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(saveFct);
        
        
        cancelBtn = (Button) this.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(cancelFct);
                
        
        // Replaces the constructor's blank array, so the fields show the stored title, user and
        // password.
        data = dbman.getPass();
        
        // Set title, user and password
        nume.setText(data[0]);
        nume.requestFocus();
        nume.setOnKeyListener( keyPressOnNume );
        
        user.setText(data[1]);
        user.setOnKeyListener( keyPressOnUser );
        
        pass_2.setText(data[2]);
        pass_2.setOnKeyListener( keyPressOnPass );
        
        // Runs last because it reads the title field's untouched typeface and text colour as table
        // entries 0 and 11, and it needs every view found above.
        initSizeAndColors();
    }
    
    /**
     * Loads the stored style indices, fills the font, colour and size tables, then applies the
     * chosen entries: edit fields get italic, labels get bold.
     */
    private void initSizeAndColors(){
    	// values
    	idxFont = dbman.getFont();
    	idxFontColor = dbman.getFontColor();
    	idxFontSize = dbman.getFontSize();
    	
    	// bgr
    	if( dbman.getBgrColor() != Color.WHITE)
    		masterLayout.setBackgroundColor( dbman.getBgrColor() );
    	
    	// Read before the typeface is overwritten at the end of this method, so index 0 means the
    	// layout's default font.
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
        // Taken before setTextColor below recolours the title field, so entry 11 keeps the
        // layout's default colour.
        fontColor[11] = nume.getTextColors().getDefaultColor();
        fontColor[12] = dbman.getFontCustomColor();
        
        fontSize[0] = 10;
        fontSize[1] = 15;
        fontSize[2] = 20;
        fontSize[3] = 30;
        fontSize[4] = 50;
    	
        nume.setTextColor(fontColor[idxFontColor]);
    	pass_2.setTextColor(fontColor[idxFontColor]);
    	user.setTextColor(fontColor[idxFontColor]);
    	
    	// transparency stuff
    	nume.setHintTextColor( nume.getTextColors().withAlpha(150) );
    	pass_2.setHintTextColor( pass_2.getTextColors().withAlpha(150) );
    	user.setHintTextColor( user.getTextColors().withAlpha(150) );
    	
    	nume.setTextSize(fontSize[idxFontSize]);
    	pass_2.setTextSize(fontSize[idxFontSize]);
    	user.setTextSize(fontSize[idxFontSize]);
    	
    	nume.setTypeface(font[idxFont], Typeface.ITALIC);
    	pass_2.setTypeface(font[idxFont], Typeface.ITALIC);
    	user.setTypeface(font[idxFont], Typeface.ITALIC);
    	
    	titleTV.setTextColor( fontColor[idxFontColor] );
    	userTV.setTextColor( fontColor[idxFontColor] );
    	passTV.setTextColor( fontColor[idxFontColor] );
    	titleTV.setTextSize(fontSize[idxFontSize]);
    	userTV.setTextSize(fontSize[idxFontSize]);
    	passTV.setTextSize(fontSize[idxFontSize]);
    	titleTV.setTypeface(font[idxFont], Typeface.BOLD);
    	userTV.setTypeface(font[idxFont], Typeface.BOLD);
    	passTV.setTypeface(font[idxFont], Typeface.BOLD);
    }
    
    /**
     * Title and user name are trimmed, but the password is saved exactly as typed and is only
     * checked for being blank. The id comes from getspass() before validation. On failure a toast
     * is shown and the screen stays open.
     */
    private Button.OnClickListener saveFct = new Button.OnClickListener() {
		public void onClick(View v) {
			String passwd = pass_2.getText().toString();
	        String username = user.getText().toString().trim();
	        String nume_pass = nume.getText().toString().trim();
	                    	                    		                    	    					                    		
			int id = dbman.getspass();
			
			// A password made only of spaces counts as empty, but "  ab " passes and is stored
			// with its spaces. An empty user name is allowed.
			if ( nume_pass.trim().equals("") || passwd.trim().equals("")) {
				Context context = getApplicationContext();
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, getResources().getString(R.string.inputPassAndTitle), duration);
				toast.show();
				
				return;
			}
								
			dbman.savePass(nume_pass, username, passwd, id);
		
			// Closes the screen only after a successful save.
			finish();
        }
	};
	
	private Button.OnClickListener cancelFct = new Button.OnClickListener() {
		public void onClick(View v) {
			finish();
        }
	};
	
	/**
	 * Does the same work as saveFct, except that the password is trimmed both for saving and in
	 * the field itself. It returns true only for the Enter release, marking that event handled;
	 * all other key events return false.
	 */
	private OnKeyListener keyPressOnPass = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				String passwd = pass_2.getText().toString().trim();
		        String username = user.getText().toString().trim();
		        String nume_pass = nume.getText().toString().trim();
		        
				pass_2.setText(pass_2.getText().toString().trim()); 
				
				int id = dbman.getspass();
				
				if ( nume_pass.trim().equals("") || passwd.trim().equals("")) {
					Context context = getApplicationContext();
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, getResources().getString(R.string.inputPassAndTitle), duration);
					toast.show();
					
					return true;
				}
									
				dbman.savePass(nume_pass, username, passwd, id);
			
				finish();
				
				return true;
				
			}else
				return false;
	    }
	};
	
	/**
	 * On Enter release, trims the title in place and moves focus to the user field. It always
	 * returns false, so the event still reaches the field's default handling.
	 */
	private OnKeyListener keyPressOnNume = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				nume.setText( nume.getText().toString().trim() );  
				user.requestFocus();
			}
				
			return false;
		}
	};
	
	/**
	 * Same as keyPressOnNume, but for the user field: it trims the text and passes focus to the
	 * password field.
	 */
	private OnKeyListener keyPressOnUser = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				user.setText( user.getText().toString().trim() );  
				pass_2.requestFocus();
			}
				
			return false;
		}
	};
}

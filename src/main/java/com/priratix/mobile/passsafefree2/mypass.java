/*
 * Shows the stored password entries from dbhandler in a list, lets the user add, open, edit and
 * delete them, and copies them to and from a tab-separated text file in the app's external files
 * directory. dbhandler holds a selected entry: each handler calls dbman.setspass with an entry id
 * (0 for Add) before starting the showpass or pass activity, and that activity is expected to work
 * on that entry. Whenever a launched activity returns, onActivityResult rebuilds the screen, so
 * edits and new display settings show at once. Row text style comes from indexes that dbhandler
 * stores into the font, color and size tables that initSizeAndColors fills.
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
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class mypass extends Activity {
	/**
	 * Rebuilt by populateList on every refresh; the same list object is handed to NotaAdapter and
	 * read by delBtnFct, so checkbox toggles in rows are seen by the Delete button.
	 */
	public ArrayList<ClasaPass> my_Passwords = null;
	public Button addBtn;
	public Button delBtn;
	public dbhandler dbman;
	public ListView lista_passwords;
	/**
	 * Entry last tapped or long-pressed; the long-press dialog's Delete choice removes this entry.
	 */
	public ClasaPass pass_selectata;
	public TextView title;
	
	/**
	 * Order matters: index 0 is Edit and index 1 is Delete, matching the which values tested in
	 * the long-press dialog.
	 */
	private String[] options={	""
								,""};// le lasa goale initial, apoi le seteaza in onCreate(), in functie de locale
	private LinearLayout masterLayout;
	private int idxFont;
	private int idxFontColor;
	private int idxFontSize;
	private AdView adView;
	/**
	 * Slots 0 to 30 are filled by initSizeAndColors; idxFont must stay in that range or getView
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private Typeface font[]= new Typeface[31];
	/**
	 * Slots 0 to 12; slot 11 is overwritten in getView with the row layout's default text color,
	 * and slot 12 holds the stored custom color.
	 */
	private int fontColor[]= new int[13];
	/**
	 * Text sizes picked by idxFontSize (0 to 4), passed to setTextSize, which reads them as scaled
	 * pixels.
	 */
	private int fontSize[]= new int[5];
	private AdRequest adRequest;
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 4 are the values tested in onOptionsItemSelected; import and export share
		// group 1.
		menu.add(0, 0, 0, getResources().getString(R.string.aboutMenu)).setIcon(R.drawable.ic_launcher);
		menu.add(0, 1, 1, getResources().getString(R.string.action_settings)).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(1, 2, 2, getResources().getString(R.string.importDB)).setIcon(android.R.drawable.ic_menu_upload); 
		menu.add(1, 3, 3, getResources().getString(R.string.exportDB)).setIcon(android.R.drawable.ic_menu_save); 
		menu.add(0, 4, 4, getResources().getString(R.string.exitMenu)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the five known ids and false for any other, so the framework can handle
		// that item instead.
		boolean res = true;
		if (item.getItemId() == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setPositiveButton(getResources().getString(R.string.okBtn), null);
			dialog.setMessage(getResources().getString(R.string.aboutMsg));
			dialog.show();
		}
		else if (item.getItemId() == 1) {
			Intent myIntent = new Intent(this, Settings.class);
            startActivityForResult(myIntent, 0);
		}
		else if (item.getItemId() == 2) {
			this.importDecryptedDB();
		}
		else if (item.getItemId() == 3) {
			this.exportDecryptedDB();
		}
		else if (item.getItemId() == 4) {
			finish();
		}
		else {
			res = false;
		}
		return res;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process rather than only this activity; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must exist before initSizeAndColors and populateList, which both read from it.
        dbman = new dbhandler(this);
        masterLayout= (LinearLayout) findViewById(R.id.masterLayout);
        // masterLayout is looked up first because this call may set its background color.
        initSizeAndColors();
        
        options[0]=getResources().getString(R.string.optEdit);
        options[1]=getResources().getString(R.string.optDelete);

        title=(TextView) findViewById(android.R.id.title);
        lista_passwords = (ListView) findViewById(R.id.pass_list);
        addBtn = (Button) findViewById(R.id.adauga_pass_btn); // adauga pass
        addBtn.setOnClickListener(addBtnFct);
        delBtn = (Button) findViewById(R.id.sterge_pass_btn); // sterge pass
        delBtn.setOnClickListener(delBtnFct);
        lista_passwords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int poz, long id) {
                        // Selects the tapped entry in dbhandler so showpass opens that entry.
                        pass_selectata = (ClasaPass) parent.getItemAtPosition(poz);
                        int id_nota = pass_selectata.getId();
                        dbman.setspass(id_nota);
                        Intent myIntent = new Intent(mypass.this,showpass.class);
                    	startActivityForResult(myIntent, 0);
                        // Runs right after the launch request, not after showpass returns; the
                        // list is refreshed again by onActivityResult when it does return.
                        populateList();
                }
        });
        
        populateList();
        lista_passwords.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int poz, long rowId) {
                pass_selectata = (ClasaPass) parent.getItemAtPosition(poz);
                int id_nota = pass_selectata.getId();
                dbman.setspass(id_nota);

                AlertDialog.Builder dialog = new AlertDialog.Builder(mypass.this);
                // getPass reads the entry just selected by setspass, so the title shows its first
                // field.
                dialog.setTitle(dbman.getPass()[0]);
                
                dialog.setItems(options, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which==0) { // Edit
							Intent myIntent = new Intent(mypass.this, pass.class);
                            startActivityForResult(myIntent, 0);
						} else if (which==1) { // Delete
							dbman.stergePass(pass_selectata.getId());
							populateList();
						}
					}
				});
                dialog.show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire and open showpass.
				return true;
            }
        });
        // Adaug si reclama Admob
        adView = (AdView) findViewById(R.id.adView);
    	adRequest = new AdRequest.Builder().build();
    	// The ad is only requested when the layout contains an AdView.
    	if (adView != null) {
    		adView.loadAd(adRequest);
    	}
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called for every request code and result, including a cancel.
        populateList();
        // Re-running onCreate reloads the layout, the stored font, color and size indexes and the
        // list, so changes made in Settings, pass or showpass appear on return.
        onCreate(null);
    }
    
    /**
    *
    * Golesti my_Passwords si o repopulezi in functie de ce readuce
    * dbman.getPasswords si actualizezi adapterul
    */
    public void populateList() {
		// A fresh list each time, so deleted entries vanish and nothing is added twice.
		this.my_Passwords = new ArrayList<ClasaPass>();
		ArrayList<dbhandler.dbentry> dbpasslist = this.dbman.getPasswords();
		// With an empty result only a toast is shown, but an adapter over the empty list is still
		// set below, so old rows are cleared.
		if (dbpasslist.size()!= 0)
		for (int i = 0; i < dbpasslist.size(); i++) {
			ClasaPass pass = new ClasaPass();
			pass.rowId = dbpasslist.get(i).rowId;
			pass.nume = dbpasslist.get(i).nume;
			pass.pass = dbpasslist.get(i).pass;
			this.my_Passwords.add(pass);
		} else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.noPasswords),
					Toast.LENGTH_SHORT).show();
		this.lista_passwords.setAdapter(new NotaAdapter(this, R.layout.pass_row, this.my_Passwords));	
	}
    
    private void exportDecryptedDB() {
		// Built before the storage check, so the dump is taken even when nothing can be written.
		String passTable= dbman.dumpDecryptedPass();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String fname="passsafe2.txt";
			// Overwrites any earlier export, since writeFile opens the file without append.
			if (writeFile(passTable,fname ))
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.passExported)+" "+fname,
				  Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.passNotExported)+" "+fname,
				  Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.sdcardNotMount),
			  Toast.LENGTH_SHORT).show();
	}

	private void importDecryptedDB() {
		String fname="passsafe2.txt";
		String passTable= this.readFile(fname);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// readFile gives null both when the file is missing and when it cannot be read
			if (passTable == null) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cantFindPassFile)+" ("+fname+")",
				  Toast.LENGTH_SHORT).show();
			} else {
				// the piece after the last newline is no line
				for (int i=0;i<passTable.split("\n", -1).length-1; i++) {
					// Each row must hold at least four tab-separated fields; field 0 is ignored
					// and fields 1 to 3 are saved as a new entry. Example: "7\tmail\tme\tx1\n"
					// splits into two pieces, the loop runs once, and savePass gets "mail", "me"
					// and "x1". A row with fewer fields throws ArrayIndexOutOfBoundsException.
					String row= passTable.split("\n", -1)[i];
					dbman.savePass(row.split("\t")[1], row.split("\t")[2], row.split("\t")[3], 0);
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.passImported)+" "+fname,
						  Toast.LENGTH_SHORT).show();
			}
			// Refreshes the list after every import attempt while storage is mounted, including
			// when no file was found.
			populateList();
		}
		else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.sdcardNotMount),
			  Toast.LENGTH_SHORT).show();
	}

    public boolean writeFile(String data,String name)
    {
         // Same directory and name rule as readFile, so an exported file can be imported back.
         File file = new File( getExternalFilesDir(null),name);
         boolean written = false;

         FileOutputStream fOut = null;
         OutputStreamWriter myOutWriter =null; 
         try {
              fOut = new FileOutputStream(file);
              myOutWriter =new OutputStreamWriter(fOut);
              myOutWriter.write(data);
              myOutWriter.flush();
              // Only set once write and flush have both succeeded; a failure while closing
              // afterwards is printed but does not change the result.
              written = true;
         } catch (Exception e) {
              e.printStackTrace();
         } 
         finally
         {
              try {
                   // Closes the writer before the underlying stream.
                   if (myOutWriter != null)
                        myOutWriter.close();
                   if (fOut != null)
                        fOut.close();
              } catch (IOException e) {
                   e.printStackTrace();
              }
         }           
         return written;
    }
    
    public String readFile(String name) 
    {
           // Stays null if any read step throws, so callers get null for a read failure as well as
           // for a missing file.
           String aBuffer = null;
           // Reads in chunks of up to 2550 chars; the loop appends only the n chars actually read,
           // so files of any length are read whole.
           char[] inputBuffer = new char[2550];
           File file = new File( getExternalFilesDir(null),name);
           if(!file.exists() )
           {
               return null;
           }    
           else
           {
                  try {
                      FileInputStream fIn = new FileInputStream(file);
                      InputStreamReader isr = new InputStreamReader(fIn);    
                      StringBuilder text = new StringBuilder();
                      int n;
                      while ((n = isr.read(inputBuffer)) != -1) {
                          text.append(inputBuffer, 0, n);
                      }
                      aBuffer = text.toString();
                      isr.close();
                      fIn.close();
                       } 
                  catch (Exception e) 
                  {
                      e.printStackTrace();
                  }
           }

       return aBuffer;
    }
    
    /**
     * Draws each entry as the pass_row layout: the name text styled from the shared font tables,
     * plus a checkbox bound to the entry's checked flag.
     */
    private class NotaAdapter extends ArrayAdapter<ClasaPass> {
		private ArrayList<ClasaPass> items;

		public NotaAdapter(Context context, int textViewResourceId, ArrayList<ClasaPass> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row view when the list offers one and inflates pass_row only when
			// none exists.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(mypass.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.pass_row, null);
			}
			final ClasaPass c = this.items.get(position);
			if (c != null) {
				TextView numetv = (TextView) v.findViewById(R.id.nume_pass);
				// Stores the row's own typeface in slot 0, so font index 0 means the layout's
				// default typeface rather than the SERIF value set in initSizeAndColors.
				font[0]=numetv.getTypeface();
				// Color index 11 likewise becomes the layout's default text color, read from the
				// first row drawn.
				fontColor[11]= numetv.getTextColors().getDefaultColor();
				numetv.setTextColor(fontColor[idxFontColor]);
				numetv.setTextSize(fontSize[idxFontSize]);
				numetv.setTypeface(font[idxFont]);
				
				CheckBox checkedcb = (CheckBox) v.findViewById(R.id.checked);
				if (numetv != null) {
					numetv.setText("" + c.getNume());
				}
				checkedcb.setChecked(c.isChecked());
				// The listener is replaced on every bind, so a recycled view toggles the entry now
				// shown, not the one it held before.
				checkedcb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						c.setChecked(!(c.isChecked()));
					}
				});
			}
			return v;
		}

	}
    
    private View.OnClickListener addBtnFct = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Id 0 is selected instead of an existing entry's id before the pass activity opens.
			dbman.setspass(0);
			Intent myIntent = new Intent(mypass.this,pass.class);
			startActivityForResult(myIntent, 0);
		}
	};
	
    private View.OnClickListener delBtnFct = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The size is taken once; the list is not changed during the loop because dbhandler
			// deletes by id and the list is only rebuilt afterwards.
			int nrPass=my_Passwords.size();
			for (int i=0;i<nrPass;i++) {
				// Reads the flag the row checkboxes toggle; unchecked entries are left alone.
				if (my_Passwords.get(i).checked) {
					int id=my_Passwords.get(i).getId();
					dbman.stergePass(id);
				}
			}
			populateList();
		}
	};
	
	/**
	 * Loads the stored style indexes and fills the tables they index; getView reads them, so this
	 * must run before the first populateList.
	 */
	private void initSizeAndColors() {
        this.idxFont= dbman.getFont();
        this.idxFontColor= dbman.getFontColor();
        this.idxFontSize= dbman.getFontSize();
    	// A stored white background leaves the layout's own background untouched; any other color
    	// replaces it.
    	if (dbman.getBgrColor()!=Color.WHITE)
    		masterLayout.setBackgroundColor(dbman.getBgrColor());
    	
    	// Placeholder only: getView overwrites slot 0 with the row's typeface before any row is
    	// styled.
    	font[0]= Typeface.SERIF;
    	font[1]=Typeface.createFromAsset(getAssets(), "fonts/alexbrush.ttf");
    	font[2]=Typeface.createFromAsset(getAssets(), "fonts/amble.ttf");
    	font[3]=Typeface.createFromAsset(getAssets(), "fonts/amble-light.ttf");
    	font[4]=Typeface.createFromAsset(getAssets(), "fonts/atclassicroman.ttf");
    	font[5]=Typeface.createFromAsset(getAssets(), "fonts/belfast.ttf");
    	font[6]=Typeface.createFromAsset(getAssets(), "fonts/brlnsr.ttf");
    	font[7]=Typeface.createFromAsset(getAssets(), "fonts/cantarell.ttf");
    	font[8]=Typeface.createFromAsset(getAssets(), "fonts/chunkfive.ttf");
    	font[9]=Typeface.createFromAsset(getAssets(), "fonts/exo.ttf");
    	font[10]=Typeface.createFromAsset(getAssets(), "fonts/exo-light.ttf");
    	font[11]=Typeface.createFromAsset(getAssets(), "fonts/exo-extralight.ttf");
    	font[12]=Typeface.createFromAsset(getAssets(), "fonts/exo-medium.ttf");
    	font[13]=Typeface.createFromAsset(getAssets(), "fonts/exo-thin.ttf");
    	font[14]=Typeface.createFromAsset(getAssets(), "fonts/firamonoot.ttf");
    	font[15]=Typeface.createFromAsset(getAssets(), "fonts/firasansot.ttf");
    	font[16]=Typeface.createFromAsset(getAssets(), "fonts/firasansot-light.ttf");
    	font[17]=Typeface.createFromAsset(getAssets(), "fonts/firasansot-medium.ttf");
    	font[18]=Typeface.createFromAsset(getAssets(), "fonts/idigital.ttf");
    	font[19]=Typeface.createFromAsset(getAssets(), "fonts/kaushanscript.ttf");
    	font[20]=Typeface.createFromAsset(getAssets(), "fonts/nobile.ttf");
    	font[21]=Typeface.createFromAsset(getAssets(), "fonts/nobile-medium.ttf");
    	font[22]=Typeface.createFromAsset(getAssets(), "fonts/pt_sans_caption.ttf");
    	font[23]=Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf");
    	font[24]=Typeface.createFromAsset(getAssets(), "fonts/quicksand-light.ttf");
    	font[25]=Typeface.createFromAsset(getAssets(), "fonts/rage.ttf");
    	font[26]=Typeface.createFromAsset(getAssets(), "fonts/romanesquesansserif.ttf");
    	font[27]=Typeface.createFromAsset(getAssets(), "fonts/sourcecodepro.ttf");
    	font[28]=Typeface.createFromAsset(getAssets(), "fonts/sourcecodepro-light.ttf");
    	font[29]=Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro.ttf");
    	font[30]=Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro-light.ttf");
    	
        fontColor[0]=Color.BLACK;
        fontColor[1]=Color.BLUE;
        fontColor[2]=Color.CYAN;
        fontColor[3]=Color.DKGRAY;
        fontColor[4]=Color.GRAY;
        fontColor[5]=Color.GREEN;
        fontColor[6]=Color.LTGRAY;
        fontColor[7]=Color.MAGENTA;
        fontColor[8]=Color.RED;
        fontColor[9]=Color.WHITE;
        fontColor[10]=Color.YELLOW;
        fontColor[11]=Color.BLUE; // imposibil de hardcodat, preia in functie de widgetul TextView            
        // Slot 12 holds the user's stored custom color.
        fontColor[12]= dbman.getFontCustomColor();
        
        // Five sizes, so idxFontSize must be 0 to 4; for example index 2 gives 20.
        fontSize[0]= 10;
        fontSize[1]= 15;
        fontSize[2]= 20;
        fontSize[3]= 30;
        fontSize[4]= 50;
    }
}

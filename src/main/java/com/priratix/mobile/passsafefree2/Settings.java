/*
 * Shows a six-item settings list whose clicks open pickers for font, text size, text color,
 * background color and sort order, or launch chmpass to change the master password. Each choice is
 * handed straight to dbhandler. The font, size and color indices are also kept in fields, so the
 * next dialog preselects them and onDestroy can write them once more. Other screens such as
 * chmpass use these indices as plain positions in their own tables, so the order of the label
 * arrays here must match theirs. An ad banner is loaded into the layout's AdView when one is
 * present.
 */
package com.priratix.mobile.passsafefree2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends Activity{
	
	private ListView listaSetari;
	/**
	 * Labels of the list rows; their order fixes the poz values 0 to 5 handled in the click
	 * listener.
	 */
	private String[] optiuniMeniu = new String[6];
	/**
	 * The lengths 31, 5 and 13 must stay equal to the font, fontSize and fontColor arrays of
	 * every screen, because the stored index is used there directly.
	 */
	private String[] fonturi = new String[31];
	private String[] fontsize = new String[5];
	private String[] fontcolor = new String[13];
	/**
	 * Selected positions in fonturi, fontsize and fontcolor. They are read from dbhandler in
	 * onCreate and updated on each choice, so a reopened dialog checks the current item.
	 */
	private int idxFont;
	private int fntSize;
	private int fntColor;
	private Button btnDone;
	private AdRequest adRequest;
	private AdView adView;
	
	/**
	 * Created in onCreate and used by every dialog callback and by onDestroy.
	 */
	private dbhandler dbman;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		dbman = new dbhandler(this);
        adView = (AdView) findViewById(R.id.adView);
        
        // Request for Ads
        adRequest = new AdRequest.Builder().build();

        // Load ads into Banner Views
        if (adView!=null) {
        	adView.loadAd(adRequest);
        }
		
		optiuniMeniu[0] = getResources().getString(R.string.itm_font_type);
		optiuniMeniu[1] = getResources().getString(R.string.itm_font_size);
		optiuniMeniu[2] = getResources().getString(R.string.itm_font_color);
		optiuniMeniu[3] = getResources().getString(R.string.itm_background);
		optiuniMeniu[4] = getResources().getString(R.string.itm_changepass);
		optiuniMeniu[5] = getResources().getString(R.string.itm_sort);
		
		fonturi[0] = getResources().getString(R.string.fnt_default);
		fonturi[1] = getResources().getString(R.string.fnt_alex);
		fonturi[2] = getResources().getString(R.string.fnt_amble);
		fonturi[3] = getResources().getString(R.string.fnt_amblel);
		fonturi[4] = getResources().getString(R.string.fnt_atclassic);
		fonturi[5] = getResources().getString(R.string.fnt_belfast);
		fonturi[6] = getResources().getString(R.string.fnt_berlin);
		fonturi[7] = getResources().getString(R.string.fnt_cantarell);
		fonturi[8] = getResources().getString(R.string.fnt_chunkfive);
		fonturi[9] = getResources().getString(R.string.fnt_exo);
		fonturi[10] = getResources().getString(R.string.fnt_exol);
		fonturi[11] = getResources().getString(R.string.fnt_exoel);
		fonturi[12] = getResources().getString(R.string.fnt_exom);
		fonturi[13] = getResources().getString(R.string.fnt_exot);
		fonturi[14] = getResources().getString(R.string.fnt_firamono);
		fonturi[15] = getResources().getString(R.string.fnt_firasans);
		fonturi[16] = getResources().getString(R.string.fnt_firasansl);
		fonturi[17] = getResources().getString(R.string.fnt_firasansm);
		fonturi[18] = getResources().getString(R.string.fnt_idigi);
		fonturi[19] = getResources().getString(R.string.fnt_kaushan);
		fonturi[20] = getResources().getString(R.string.fnt_nobile);
		fonturi[21] = getResources().getString(R.string.fnt_nobilem);
		fonturi[22] = getResources().getString(R.string.fnt_ptsansc);
		fonturi[23] = getResources().getString(R.string.fnt_quicksand);
		fonturi[24] = getResources().getString(R.string.fnt_quicksandl);
		fonturi[25] = getResources().getString(R.string.fnt_rage);
		fonturi[26] = getResources().getString(R.string.fnt_romanesquesans);
		fonturi[27] = getResources().getString(R.string.fnt_sourcecodepro);
		fonturi[28] = getResources().getString(R.string.fnt_sourcecodeprol);
		fonturi[29] = getResources().getString(R.string.fnt_sourcecodesanspro);
		fonturi[30] = getResources().getString(R.string.fnt_sourcecodesansprol);
		
		fontsize[0] = getResources().getString(R.string.fnt_size_tiny);
		fontsize[1] = getResources().getString(R.string.fnt_size_small);
		fontsize[2] = getResources().getString(R.string.fnt_size_normal);
		fontsize[3] = getResources().getString(R.string.fnt_size_big);
		fontsize[4] = getResources().getString(R.string.fnt_size_huge);
		
		fontcolor[0] = getResources().getString(R.string.fnt_color_black);
		fontcolor[1] = getResources().getString(R.string.fnt_color_blue);
		fontcolor[2] = getResources().getString(R.string.fnt_color_cyan);
		fontcolor[3] = getResources().getString(R.string.fnt_color_dkgrey);
		fontcolor[4] = getResources().getString(R.string.fnt_color_gray);
		fontcolor[5] = getResources().getString(R.string.fnt_color_green);
		fontcolor[6] = getResources().getString(R.string.fnt_color_ltgray);
		fontcolor[7] = getResources().getString(R.string.fnt_color_magenta);
		fontcolor[8] = getResources().getString(R.string.fnt_color_red);
		fontcolor[9] = getResources().getString(R.string.fnt_color_white);
		fontcolor[10] = getResources().getString(R.string.fnt_color_yellow);
		// Index 11 reuses the default label. On every screen, index 11 maps to the view's own text
		// color.
		fontcolor[11] = getResources().getString(R.string.fnt_default);
		fontcolor[12] = getResources().getString(R.string.fnt_color_custom);
		
		// Loaded before the list is wired up, so the first dialog opened already shows the stored
		// selection as checked.
		idxFont = dbman.getFont();
		fntSize = dbman.getFontSize();
		fntColor = dbman.getFontColor();
		
		listaSetari = (ListView) findViewById(R.id.listaSetari);
				
		listaSetari.setAdapter( new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,optiuniMeniu));
		
		listaSetari.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int poz,
					long id) {
				// poz is the clicked row position, matching the optiuniMeniu order.
				if (poz == 0) {
					// cod pt prima linie
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings.this);
					dialog.setTitle(getResources().getString(R.string.dlg_setfont_title));
					// idxFont marks the checked row. Tapping a row stores its index at once and
					// closes the dialog, with no OK button.
					dialog.setSingleChoiceItems(fonturi, idxFont, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							idxFont = which;
							dbman.setFont(which);
							dialog.dismiss();												
						}
					});
					dialog.show();				
				}
				else if (poz == 1) {
					// cod pt a 2-a linie
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings.this);
					dialog.setTitle(R.string.dlg_setfontsize_title);
					dialog.setSingleChoiceItems(fontsize, fntSize, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fntSize = which;
							dbman.setFontSize(which);
							dialog.dismiss();												
						}
					});
					dialog.show();					
				}
				else if (poz == 2) {
					// cod pt a 3-a linie
					AlertDialog.Builder dialog = new AlertDialog.Builder(Settings.this);
					dialog.setTitle(R.string.dlg_setfontcolor_title);
					dialog.setSingleChoiceItems(fontcolor, fntColor, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Row 12 is the custom color. The picker opens starting at the stored
							// custom color, while the index 12 itself is stored right away below.
							// The custom color is only passed to setFontCustomColor when the
							// picker reports a selection.
							if (which == 12) {
								ColorPickerDialog picker = new ColorPickerDialog(Settings.this, 
										dbman.getFontCustomColor(), new ColorPickerDialog.OnColorSelectedListener() {
									
									@Override
									public void onColorSelected(int color) {										
										dbman.setFontCustomColor(color);
									}
								});
								picker.show();	
							}
							fntColor = which;
							dbman.setFontColor(which);
							dialog.dismiss();												
						}
					});
					dialog.show();					
				}
				else if (poz == 3) {
					// cod pt a 4-a linie
					ColorPickerDialog picker = new ColorPickerDialog(Settings.this, 
							dbman.getBgrColor(), new ColorPickerDialog.OnColorSelectedListener() {
						
						@Override
						public void onColorSelected(int color) {
							dbman.setBgrColor(color);		
						}
					});
					
					picker.show();	
				}
				else if (poz == 4) {
					// cod pt a 5-a linie
					Intent myIntent = new Intent(Settings.this, chmpass.class);
					Settings.this.startActivityForResult(myIntent, 0);
				}
				else if (poz == 5) {
					// cod pt a 6-a linie
					String[] sortitems = {getResources().getString(R.string.sortByEntry), getResources().getString(R.string.sortAlpha)};
					// A getSort result of true means alphabetical and maps to row 1; false maps to
					// row 0, sort by entry. Example: getSort() returns true, sortType is 1, and
					// the second label is checked.
					int sortType = (dbman.getSort()) ? 1 : 0; // 0 - id sort | 1 - alphabet sort
					AlertDialog.Builder bld = new AlertDialog.Builder(Settings.this);
					bld.setTitle(R.string.itm_sort);
					bld.setSingleChoiceItems(sortitems, sortType, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Row 0 stores false and any other row stores true, matching the
							// mapping read above.
							if (which == 0) dbman.setSort(false);
							else dbman.setSort(true);
							dialog.dismiss();												
						}
					});
					bld.show();
				}	
			}
		});
		
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(fctBtnDone);
	}
	
	/**
	 * The Done button only closes the screen; each setting was already handed over as it was
	 * chosen.
	 */
	private View.OnClickListener fctBtnDone = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Writes the last chosen indices once more on close. Each dialog already passed them on,
		// so this repeats the same values.
		dbman.setFont(idxFont);
		dbman.setFontSize(fntSize);
		dbman.setFontColor(fntColor);
	}
}

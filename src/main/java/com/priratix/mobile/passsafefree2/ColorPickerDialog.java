/*
 * Builds the dialog's content in code: a swatch 100 pixels high, then three SeekBars from 0 to 255
 * that start at the color's red, green and blue parts. Each bar's listener rebuilds the color from
 * all three bars through getColor and repaints the swatch. The OK handler calls getColor again
 * when it is clicked, so the bars alone hold the chosen color.
 */
package com.priratix.mobile.passsafefree2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user change a color with red, green and blue bars over a swatch of the result. OK
 * hands the color to the listener; Cancel hands nothing.
 */
public class ColorPickerDialog extends AlertDialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private final SeekBar[] bars = new SeekBar[3];
	private final View swatch;

	public ColorPickerDialog(Context context, int color, final OnColorSelectedListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		swatch.setBackgroundColor(color);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 100);
		// Alpha is not kept, because getColor uses Color.rgb: an input of 0x80FF0000 sets the bars
		// to 255, 0 and 0 and comes back as opaque 0xFFFF0000.
		int[] parts = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(parts[i]);
			// The listener is attached after setProgress because getColor reads all three bars,
			// and the later bars are still null at this point.
			bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					swatch.setBackgroundColor(getColor());
				}

				public void onStartTrackingTouch(SeekBar bar) {
				}

				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
			layout.addView(bars[i]);
		}
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onColorSelected(getColor());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	private int getColor() {
		return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}
}

/*
 * An AlertDialog built entirely in code: a vertical layout with a preview swatch and three
 * SeekBars whose progress values are the red, green and blue parts. Every slider change rebuilds
 * the colour from all three and repaints the swatch, and OK reads the same colour at click time.
 */
package com.example.Aspi.app.Centercontrollpack.view.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Picks the bar colour: a swatch above a red, a green and a blue slider (0 to 255 each), opened on
 * the given colour. OK hands the opaque colour to the listener; Cancel hands nothing.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    public interface ColorSelectedListener {
        void onColorSelected(int color);
    }

    public final View preview;
    public final SeekBar[] channels = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, final ColorSelectedListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, used for the padding and, tripled, for the swatch and slider heights.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));
        // Only the RGB parts of the starting colour are kept; its alpha is dropped.
        int[] values = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].getProgressDrawable().setTint(tints[i]);
            // Registered after setProgress, so the starting values trigger no callback; the swatch
            // is painted once explicitly below.
            channels[i].setOnSeekBarChangeListener(this);
            content.addView(channels[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));
        }
        preview.setBackgroundColor(getColor());
        setView(content);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(getColor());
            }
        });
        // A null listener makes Cancel only close the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public int getColor() {
        // Color.rgb always yields alpha 255.
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user and code changes alike and rereads all three channels, not only the one
        // that changed.
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

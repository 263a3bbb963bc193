/*
 * Builds a four-column GridLayout with one swatch view for each entry of COLORS, in array order,
 * so the twelve colours fill three rows. Each swatch is a GradientDrawable filled with its colour
 * and edged in grey, with a thicker edge on the swatch equal to the initial colour. A tap passes
 * that swatch's colour to the listener and then dismisses the dialog.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * A dialog of colour swatches, the current colour framed. A tap hands the swatch's colour to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    /**
     * Array order is screen order, row by row: index 5, Color.BLUE, sits in the second row, second
     * column.
     */
    private static final int[] COLORS = {Color.RED, Color.rgb(255, 152, 0), Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.rgb(121, 85, 72), Color.WHITE, Color.LTGRAY,
            Color.DKGRAY, Color.BLACK};

    public ColorPickerDialog(Context context, int initialColor, final OnColorPickedListener listener) {
        super(context);
        setTitle("Pick a Colour");
        // 56 dp converted to pixels and truncated: at density 2.0 each swatch is 112 px square.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (final int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // Only an exact int match gets the thick edge; an initial colour not in COLORS frames
            // no swatch.
            swatch.setStroke(color == initialColor ? 8 : 2, Color.GRAY);
            View view = new View(context);
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorPicked(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(8, 8, 8, 8);
            grid.addView(view, params);
        }
        setContentView(grid);
    }
}

package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.content.Context;
import android.widget.TextView;

/**
 * The text that select_img_activity lays over the picture.
 */
public class OverlayTextView extends TextView {

	public OverlayTextView(Context context) {
		super(context);
	}
}

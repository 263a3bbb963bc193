/*
 * Launcher screen: onCreate loads one asset font onto both buttons and sets their listeners. The
 * pick button sends an ACTION_PICK for images with request code 1. onActivityResult turns the
 * returned content URI into a bitmap, stores it on the application object and only then starts
 * crop. The other button starts img_grid_activity directly.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher screen. One button picks a photo, which goes into the application object and then to
 * crop. The other opens the saved pictures in img_grid_activity.
 */
public class StartActivity extends AppCompatActivity {
	Button pickButton, creationsButton;
	Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/open-sans.semibold.ttf");
		pickButton = (Button) findViewById(R.id.btn_pick_photo);
		creationsButton = (Button) findViewById(R.id.btn_creations);
		pickButton.setTypeface(typeface);
		creationsButton.setTypeface(typeface);

		pickButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// Request code 1 must match the check in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		creationsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartActivity.this, img_grid_activity.class));
			}
		});
	}

	/**
	 * Decodes the picked photo through the content resolver into the application object, then
	 * opens crop.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request code, leaves the user on this screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				((globle) getApplicationContext()).setBitmap(BitmapFactory.decodeStream(in));
				in.close();
				startActivity(new Intent(this, crop.class));
			} catch (IOException e) {
				// An IOException from opening or closing the stream is only logged, and crop is
				// not started.
				e.printStackTrace();
			}
		}
	}
}

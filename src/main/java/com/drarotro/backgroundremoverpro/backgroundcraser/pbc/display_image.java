/*
 * Shows one saved image picked from the grid and offers share and delete for it. onCreate reads
 * the parallel filepath and filename arrays and a position from the intent, keeps
 * filepath[position] in filePath and decodes that file into the full view. Share and delete both
 * act on that one path.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;

import java.io.File;

public  class display_image extends AppCompatActivity {
	ImageView fullImageView, shareButton, deleteButton;
	int position;
	String filePath;
	String[] fileNames;

	/**
	 * "Yes" deletes the file at filePath, says whether that worked and opens the grid again. "No"
	 * only closes the dialog.
	 */
	public void showDeleteDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					// Yes button clicked
					try {
						File file = new File(filePath);
						// File.delete returns false rather than throwing when the file is missing
						// or cannot be removed, so the toast reports the outcome; the grid is
						// opened again in both cases.
						Toast.makeText(display_image.this, file.delete() ? "Image Deleted" : "Image not deleted", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(display_image.this,
								img_grid_activity.class);
						startActivity(intent);
					} catch (Exception e) {

					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		// Both buttons share one listener, which tells them apart by the which value.
		AlertDialog.Builder builder = new AlertDialog.Builder(display_image.this);
		builder.setMessage("Are you want to delete this image ?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.display_image);

		deleteButton = (ImageView) findViewById(R.id.btnDelete);
		shareButton = (ImageView) findViewById(R.id.btnShare);

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);

				share.setType("image/*");

				// A file Uri for the same path goes out as EXTRA_STREAM, and createChooser lets
				// the user pick the target app each time.
				Uri uri = Uri.fromFile(new File(filePath));
				share.putExtra(Intent.EXTRA_STREAM, uri);

				share.putExtra(Intent.EXTRA_TEXT,
						"Share By Photo Background Changer");
				startActivity(Intent.createChooser(share, "compatible apps:"));
			}
		});


		Intent i = getIntent();

		// Selected image position
		position = i.getExtras().getInt("position");

		String[] filepath = i.getStringArrayExtra("filepath");
		fileNames = i.getStringArrayExtra("filename");
		filePath = filepath[position];
		fullImageView = (ImageView) findViewById(R.id.full_image_view);
		// decodeFile returns null when the file cannot be decoded, which leaves the view empty.
		fullImageView.setImageBitmap(BitmapFactory.decodeFile(filepath[position]));
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog();

			}
		});

	}
}

/*
 * Lists the folder into two parallel arrays, filePaths and fileNames, in the order listFiles
 * returns them, and hands both to ImageAdapter for the grid. A tap sends both whole arrays plus
 * the tapped position to display_image, which uses the position as an index, so the arrays and the
 * grid order must stay in step. When storage is not mounted, folder stays null and the grid is
 * built from the empty arrays.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;

import java.io.File;

/**
 * Shows every file in Replace Photo Background on external storage in a grid. Tapping a file opens
 * display_image.
 */
public class img_grid_activity extends AppCompatActivity {
	GridView gridView;
	ImageAdapter adapter;
	File folder;

	private File[] files;
	/**
	 * Both start empty so the adapter and the tap handler get valid arrays even when no folder was
	 * read.
	 */
	private String[] filePaths = {};
	private String[] fileNames = {};

	@Override
	public void onBackPressed() {
		// super finishes this screen, then StartActivity is opened as a new activity.
		super.onBackPressed();
		Intent intent = new Intent(img_grid_activity.this, StartActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			folder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Replace Photo Background");
			// Creates the folder and any missing parents; the isDirectory check below decides
			// whether it is read.
			folder.mkdirs();
		} else {
			Toast.makeText(img_grid_activity.this, "Error! No SDCARD Found!",
					Toast.LENGTH_LONG).show();

		}

		if (folder != null && folder.isDirectory()) {
			files = folder.listFiles();
			// listFiles gives null when the folder can't be read; the grid then stays empty.
			if (files == null) {
				files = new File[0];
			}

			filePaths = new String[files.length];
			fileNames = new String[files.length];

			for (int i = 0; i < files.length; i++) {
				filePaths[i] = files[i].getAbsolutePath();
				fileNames[i] = files[i].getName();
			}
		}
		gridView = (GridView) findViewById(R.id.gridview);

		adapter = new ImageAdapter(this, filePaths, fileNames);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(img_grid_activity.this,
						display_image.class);
				// The whole arrays go out with the tapped position so display_image can pick
				// filepath[position].
				intent.putExtra("filepath", filePaths);
				intent.putExtra("filename", fileNames);
				intent.putExtra("position", position);
				startActivity(intent);

			}
		});
	}
}

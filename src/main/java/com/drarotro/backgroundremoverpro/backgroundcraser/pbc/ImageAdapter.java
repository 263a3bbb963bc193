/*
 * Feeds a GridView from two parallel arrays indexed by position. filePaths gives the count, the
 * item and the file each tile decodes, and fileNames gives each tile's content description.
 * getView builds a new ImageView and decodes its file on every call, without reusing convertView.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grid tiles for img_grid_activity: one image tile for each saved file.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private String[] filePaths;
	/**
	 * Must be at least as long as filePaths, since getView reads it at the same position.
	 */
	private String[] fileNames;

	public ImageAdapter(Context context, String[] filePaths, String[] fileNames) {
		this.context = context;
		this.filePaths = filePaths;
		this.fileNames = fileNames;
	}

	@Override
	public int getCount() {
		return filePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return filePaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new GridView.LayoutParams(240, 240));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A quarter of each side is enough for a tile.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes a 1200x800 file as 300x200.
		options.inSampleSize = 4;
		imageView.setImageBitmap(BitmapFactory.decodeFile(filePaths[position], options));
		imageView.setContentDescription(fileNames[position]);
		return imageView;
	}
}

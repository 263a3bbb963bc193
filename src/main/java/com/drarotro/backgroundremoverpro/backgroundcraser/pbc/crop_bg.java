/*
 * Runs the same crop flow as the crop screen, but for the background image: it loads
 * app.getSavedBitmap(), stores the result with setCroppedBitmap and returns to
 * select_img_activity. In globle both getters and both setters use one bitmap field, so this
 * screen reads and replaces the same slot as crop. CropBgTask does the work in the background
 * between a blocking progress dialog and the navigation; this screen asks for no permissions and
 * shows no confirm dialog. Leaving without a crop sends isBackgroundSet false, and a finished crop
 * sends true.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;

public class crop_bg extends AppCompatActivity {
	Bitmap croppedBitmap;
	CropImageView cropImageView;
	ImageView croppedImageView, backButton, cropButton;
	globle app;
	TextView cropTitle, rotateTitle;
	Typeface typeface;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Shared between onPreExecute and onPostExecute of CropBgTask.
	 */
	ProgressDialog progressDialog;

	/**
	 * Square 10:10 crop frame, saved and restored with the instance state.
	 */
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;

	/**
	 * PNG compression, where the quality value has no effect, then Base64 with DEFAULT flags; the
	 * result goes to the "image" preference, the same key the crop screen writes, so the later
	 * write replaces the earlier one.
	 */
	public static String encodeBitmap(Bitmap bitmapPicture) {

		String encodedImage = "";

		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		bitmapPicture.compress(Bitmap.CompressFormat.PNG, 100,
				byteArrayBitmapStream);
		byte[] b = byteArrayBitmapStream.toByteArray();
		encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
		Log.d("Image Log:", encodedImage);

		return encodedImage;
	}

	/**
	 * Stretches to exactly newWidth by newHeight with each axis scaled on its own, and the height
	 * parameter comes first. Example: 1500x3000 scaled to 1080x1920 uses scales 0.72 and 0.64.
	 */
	public Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * super.onBackPressed finishes this activity first, then select_img_activity is opened with
	 * isBackgroundSet false, the same as the back icon.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(crop_bg.this,
				select_img_activity.class);
		intent.putExtra("isBackgroundSet", false);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which the framework requires for window features.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_crop_background);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/open-sans.semibold.ttf");
		preferences = getSharedPreferences("preference", Context.MODE_PRIVATE);
		editor = preferences.edit();

		cropTitle = (TextView) findViewById(R.id.cropi);

		rotateTitle = (TextView) findViewById(R.id.rotataa);
		cropTitle.setTypeface(typeface);
		rotateTitle.setTypeface(typeface);

		app = (globle) getApplicationContext();

		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// getSavedBitmap reads the same field that setBitmap and setCroppedBitmap write in globle.
		cropImageView.setImageBitmap(app.getSavedBitmap());
		cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);

		croppedImageView = (ImageView) findViewById(R.id.croppedImageView);
		backButton = (ImageView) findViewById(R.id.imageView1);
		cropButton = (ImageView) findViewById(R.id.imageView2);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon leaves without asking; finish is called here because no
				// super.onBackPressed runs on this path.
				Intent intent = new Intent(crop_bg.this,
						select_img_activity.class);
				intent.putExtra("isBackgroundSet", false);
				startActivity(intent);
				finish();

			}
		});
		cropButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starts the task directly; the crop is taken inside CropBgTask.
				new CropBgTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		LinearLayout rotatelayoutButton = (LinearLayout) findViewById(R.id.Button_rotate);
		rotatelayoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropImageView.rotateImage(90);
			}
		});

		LinearLayout cropLayoutButton = (LinearLayout) findViewById(R.id.Button_crop);
		cropLayoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Preview crop only; CropBgTask takes a fresh crop and overwrites croppedBitmap.
				croppedBitmap = cropImageView.getCroppedImage();
				croppedImageView.setImageBitmap(croppedBitmap);
				new CropBgTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	/**
	 * Runs after onCreate, so the values reach the fields and not the crop view that is already
	 * set up.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
		aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}

	class CropBgTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			Log.i("asynk call ", "from");
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			int screenWidth = metrics.widthPixels;

			croppedBitmap = cropImageView.getCroppedImage();

			Log.i("width", croppedBitmap.getWidth() + "");
			Log.i("height", croppedBitmap.getHeight() + "");
			// Only a crop whose width or height reaches the screen size is resized, and then to
			// the full screen size. Example: on a 720x1280 screen an 800x600 crop becomes
			// 720x1280, while a 700x1200 crop is kept.
			if (croppedBitmap.getWidth() >= screenWidth
					|| croppedBitmap.getHeight() >= screenHeight) {
				croppedBitmap = scaleBitmap(croppedBitmap, screenHeight,
						screenWidth);
			}

			Log.i("width", croppedBitmap.getWidth() + "");
			Log.i("height", croppedBitmap.getHeight() + "");
			// Replaces the shared bitmap slot and the "image" preference; commit writes
			// synchronously on this worker thread.
			app.setCroppedBitmap(croppedBitmap);
			editor.putString("image", encodeBitmap(croppedBitmap));
			editor.commit();

			Log.i("preference set...", "ok");
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Failures from dismiss are ignored so the return to select_img_activity still
			// happens.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}

			Intent intent = new Intent(crop_bg.this,
					select_img_activity.class);
			// isBackgroundSet is true only on this path, after a crop has been stored.
			intent.putExtra("isBackgroundSet", true);
			startActivity(intent);
			finish();

		};

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(crop_bg.this, "",
					"Please wait...");
			progressDialog.setCancelable(false);
		};

	}

}

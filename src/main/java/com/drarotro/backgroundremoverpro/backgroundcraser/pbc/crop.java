/*
 * Lets the user crop and rotate the bitmap held in the shared globle slot, then passes the result
 * on to overlay_image_bt. onCreate loads app.getBitmap() into the CropImageView with a 10:10 frame
 * and asks for storage permissions. Either crop control starts CropTask, which shows a blocking
 * progress dialog, shrinks the crop to the screen size when it is at least that large, writes it
 * back to the same slot and to the "image" preference as Base64 PNG, then opens the next screen
 * and finishes. The back key and the back icon both go through a confirm dialog before the
 * activity closes.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Toast;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class crop extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
	Bitmap croppedBitmap;
	CropImageView cropImageView;
	ImageView croppedImageView, backButton, cropButton;
	globle app;
	TextView cropTitle, rotateTitle;
	Typeface typeface;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Created in CropTask.onPreExecute and dismissed in onPostExecute; it is kept in a field
	 * because those two callbacks run separately.
	 */
	ProgressDialog progressDialog;

	/**
	 * Width and height parts of the crop frame ratio, so 10:10 gives a square frame; both are
	 * saved and restored with the instance state under ASPECT_RATIO_X and ASPECT_RATIO_Y.
	 */
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;

	/**
	 * Compresses the bitmap as PNG, where the quality value 100 has no effect, and returns the
	 * bytes as Base64 with DEFAULT flags, which put line breaks into the text. The whole string is
	 * also written to the debug log.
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
	 * EasyPermissions calls this method again once request code 11 is granted; by then
	 * hasPermissions is true and it returns at once. Otherwise it asks for write and read external
	 * storage and shows the given rationale text.
	 */
	@AfterPermissionGranted(11)
	private void requestStoragePermissions() {
		String perms[] = { "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE" };

		if (EasyPermissions.hasPermissions(this, perms)) {
			return;
		}
		EasyPermissions.requestPermissions(this, "This app requires permission to store and read saved images",
				11, perms);
	}

	/**
	 * Scales each axis on its own, so the result is newWidth by newHeight and the aspect ratio is
	 * not kept; note that height comes before width in the parameters. Example: a 2000x1000 bitmap
	 * with newWidth 1080 and newHeight 1920 gets scales 0.54 and 1.92 and comes out 1080x1920.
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
	 * Runs when EasyPermissions reports a refused request; only a long toast is shown and the
	 * screen stays in use.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Toast.makeText(
				this,
				"You can't access creations,permission is necessary to use certain features",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	/**
	 * Confirm dialog built from R.layout.leave_sure with a transparent window background. "No"
	 * only dismisses it; "yes" dismisses it and finishes this activity.
	 */
	public void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.leave_sure);

		TextView yesTextView = (TextView) dialog.findViewById(R.id.tvyes);
		TextView messageTextView = (TextView) dialog.findViewById(R.id.dial);
		messageTextView.setTypeface(typeface);

		TextView noTextView = (TextView) dialog.findViewById(R.id.tvno);

		noTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		noTextView.setTypeface(typeface);
		yesTextView.setTypeface(typeface);

		yesTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Back does not close the screen directly; the activity finishes only if the user picks yes in
	 * the dialog.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.activity_crop);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/open-sans.semibold.ttf");
		preferences = getSharedPreferences("preference", Context.MODE_PRIVATE);
		editor = preferences.edit();

		cropTitle = (TextView) findViewById(R.id.cropi);

		rotateTitle = (TextView) findViewById(R.id.rotataa);
		cropTitle.setTypeface(typeface);
		rotateTitle.setTypeface(typeface);

		// The Application object must be a globle for this cast to succeed; its bitmap slot
		// supplies the image to crop.
		app = (globle) getApplicationContext();

		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Reads the globle bitmap slot, which CropTask later overwrites with the finished crop.
		cropImageView.setImageBitmap(app.getBitmap());
		cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);

		croppedImageView = (ImageView) findViewById(R.id.croppedImageView);
		backButton = (ImageView) findViewById(R.id.imageView1);
		cropButton = (ImageView) findViewById(R.id.imageView2);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();

			}
		});
		// The top crop icon starts the task straight away; CropTask takes the crop itself from
		// cropImageView.
		cropButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new CropTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		LinearLayout rotatelayoutButton = (LinearLayout) findViewById(R.id.Button_rotate);
		rotatelayoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap rotates the image in the crop view by another 90 degrees, and later
				// crops are taken from the rotated image.
				cropImageView.rotateImage(90);
			}
		});

		LinearLayout cropLayoutButton = (LinearLayout) findViewById(R.id.Button_crop);
		cropLayoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows a preview of the crop in croppedImageView; CropTask then crops again in
				// the background and replaces croppedBitmap with its own result.
				croppedBitmap = cropImageView.getCroppedImage();
				croppedImageView.setImageBitmap(croppedBitmap);
				new CropTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		requestStoragePermissions();
	}

	/**
	 * Hands the system result to EasyPermissions, which calls onPermissionsGranted or
	 * onPermissionsDenied and reruns methods marked with the matching AfterPermissionGranted code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * This runs after onCreate, so the restored values reach only the fields; onCreate has already
	 * passed the ratio to setAspectRatio.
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

	/**
	 * Runs on the thread pool: onPreExecute shows a non-cancelable progress dialog on the UI
	 * thread, doInBackground crops, scales and stores, and onPostExecute dismisses the dialog and
	 * moves on.
	 */
	class CropTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			Log.i("asynk call ", "from");
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			int screenWidth = metrics.widthPixels;

			croppedBitmap = cropImageView.getCroppedImage();

			Log.i("width", croppedBitmap.getWidth() + "");
			Log.i("height", croppedBitmap.getHeight() + "");
			// Resizes only when either side reaches the screen size, and then to exactly screen
			// width by screen height. Example: on a 1080x1920 screen a 1200x800 crop has width >=
			// 1080, so it becomes 1080x1920, while a 1000x800 crop is kept as it is.
			if (croppedBitmap.getWidth() >= screenWidth
					|| croppedBitmap.getHeight() >= screenHeight) {
				croppedBitmap = scaleBitmap(croppedBitmap, screenHeight,
						screenWidth);
			}

			Log.i("width", croppedBitmap.getWidth() + "");
			Log.i("height", croppedBitmap.getHeight() + "");
			// Stores the result in the shared slot before overlay_image_bt is started, and in the
			// "image" key; commit blocks until written, here on the worker thread and not the UI
			// thread.
			app.setBitmap(croppedBitmap);
			editor.putString("image", encodeBitmap(croppedBitmap));
			editor.commit();

			Log.i("preference set...", "ok");
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Any exception from dismiss, for example when the dialog window is gone, is swallowed
			// so the navigation below still runs.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}

			// Sets isFromCrop to true for overlay_image_bt; finish then removes this screen from
			// the back stack.
			Intent intent = new Intent(crop.this, overlay_image_bt.class);
			intent.putExtra("isFromCrop", true);
			startActivity(intent);
			finish();

		};

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(crop.this, "",
					"Please wait...");
			progressDialog.setCancelable(false);
		};

	}

}

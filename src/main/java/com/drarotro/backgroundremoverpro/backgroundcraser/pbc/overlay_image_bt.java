/*
 * Lets the user erase parts of an image on a scratch view and passes the result on to the next
 * screen. onCreate loads the image in one of two ways. When the intent flag isFromCrop is set, it
 * takes the app-wide object's bitmap. Otherwise it decodes the path kept under file_path in the
 * "pref" preferences. onCreate also ties two seek bars to the view's cursor offset and reveal
 * size. On OK, the view is drawn into a PNG on external storage, and that path is written back to
 * the same preference and to the app-wide object. Then select_img_activity starts and this screen
 * finishes. An interstitial ad is requested at start and again after each close.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;
import com.drarotro.backgroundremoverpro.backgroundcraser.WScratchView.WScratchView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class overlay_image_bt extends AppCompatActivity {
    TextView cursorOffsetText;
    float[] lastEvent = null;
    TextView fourText;
    /**
     * The erasing surface: saving, undo, redo, reset and both seek bars all act on this one view.
     */
    private WScratchView scratchView;
    TextView eraserSizeText;
    /**
     * Created in onCreate and reloaded whenever one is closed, so a loaded ad is ready to show
     * after a save.
     */
    InterstitialAd interstitialAd;
    Matrix matrix = new Matrix();
    int mode = 0;
    PointF mid = new PointF();
    Matrix inverse_matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * The application object, cast in onCreate; it supplies the cropped bitmap and receives the
     * saved image path.
     */
    globle appGlobal;
    File imageFile;
    Matrix image_matrix = new Matrix();

    SeekBar offset, radius;
    float oldDist = 0f;
    TextView onetext;
    PointF start = new PointF();
    Typeface tf;
    TextView threeText;
    TextView twoText;

    float scale = 1f;

    float zoom = 0;

    /**
     * Returns the written file, or null if writing fails. Every call writes to the same name,
     * demotemp/imageTemp.png, so a new save replaces the last one.
     */
    private File saveImage() {
        // The bitmap takes the view's current width and height, so this only works once the view
        // has been laid out; createBitmap throws on a zero size.
        Bitmap snapshot = ThumbnailUtils.extractThumbnail(Bitmap.createBitmap(this.scratchView.getWidth(), this.scratchView.getHeight(), Bitmap.Config.ARGB_8888), this.scratchView.getWidth(), this.scratchView.getHeight());
        // Drawing the view onto this canvas copies what is on screen, erased areas included, into
        // snapshot.
        this.scratchView.draw(new Canvas(snapshot));
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/demotemp/");
        folder.mkdirs();
        this.fileName = "imageTemp.png";
        this.imageFile = new File(folder, this.fileName);
        // A failed write is logged and told, and gives null so that the caller stays on this screen.
        try (OutputStream fileOutputStream = new FileOutputStream(this.imageFile)) {
            snapshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Reached only after the stream is closed by the try block, so the file is complete when
        // success is reported.
        Toast.makeText(this, "Image Saved to SD Card", Toast.LENGTH_SHORT).show();
        return this.imageFile;
    }

    /**
     * Builds a fresh default request each time; called from onCreate and from onAdClosed.
     */
    private void requestAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The View argument is not used; the call goes straight to the view's own history.
     */
    public void Redo(View view) {
        this.scratchView.redo();
    }

    public void Undo(View view) {
        this.scratchView.undo();
    }

    String fileName;

    /**
     * Confirms before leaving. "No" only closes the dialog, while "yes" closes it and finishes the
     * activity without saving.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.leave_sure);
        TextView yesTextView = (TextView) dialog.findViewById(R.id.tvyes);
        ((TextView) dialog.findViewById(R.id.dial)).setTypeface(this.tf);
        TextView noTextView = (TextView) dialog.findViewById(R.id.tvno);
        noTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noTextView.setTypeface(this.tf);
        yesTextView.setTypeface(this.tf);
        yesTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                overlay_image_bt.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once but routes through the confirmation dialog.
        showExitDialog();
    }

    /**
     * Only the ok_button id is handled, and any other view returns at once. Saving comes first
     * because a null result stops before the preference, the app-wide path or the next activity
     * are touched.
     */
    public void onClickHandler(View view) {
        if (view.getId() != R.id.ok_button) {
            return;
        }
        File savedImage = saveImage();
        if (savedImage == null) {
            return;
        }
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        edit.putString("file_path", savedImage.getPath());
        // commit writes synchronously, so the new path is in storage before startActivity runs.
        edit.commit();
        Intent intent = new Intent(this, select_img_activity.class);
        this.appGlobal.setImagePath(savedImage.getPath());
        intent.putExtra("isBackgroundSet", false);
        startActivity(intent);
        // The ad is shown only if it has already loaded; otherwise the step is skipped without
        // waiting.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        // Finishing here takes this screen off the back stack, so leaving the next screen does not
        // come back to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_overlay_bitmap);
        this.scratchView = (WScratchView) findViewById(R.id.scratch_view);
        this.tf = Typeface.createFromAsset(getAssets(), "fonts/open-sans.semibold.ttf");
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                overlay_image_bt.this.requestAd();
            }
        });
        requestAd();
        // This screen stays in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cursorOffsetText = (TextView) findViewById(R.id.txtCursorOffset);
        eraserSizeText = (TextView) findViewById(R.id.txtEraserSize);
        onetext = (TextView) findViewById(R.id.one);
        twoText = (TextView) findViewById(R.id.two);
        threeText = (TextView) findViewById(R.id.three);
        fourText = (TextView) findViewById(R.id.four);
        cursorOffsetText.setTypeface(this.tf);
        eraserSizeText.setTypeface(this.tf);
        onetext.setTypeface(this.tf);
        twoText.setTypeface(this.tf);
        threeText.setTypeface(this.tf);
        fourText.setTypeface(this.tf);
        this.appGlobal = (globle) getApplicationContext();
        offset = (SeekBar) findViewById(R.id.offset);
        radius = (SeekBar) findViewById(R.id.radious);
        // the view stores the cursor offset as a negative value
        offset.setProgress(scratchView.getOffset() * -1);
        radius.setProgress(this.scratchView.getRevealSize());
        offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to a negated offset: progress 30 sets -30, and onCreate negates it
                // back to 30 for the bar.
                scratchView.setOffset(progress * -1);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's progress is passed as the reveal size unchanged, so the bar's range is
                // the range of sizes.
                scratchView.setRevealSize(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The flag picks the image source. The shared bitmap is used after a crop, and the stored
        // file path is used otherwise.
        if (getIntent().getExtras().getBoolean("isFromCrop")) {
            Log.i("width", "" + this.appGlobal.getBitmap().getWidth());
            Log.i("height", "" + this.appGlobal.getBitmap().getHeight());
            getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());

            int toHeight = appGlobal.getBitmap().getHeight();
            int toWidth = appGlobal.getBitmap().getWidth();
            Bitmap resizedBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);

            float factorX = (float) toWidth / appGlobal.getBitmap().getWidth();
            float factorY = (float) toHeight / appGlobal.getBitmap().getHeight();
            float pX = toWidth / 2.0f;
            float pY = toHeight / 2.0f;

            Matrix resizeMat = new Matrix();
            resizeMat.setScale(factorX, factorY, pX, pY);

            Canvas canvas = new Canvas(resizedBitmap);
            canvas.setMatrix(resizeMat);
            canvas.drawBitmap(this.appGlobal.getBitmap(), pX - (this.appGlobal.getBitmap().getWidth() / 2), pY - (this.appGlobal.getBitmap().getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));

            this.scratchView.setScratchBitmap(this.appGlobal.getBitmap());
        } else {
            // Reads the same file_path preference that onClickHandler writes, so this shows the
            // image from the last save.
            this.scratchView.setScratchBitmap(BitmapFactory.decodeFile(getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("file_path", "")));
        }
    }

    /**
     * Sends the reset to the scratch view, which handles it itself.
     */
    public void reset(View view) {
        this.scratchView.reset();
    }
}

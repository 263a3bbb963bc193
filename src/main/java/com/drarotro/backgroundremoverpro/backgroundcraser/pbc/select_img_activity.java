/*
 * Builds the final composite screen: a cut-out bitmap, decoded from the path stored under
 * "file_path" in the "pref" shared preferences, sits in an ImageView over a background image, and
 * a text overlay can be added on top. Touch gestures move, pinch-scale and rotate the cut-out
 * through a Matrix. Seekbars redraw it with a brightness or contrast color matrix, or change its
 * alpha. The text dialog sets the overlay's text, color and font. Colors, font index, slider
 * values and bitmaps are shared with other screens through the application object app. Save and
 * share render the whole ll layout to a PNG, and picking a device photo as the background goes
 * through onActivityResult and ImageLoadTask to crop_bg.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;
import com.drarotro.backgroundremoverpro.backgroundcraser.colorpicker.ColorPickerDialog;
import com.drarotro.backgroundremoverpro.backgroundcraser.touch.OverlayTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * The activity is its own touch listener, and onCreate registers it only on iv, the view that
 * shows the cut-out.
 */
public class select_img_activity extends AppCompatActivity implements OnTouchListener {
    TextView oneText;
    TextView twoText;
    TextView threeText;
    int selectedIndex = 0;
    RelativeLayout ll;
    FrameLayout bannerContainer;
    String fileName;
    /**
     * Angle in degrees between the two fingers when the second one goes down. Rotation during a
     * move is measured from this value, not from the last move.
     */
    float previousAngle = 0f;
    InterstitialAd mInterstitialAd;
    globle app;
    LinearLayout saveLayout, shareLayout;
    ImageButton homeButton;
    ProgressDialog progressDialog;
    /**
     * matrix is the transform currently applied to iv. savedMatrix is a snapshot taken when a
     * gesture starts or changes, and every move rebuilds matrix from that snapshot, so the move
     * deltas never pile up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Finger position when the drag started. Drag moves are measured from here.
     */
    private PointF startPoint = new PointF();
    private ImageView main_img, iv;
    /**
     * Array of all the gallery images
     */
    private Integer[] mImageIds = {R.drawable.ic_gallery,
            R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4,
            R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8,
            R.drawable.a9, R.drawable.a10,};
    /**
     * initialSpacing is the finger distance at second-finger-down, and the pinch scale is
     * newDistance / initialSpacing.
     */
    private float initialSpacing = 1f, currentAngle = 0f;
    /**
     * 0 means no gesture, 1 a one-finger drag, and 2 a two-finger pinch or rotate.
     */
    private int touchMode = 0;
    private PointF midPoint = new PointF();
    /**
     * Non-null only between a second-finger-down and the next lift. A two-finger move rotates only
     * while it is set.
     */
    private float[] points = null;
    private Matrix m2 = new Matrix();
    private String selectedImagePath;
    private Uri selectedImageUri;
    private String picturePath;

    File savedFile;
    private Spinner styleSpinner;

    /**
     * Asset paths opened with createFromAsset. The spinner position, which is stored as app's font
     * index, picks one of them.
     */
    private String[] fontNames = {"1.ttf", "2.ttf", "3.ttf", "4.ttf",
            "5.ttf", "6.ttf", "7.ttf", "8.ttf"};

    /**
     * sourceBitmap is the unfiltered image that every brightness and contrast redraw starts from.
     * cutOutCopy is the copy first shown in iv.
     */
    private Bitmap sourceBitmap, cutOutCopy;

    ImageView brightnessImage, contrastImage, opacityImage;

    private LinearLayout background, edit;

    private ImageButton et;

    /**
     * Bitmap decoded from picturePath in onCreate.
     */
    Bitmap cutOut;

    /**
     * Text view created in code rather than from the layout. onCreate adds it to bannerContainer,
     * and the text dialog's OK button fills it.
     */
    OverlayTextView overlayTextView;

    EditText textEditor;
    ImageButton textColorButton;

    private SeekBar brightnessSeekBar;

    private SeekBar contrastSeekBar;

    private SeekBar opacitySeekBar;

    private Gallery gallery;

    /**
     * Gives the direction from finger 1 to finger 0 through atan2. For example, finger 0 at
     * (100,100) and finger 1 at (0,0) give a delta of (100,100), which is 45 degrees. The event
     * must hold at least two pointers.
     */
    private float angle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes the average of the first two pointers into point, so no new object is allocated.
     * Fingers at (0,0) and (200,100) give (100,50).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Euclidean distance between the first two pointers. Fingers at (0,0) and (30,40) are 50 px
     * apart.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The picker opens on app's current color. A pick recolors the dialog's color button and
     * stores the color in app, and the text dialog's OK handler reads it from there.
     * textColorButton must already come from the text dialog, which is the only place this is
     * called from.
     */
    private void showColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, app.getColor(), new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                textColorButton.setBackgroundColor(color);
                app.setColor(color);
            }
        });
        colorPickerDialog.show();
    }

    /**
     * Draws the ll layout, as it is laid out now, into an ARGB bitmap of the same size, so the PNG
     * holds exactly what is on screen, including the background, the cut-out and the text. ll must
     * have a nonzero width and height, or createBitmap throws.
     */
    private File saveImageToFile() {
        Calendar cal = Calendar.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(ll.getWidth(), ll.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        ll.draw(canvas);

        // The folder is created under the external storage root. mkdirs returns false when the
        // folder already exists, and that result is not needed here.
        File imagesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Replace Photo Background/");
        imagesFolder.mkdirs();
        // The millisecond timestamp makes each name different from the last save, so saving twice
        // writes two files.
        fileName = "image" + cal.getTimeInMillis() + ".png";
        savedFile = new File(imagesFolder, fileName); // the File to save to
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                }
        );
        OutputStream fout;

        // Write failures are printed and told, and give null, so callers can tell that nothing was
        // written.
        try {
            fout = new FileOutputStream(savedFile);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return null;
        }
        return savedFile;
    }

    /**
     * Each call starts loading a fresh interstitial. It runs at create time and again after every
     * close, so an ad can be ready for the next save.
     */
    private void requestAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row. A
     * null Uri gives null, and a null cursor falls back to the Uri's own path. Only the pre-KitKat
     * branch of ImageLoadTask uses it.
     */
    public String getRealPathFromUri(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    Typeface typeface;

    /**
     * Yes opens StartActivity on top without finishing this activity, and No does nothing beyond
     * the dialog closing itself.
     */
    public void showExitDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        try {
                            Intent i = new Intent(select_img_activity.this, StartActivity.class);
                            startActivity(i);
                            // This break sits inside the try. If startActivity throws, control
                            // falls into the negative case and leaves the switch through its
                            // break.
                            break;

                        } catch (Exception e) {

                        }

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do you want to goto home ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Uses the leave_sure layout with a transparent window and no title. Yes dismisses the dialog
     * and finishes the activity, and No only dismisses it.
     */
    public void showLeaveDialog() {

        final Dialog leaveDialog = new Dialog(select_img_activity.this);
        leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        leaveDialog.setContentView(R.layout.leave_sure);

        final TextView yes = (TextView) leaveDialog.findViewById(R.id.tvyes);
        TextView leaveTextView = (TextView) leaveDialog.findViewById(R.id.dial);
        final TextView no = (TextView) leaveDialog.findViewById(R.id.tvno);

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leaveDialog.dismiss();
            }
        });

        leaveTextView.setTypeface(typeface);
        no.setTypeface(typeface);
        yes.setTypeface(typeface);
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leaveDialog.dismiss();
                finish();
            }
        });
        leaveDialog.show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onACtivityResult...", "ok");
        // 22 is the request code that the gallery's first item passes to startActivityForResult. A
        // canceled pick, or any other request, is ignored.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            selectedImageUri = data.getData();
            // The thread-pool executor keeps this load from waiting behind other AsyncTasks on the
            // default serial executor.
            new ImageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // Back first closes an open background gallery. Only when the gallery is hidden does it
        // ask about leaving.
        if (gallery.getVisibility() == View.VISIBLE) {
            gallery.setVisibility(View.GONE);
        } else {
            showLeaveDialog();
        }
    }

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_selected_img);
        // The cast needs the manifest's application class to be globle.
        app = (globle) getApplicationContext();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/open-sans.semibold.ttf");
        overlayTextView = new OverlayTextView(getApplicationContext());
        oneText = (TextView) findViewById(R.id.one);
        twoText = (TextView) findViewById(R.id.two);
        threeText = (TextView) findViewById(R.id.three);
        oneText.setTypeface(typeface);
        twoText.setTypeface(typeface);
        threeText.setTypeface(typeface);


        // interstitial ads
        bannerContainer = (FrameLayout) findViewById(R.id.rr_1);

        // The ad is loaded before any save, and onAdClosed queues the next one.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                requestAd();
            }
        });
        requestAd();
        bannerContainer.addView(overlayTextView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The path saved under "file_path" must name a decodable image. The empty default decodes
        // to null, and cutOut is dereferenced right after.
        picturePath = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("file_path", "");
        Log.i("picture path...", "" + picturePath);
        gallery = (Gallery) findViewById(R.id.gallery1);
        gallery.setAdapter(new ImageGalleryAdapter(this));
        iv = (ImageView) findViewById(R.id.iv_1);
        main_img = (ImageView) findViewById(R.id.main_img);
        background = (LinearLayout) findViewById(R.id.ibtn_background);
        saveLayout = (LinearLayout) findViewById(R.id.ibtn_save);
        shareLayout = (LinearLayout) findViewById(R.id.ibtn_share);
        homeButton = (ImageButton) findViewById(R.id.ibtn_home);
        edit = (LinearLayout) findViewById(R.id.ibtn_edit);
        et = (ImageButton) findViewById(R.id.ibtn_edit_text);
        brightnessImage = (ImageView) findViewById(R.id.brightness);
        contrastImage = (ImageView) findViewById(R.id.contrast);
        opacityImage = (ImageView) findViewById(R.id.opacity);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekbar_brightness);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrastr_brightness);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_opacity);
        // getExtras() must not be null, so whoever starts this activity has to put extras on the
        // Intent. When isBackgroundSet is true, the background comes from app's saved bitmap, and
        // otherwise from drawable a1.
        if (getIntent().getExtras().getBoolean("isBackgroundSet")) {
            main_img.setImageBitmap(app.getSavedBitmap());
        } else {
            main_img.setBackgroundResource(R.drawable.a1);
        }
        cutOut = BitmapFactory.decodeFile(picturePath);
        // An identity matrix makes cutOutCopy a same-size copy of cutOut. sourceBitmap keeps this
        // unfiltered copy as the source for every brightness and contrast redraw.
        cutOutCopy = Bitmap.createBitmap(cutOut, 0, 0, cutOut.getWidth(), cutOut.getHeight(),
                new Matrix(), true);
        iv.setImageBitmap(cutOutCopy);
        sourceBitmap = cutOutCopy;
        // Only the cut-out reacts to touch; the background stays still.
        iv.setOnTouchListener(this);
        ll = (RelativeLayout) findViewById(R.id.ll1);

        // Each click first restores the slider from app's stored brightness, then toggles only
        // this slider and hides the others and the gallery. The listener is replaced on every
        // click, after setProgress, so on the first click that setProgress has no listener to
        // call.
        brightnessImage.setOnClickListener(new OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                brightnessSeekBar.setProgress((int) app.getBrightnessValue());
                if (brightnessSeekBar.getVisibility() == View.VISIBLE) {
                    brightnessSeekBar.setVisibility(View.GONE);
                    contrastSeekBar.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                } else {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                    contrastSeekBar.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                }
                brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        app.setBrightness(progress);
                        // Every change redraws from sourceBitmap, not from the image currently
                        // shown. Brightness and contrast therefore replace each other's result
                        // instead of combining.
                        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        ColorMatrix colorMatrix = new ColorMatrix();
                        // Shifts the range so the middle of the slider is neutral. Progress 127
                        // adds 0 to each channel, and progress 200 adds 73.
                        int value = progress - 127;
                        // ColorMatrix takes 4 rows of 5 values, row-major. The fifth value of the
                        // R, G and B rows is added to that channel, and the alpha row passes alpha
                        // through unchanged.
                        float[] array = {1, 0, 0, 0, value, 0, 1, 0, 0, value, 0, 0, 1, 0, value, 0, 0, 0, 1, 0};
                        colorMatrix.set(array);
                        Paint paint = new Paint();
                        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                        iv.setImageBitmap(bitmap);
                    }
                });
            }
        });


        // Same toggle-and-listen pattern as brightness, using app's stored contrast.
        contrastImage.setOnClickListener(new OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                contrastSeekBar.setProgress((int) app.getContrast());
                if (contrastSeekBar.getVisibility() == View.VISIBLE) {
                    brightnessSeekBar.setVisibility(View.GONE);
                    contrastSeekBar.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                } else {
                    contrastSeekBar.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                }
                contrastSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        app.setContrast(progress);
                        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        ColorMatrix colorMatrix = new ColorMatrix();
                        // Progress 64 gives f = 1.0, the unchanged image. Progress 0 gives 0.5,
                        // which halves every channel, and progress 192 gives 2.0.
                        float f = (progress + 64) / 128f;
                        // Multiplies R, G and B by f with no offset, so channels are scaled toward
                        // or away from zero, and alpha keeps a factor of 1.
                        float[] array = new float[]{f, 0, 0, 0, 0, 0, f, 0, 0, 0, 0, 0, f, 0, 0, 0, 0, 0, 1, 0};
                        colorMatrix.set(array);
                        Paint paint = new Paint();
                        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                        iv.setImageBitmap(bitmap);
                    }
                });
            }
        });

        // Same toggle pattern. Opacity changes iv itself rather than redrawing a bitmap, so it
        // persists across brightness and contrast redraws.
        opacityImage.setOnClickListener(new OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                opacitySeekBar.setProgress((int) app.getOpacity());
                if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                    brightnessSeekBar.setVisibility(View.GONE);
                    contrastSeekBar.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);

                } else {
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    contrastSeekBar.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                }
                opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        app.setOpacity(progress);
                        // View.setAlpha exists only from API 11. Older devices get a zero-length
                        // AlphaAnimation whose fillAfter holds the value.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            final AlphaAnimation alpha = new AlphaAnimation(app.getOpacity(), app.getOpacity());
                            alpha.setDuration(0);
                            alpha.setFillAfter(true);
                            iv.startAnimation(alpha);
                        } else {
                            // The alpha is the slider's fraction of its maximum, so progress 50 of
                            // a maximum of 100 gives 0.5.
                            iv.setAlpha((float) progress / opacitySeekBar.getMax());
                        }
                    }
                });
            }
        });
        gallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Position 0 launches the system image picker, and the result comes back in
                // onActivityResult. Every other position sets main_img to the drawable at that
                // index in mImageIds.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    try {
                        intent.putExtra("return-data", true);
                        startActivityForResult(Intent.createChooser(intent,
                                "Complete action using"), 22);
                    } catch (ActivityNotFoundException e) {

                    }
                } else {
                    main_img.setImageResource(mImageIds[position]);
                }
            }
        });

        // Toggles the gallery. Opening it hides all three sliders, so only one panel is visible at
        // a time.
        background.setOnClickListener(new OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                if (gallery.getVisibility() == View.VISIBLE) {
                    gallery.setVisibility(View.GONE);
                } else {
                    gallery.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    contrastSeekBar.setVisibility(View.GONE);
                    opacitySeekBar.setVisibility(View.GONE);
                }
            }
        });


        saveLayout.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // A failed write has already shown a toast in saveImageToFile, so no dialog
                // appears.
                if (saveImageToFile() == null) {
                    return;
                }
                final Dialog dialogbox = new Dialog(select_img_activity.this);
                dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogbox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogbox.setContentView(R.layout.saved);

                TextView ok = (TextView) dialogbox.findViewById(R.id.tvdone);
                dialogbox.setCanceledOnTouchOutside(false);
                // The dialog cannot be closed with back or by touching outside it, so OK is the
                // only way out.
                dialogbox.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                ok.setTypeface(typeface);
                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogbox.dismiss();
                        Toast.makeText(select_img_activity.this, "Image Saved to SD Card", Toast.LENGTH_SHORT).show();
                        // The interstitial is shown only if it has finished loading, and the
                        // activity finishes either way.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        finish();
                    }
                });
                dialogbox.show();
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each share writes a new PNG to the app folder and sends it as a file Uri through
                // a chooser.
                File f = saveImageToFile();
                if (f == null) {
                    return;
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.fromFile(f);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        });

        homeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens overlay_image_bt with isFromCrop set to false and finishes this screen.
                Intent i = new Intent(getApplicationContext(), overlay_image_bt.class);
                i.putExtra("isFromCrop", false);
                startActivity(i);
                finish();
            }
        });

        et.setOnClickListener(new OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Hides every other panel before the text dialog opens.
                gallery.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);

                final Dialog dialog = new Dialog(select_img_activity.this);
                dialog.setContentView(R.layout.text_custom_dialog);
                // Not cancelable, so back does not close it; only Cancel or a valid OK does.
                dialog.setCancelable(false);
                textEditor = (EditText) dialog.findViewById(R.id.et_view);
                // The dialog starts with the overlay's current text, trimmed.
                textEditor.setText(overlayTextView.getText().toString().trim());
                dialog.setTitle("Text Appearance");
                dialog.show();
                styleSpinner = (Spinner) dialog.findViewById(R.id.spinner_text_style);
                textColorButton = (ImageButton) dialog.findViewById(R.id.ibtn_color_text);
                styleSpinner.setAdapter(new FontAdapter(select_img_activity.this,
                        R.layout.spinner_row, fontNames));
                styleSpinner
                        .setOnItemSelectedListener(new OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {
                                // The spinner position is stored as the index into fontNames.
                                app.setFontIndex(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                // The button shows app's current text color, which showColorPicker updates.
                textColorButton.setBackgroundColor(app.getColor());

                textColorButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showColorPicker();
                    }
                });

                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Color and font are applied even when the text is empty. Only the text
                        // itself needs at least one non-blank character, and otherwise the dialog
                        // stays open with a toast.
                        overlayTextView.setTextColor(app.getColor());
                        // The stored index must be within fontNames; the spinner only produces 0
                        // to 7.
                        overlayTextView.setTypeface(Typeface.createFromAsset(getAssets(), fontNames[app.getFontIndex()]));
                        String text = textEditor.getText().toString().trim();
                        if (text.length() > 0) {
                            overlayTextView.setText(text);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(select_img_activity.this, "Add Some Text...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                // setTextSize without a unit uses scaled pixels. Size and touch listener are reset
                // each time the dialog opens.
                overlayTextView.setTextSize(58.0f);
                overlayTextView.setOnTouchListener(new OverlayTouchListener());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Every spinner row, closed or in the dropdown, shows the same sample word in its own font,
     * because both getView and getDropDownView build the row through getFontView.
     */
    public class FontAdapter extends ArrayAdapter<String> {

        public FontAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        public View getFontView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated for each call, and convertView is not reused.
            View row = inflater.inflate(R.layout.spinner_row, parent, false);

            TextView textView = (TextView) row.findViewById(R.id.textView1);
            textView.setText("WaterMark");

            // The position indexes fontNames directly, so the adapter must be built over that same
            // array.
            Typeface type = Typeface.createFromAsset(getAssets(), fontNames[position]);

            textView.setTypeface(type);

            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getFontView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getFontView(position, convertView, parent);
        }

    }

    // image view on touch

    public boolean onTouch(View v, MotionEvent event) {
        // The cast holds because iv, an ImageView, is the only view this listener is set on.
        ImageView view = (ImageView) v;
        // Masking strips the pointer index bits, so second-finger events match ACTION_POINTER_DOWN
        // and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new drag starts from the current transform and touch point and clears any
                // rotation state.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());

                touchMode = 1;
                points = null;
                break;
            // Lifting any finger ends the gesture and clears points. Later moves then fall through
            // to the plain drag below, from the matrix as it is now and the finger that stays.
            case MotionEvent.ACTION_POINTER_UP:
                savedMatrix.set(matrix);
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // With two fingers, the one staying has index 1 when index 0 lifts and 0
                // otherwise. Restarting from it keeps the image from jumping.
                startPoint.set(event.getX(stays), event.getY(stays));
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                points = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stores the starting distance, midpoint and angle, and snapshots the matrix, so
                // later moves are computed against this moment.
                initialSpacing = spacing(event);
                savedMatrix.set(matrix);
                midPoint(midPoint, event);
                touchMode = 2;

                points = new float[4];
                points[0] = event.getX(0);
                points[1] = event.getX(1);
                points[2] = event.getY(0);
                points[3] = event.getY(1);
                previousAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Scale and rotation are both recomputed from savedMatrix on every move. With
                // initialSpacing 100 and newDistance 150, the scale is 1.5 around the start
                // midpoint. Distances of 10 px or less skip scaling.
                if (touchMode == 2 && event.getPointerCount() == 2) {
                    float newDistance = spacing(event);
                    matrix.set(savedMatrix);
                    if (newDistance > 10f) {
                        float scale = newDistance / initialSpacing;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (points != null) {
                        currentAngle = angle(event);
                        // Rotates by the change since the second finger went down, around iv's
                        // center. 30 degrees at start and 75 now rotate by 45. The int division
                        // drops half pixels, so a width of 301 gives 150.
                        matrix.postRotate(currentAngle - previousAngle, iv.getMeasuredWidth() / 2, iv.getMeasuredHeight() / 2);
                        // This break skips the drag code, so a pinch does not also translate.
                        break;
                    }
                }
                // every other move drags the image from where the gesture started
                matrix.set(savedMatrix);
                // Offset from the start point. Starting at (100,100) and now at (130,90)
                // translates by (30,-10).
                matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                break;
        }
        // The image matrix changes drawing only when iv's scale type is MATRIX.
        view.setImageMatrix(matrix);
        // Consuming the down event is what makes Android deliver the rest of the gesture.
        return true;
    }

    /**
     * Shows a non-cancelable progress dialog and decodes the picked image into the app's cropped
     * bitmap off the UI thread. When that works, it opens crop_bg and finishes this screen.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set by doInBackground and read in onPostExecute on the UI thread. It stays null when
         * decoding fails.
         */
        Bitmap bmap;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissal can throw if the window has gone, and that is ignored here.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // Exceptions in the API 19+ branch are only printed. Without a bitmap this screen stays
            // and says so.
            if (bmap == null) {
                Toast.makeText(select_img_activity.this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(select_img_activity.this, crop_bg.class));
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be canceled, so the user waits until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(select_img_activity.this, "", "Please wait...");
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("asynk call ", "from");
            // Before KitKat the Uri is resolved to a file path and decoded from the file. From
            // KitKat on, it is read through a read-only descriptor from the content resolver.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                selectedImagePath = getRealPathFromUri(selectedImageUri);
                bmap = BitmapFactory.decodeFile(selectedImagePath);
                // A failed decode returns early and leaves app's cropped bitmap unchanged.
                if (bmap == null) {
                    return null;
                }
                app.setCroppedBitmap(bmap);
                Log.i("selectedImageUri", "" + selectedImageUri);
                Log.i("selectedImagePath", "" + selectedImagePath);
                Log.i("photo", "" + bmap);
                Log.i("width", "" + bmap.getWidth());
                Log.i("height", "" + bmap.getHeight());
            } else {
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    Log.i("selectedImageUri", "" + selectedImageUri);
                    parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    bmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    // The descriptor is closed only after decoding, and an exception before this
                    // line skips the close.
                    parcelFileDescriptor.close();
                    if (bmap == null) {
                        return null;
                    }
                    app.setCroppedBitmap(bmap);
                    Log.i("photo", "" + bmap);
                    Log.i("width", "" + bmap.getWidth());
                    Log.i("height", "" + bmap.getHeight());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * There is one cell for each entry of mImageIds, 11 in all, and the item and id are both the
     * position.
     */
    public class ImageGalleryAdapter extends BaseAdapter {

        private int backgroundRes;

        private Context context;

        public ImageGalleryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mImageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new 150×150 px ImageView is made for each call, and convertView is not reused.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(mImageIds[position]);
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 150));
            imageView.setBackgroundResource(backgroundRes);
            return imageView;
        }
    }
}

/*
 * Drives the composer screen that toComposer reaches, with the grey 200x100 photo as its cut-out,
 * and checks what it shows and what it starts. Colours are read two ways: backgroundColour renders
 * the view into a bitmap, while cutOutColour reads the cut-out drawable's own bitmap. Started
 * screens are checked through the intents the shadows record, and dialogs and toasts through the
 * latest ones recorded.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;
import com.drarotro.backgroundremoverpro.backgroundcraser.WScratchView.WScratchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ComposerTest extends AppFlow {
    /**
     * Expected background colours: A1 on opening, and A3 after the gallery tile at position 3.
     */
    static final int A1 = 0xFFE53935, A3 = 0xFFFDD835;

    /** The colour at the top right of ll1, where only the background shows. */
    static int backgroundColour(select_img_activity composer) {
        Bitmap shot = render(composer.ll);
        // Two pixels in from the right and top edges, not the corner pixel itself.
        return shot.getPixel(shot.getWidth() - 2, 2);
    }

    /** The colour at the middle of the cut-out. */
    static int cutOutColour(select_img_activity composer) {
        ImageView cutOut = composer.findViewById(R.id.iv_1);
        // This reads the drawable's bitmap rather than the rendered view. The brightness and
        // contrast checks therefore hold only if those bars change that bitmap, while opacity, a
        // view property, is checked with getAlpha.
        Bitmap shown = ((BitmapDrawable) cutOut.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    static int visible(select_img_activity composer, int id) {
        return composer.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheCutOutOverA1AndATileSetsTheBackground() {
        select_img_activity composer = toComposer();
        assertEquals(A1, backgroundColour(composer));
        assertEquals(GREY, cutOutColour(composer));
        click(composer, R.id.ibtn_background);
        Gallery gallery = composer.findViewById(R.id.gallery1);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // No view is passed: the gallery's item listener gets null, position 3 and id 3.
        gallery.performItemClick(null, 3, 3);
        assertEquals(A3, backgroundColour(composer));
    }

    @Test
    public void tileZeroCropsAPickedPhotoIntoTheBackground() throws IOException {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_background);
        ((Gallery) composer.findViewById(R.id.gallery1)).performItemClick(null, 0, 0);
        // The chooser intent is taken off the record here, so the peek after it shows what was
        // started before. The same peek after the failed load proves that nothing new was started.
        Intent chooser = shadowOf(composer).getNextStartedActivity();
        Intent latest = shadowOf(composer).peekNextStartedActivity();
        // A file of plain text, which cannot decode as a picture.
        File text = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no picture".getBytes());
        }
        shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        idle();
        assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
        assertSame(latest, shadowOf(composer).peekNextStartedActivity());
        assertFalse(composer.isFinishing());
        // A 300x300 solid orange PNG written to storage is the picture that should load.
        Bitmap orange = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        orange.eraseColor(Color.rgb(255, 128, 0));
        File file = new File(Environment.getExternalStorageDirectory(), "orange.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(orange));
        }
        shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // Peeked before next consumes it, so a second crop_bg can be built later from the same
        // intent.
        Intent toCropBg = shadowOf(composer).peekNextStartedActivity();
        crop_bg leaving = next(composer);
        leaving.onBackPressed();
        // The default of true makes a missing extra fail as well as a true one.
        assertFalse(next(leaving).getIntent().getBooleanExtra("isBackgroundSet", true));

        // A fresh crop_bg built from the kept intent; cropping it should lead to a composer with
        // the orange background and the grey cut-out unchanged.
        crop_bg cropBg = (crop_bg) open(toCropBg);
        click(cropBg, R.id.Button_crop);
        select_img_activity withBackground = next(cropBg);
        assertEquals(Color.rgb(255, 128, 0), backgroundColour(withBackground));
        assertEquals(GREY, cutOutColour(withBackground));
    }

    @Test
    public void barsChangeTheCutOutsBrightnessContrastAndOpacity() {
        select_img_activity composer = toComposer();
        // From grey 100, brightness progress 227 should read 200 on each channel and progress 0
        // black, both read from the cut-out's bitmap.
        click(composer, R.id.brightness);
        ((SeekBar) composer.findViewById(R.id.seekbar_brightness)).setProgress(227);
        assertEquals(Color.rgb(200, 200, 200), cutOutColour(composer));
        ((SeekBar) composer.findViewById(R.id.seekbar_brightness)).setProgress(0);
        assertEquals(Color.BLACK, cutOutColour(composer));
        click(composer, R.id.contrast);
        ((SeekBar) composer.findViewById(R.id.contrastr_brightness)).setProgress(192);
        assertEquals(Color.rgb(200, 200, 200), cutOutColour(composer));
        ((SeekBar) composer.findViewById(R.id.contrastr_brightness)).setProgress(0);
        assertEquals(Color.rgb(50, 50, 50), cutOutColour(composer));
        click(composer, R.id.opacity);
        ((SeekBar) composer.findViewById(R.id.seekbar_opacity)).setProgress(25);
        // Opacity maps progress to view alpha as progress / 100: 25 gives 0.25.
        assertEquals(0.25f, composer.findViewById(R.id.iv_1).getAlpha(), 0.001f);
    }

    @Test
    public void oneBarOrTheGalleryShowsAtATime() {
        select_img_activity composer = toComposer();
        // Opening any bar hides the gallery and every other bar, and clicking the open bar's
        // button again closes it.
        click(composer, R.id.ibtn_background);
        click(composer, R.id.brightness);
        assertEquals(View.GONE, visible(composer, R.id.gallery1));
        assertEquals(View.VISIBLE, visible(composer, R.id.seekbar_brightness));
        click(composer, R.id.contrast);
        assertEquals(View.GONE, visible(composer, R.id.seekbar_brightness));
        assertEquals(View.VISIBLE, visible(composer, R.id.contrastr_brightness));
        click(composer, R.id.contrast);
        assertEquals(View.GONE, visible(composer, R.id.contrastr_brightness));
        click(composer, R.id.opacity);
        // The gallery button likewise hides the open opacity bar.
        click(composer, R.id.ibtn_background);
        assertEquals(View.GONE, visible(composer, R.id.seekbar_opacity));
        assertEquals(View.VISIBLE, visible(composer, R.id.gallery1));
    }

    /**
     * Builds a two-pointer event in which pointer 0 keeps id 0 and pointer 1 gets id 1. Precision
     * is 1, and meta, button, device, edge, source and flag values are zero.
     */
    static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerMovesTheCutOutAndTwoScaleAndTurnIt() {
        select_img_activity composer = toComposer();
        ImageView cutOut = composer.findViewById(R.id.iv_1);
        // A drag of 50 by 30, so the image origin, which the check expects to start at (0,0),
        // should end at (50,30).
        drag(cutOut, 10, 10, 60, 40);
        float[] origin = {0, 0};
        cutOut.getImageMatrix().mapPoints(origin);
        assertEquals(50, origin[0], 0.01f);
        assertEquals(30, origin[1], 0.01f);

        touch(cutOut, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands at pointer index 1, 100 px from the first; that distance is the
        // base the later scale is measured against.
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Fingers closer than ten pixels leave the size alone.
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 105, 100));
        // Mapping the unit x vector reads the matrix's scale and rotation without its translation.
        float[] unit = {1, 0};
        cutOut.getImageMatrix().mapVectors(unit);
        assertEquals(1, unit[0], 0.001f);
        // Fingers 200 px apart against the starting 100 give scale 2.
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        unit = new float[]{1, 0};
        cutOut.getImageMatrix().mapVectors(unit);
        assertEquals(2, unit[0], 0.001f);
        // From side by side to one above the other: a quarter turn.
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));
        unit = new float[]{1, 0};
        cutOut.getImageMatrix().mapVectors(unit);
        // (1,0) mapping to (0,2) means the scale of 2 holds while the image turns 90 degrees,
        // clockwise on screen since y grows downwards.
        assertEquals(0, unit[0], 0.001f);
        assertEquals(2, unit[1], 0.001f);
        // The finger that stays drags on from there.
        float[] before = {0, 0};
        cutOut.getImageMatrix().mapPoints(before);
        // Lifting pointer 1 leaves pointer 0, at (150,0), as the dragging finger. Moving it 10 px
        // right should shift the image 10 px right, with scale and turn kept.
        cutOut.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 0, 150, 200));
        touch(cutOut, MotionEvent.ACTION_MOVE, 160, 0);
        float[] after = {0, 0};
        cutOut.getImageMatrix().mapPoints(after);
        assertEquals(before[0] + 10, after[0], 0.01f);
        assertEquals(before[1], after[1], 0.01f);
        unit = new float[]{1, 0};
        cutOut.getImageMatrix().mapVectors(unit);
        assertEquals(2, unit[1], 0.001f);
    }

    @Test
    public void textDialogRefusesEmptyTextAndShowsTheTextInItsFontAndColour() {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_edit_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Add Some Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        click(composer, R.id.ibtn_edit_text);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_view)).setText("Hello");
        ((Spinner) dialog.findViewById(R.id.spinner_text_style)).setSelection(6);
        // Spinner position 6 should select the asset font 7.ttf, as the width checks below confirm
        // against 1.ttf. Idling lets a posted selection callback run before the colour and OK
        // clicks.
        idle();
        dialog.findViewById(R.id.ibtn_color_text).performClick();
        // The colour dialog is now the latest. Its content holds the swatch grid, whose child 5 is
        // Color.BLUE in ColorPickerDialog's order.
        ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(5).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        OverlayTextView text = composer.overlayTextView;
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        // A copy of the text's paint with only the typeface swapped, so the widths of the same
        // sample string compare the fonts alone.
        Paint font = new Paint(text.getPaint());
        font.setTypeface(Typeface.createFromAsset(composer.getAssets(), "7.ttf"));
        assertEquals(font.measureText("Hello WaterMark"), text.getPaint().measureText("Hello WaterMark"), 0.01f);
        font.setTypeface(Typeface.createFromAsset(composer.getAssets(), "1.ttf"));
        assertNotEquals(font.measureText("Hello WaterMark"), text.getPaint().measureText("Hello WaterMark"), 0.01f);

        // Dragging by (60,40) should move the text by the same translation, starting from zero.
        drag(text, 20, 20, 80, 60);
        assertEquals(60, text.getTranslationX(), 0.01f);
        assertEquals(40, text.getTranslationY(), 0.01f);
    }

    @Test
    public void saveWritesThePictureIntoMyCreationsFolder() {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_save);
        // listFiles on the folder the save is expected to create; one save should leave exactly
        // one file.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Replace Photo Background").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        Bitmap shown = render(composer.ll);
        assertEquals(shown.getWidth(), png.getWidth());
        assertEquals(A1, png.getPixel(png.getWidth() - 2, 2));
        ImageView cutOut = composer.findViewById(R.id.iv_1);
        // The cut-out's centre in the saved picture lies half its intrinsic width and height from
        // the top left: (100,50) for the 200x100 photo at density 1.
        assertEquals(GREY, png.getPixel(cutOut.getDrawable().getIntrinsicWidth() / 2, cutOut.getDrawable().getIntrinsicHeight() / 2));

        // The dialog shown after a save; its done view should finish the composer.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvdone));
        assertTrue(composer.isFinishing());
    }

    @Test
    public void saveAndShareSayWhenThePictureCannotBeWritten() throws IOException {
        select_img_activity composer = toComposer();
        Intent latest = shadowOf(composer).peekNextStartedActivity();
        // A plain file takes the folder's name first, so the save folder cannot be made there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Replace Photo Background").createNewFile());
        click(composer, R.id.ibtn_save);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvdone));
        click(composer, R.id.ibtn_share);
        // Share, which writes the picture too, starts nothing when the write fails.
        assertSame(latest, shadowOf(composer).peekNextStartedActivity());
        assertFalse(composer.isFinishing());
    }

    @Test
    public void shareSendsANewlySavedPicture() {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_share);
        Intent chooser = shadowOf(composer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and its EXTRA_STREAM must
        // point to a file that decodes.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
    }

    @Test
    public void editReopensTheEraserWithTheSavedCutOut() {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_edit);
        overlay_image_bt eraser = next(composer);
        // The default is true, so the extra must be present and false.
        assertFalse(eraser.getIntent().getBooleanExtra("isFromCrop", true));
        WScratchView view = eraser.findViewById(R.id.scratch_view);
        // The eraser's centre shows the unerased grey of the saved cut-out.
        assertEquals(GREY, render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2));
        assertTrue(composer.isFinishing());
    }

    @Test
    public void homeAsksAndYesOpensTheStartScreen() {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_home);
        Intent latest = shadowOf(composer).peekNextStartedActivity();
        // The negative answer starts nothing; the later positive answer starts StartActivity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertSame(latest, shadowOf(composer).peekNextStartedActivity());
        click(composer, R.id.ibtn_home);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(StartActivity.class.getName(), shadowOf(composer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheGalleryElseAsksToLeave() {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_background);
        // Back with the gallery open only hides it; the next back falls through to the leave
        // prompt that CropTest checks.
        composer.onBackPressed();
        assertEquals(View.GONE, visible(composer, R.id.gallery1));
        assertFalse(composer.isFinishing());
        CropTest.assertBackAsksToLeave(composer);
    }
}

/*
 * Base for Robolectric tests that reach each screen as a user would. launch builds the activity
 * named by the launcher intent, and next takes the intent a screen started last and builds that
 * activity in turn. Every build and click is followed by idling the main looper, so posted work
 * runs before assertions. pickPhoto, toEraser and toComposer chain these steps from the launcher
 * through crop and the eraser to the composer, while the drawing and touch helpers read and drive
 * views directly.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Drives the app as a user reaches its screens: from the launcher, through the screens that each
 * one starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {
    /** The colour of the picked photo. */
    static final int GREY = Color.rgb(100, 100, 100);

    @Before
    public void setUpHost() {
        // Background tasks run where they are started; their results still wait for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Runs before each test; a test that wants no storage sets the state again after this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static Bitmap photo() {
        // A flat 200x100 grey picture, so any unerased pixel of the cut-out should read GREY.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        return photo;
    }

    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the decoded photo keeps exactly
        // GREY.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static StartActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (StartActivity) open(intent);
    }

    static Activity open(Intent intent) {
        try {
            // The intent must name its component explicitly; the activity class is loaded by that
            // name.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        idle();
        // getNextStartedActivity removes the most recent started intent, so a second call of next
        // on the same screen reaches the intent started before it.
        return (T) open(shadowOf(from).getNextStartedActivity());
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Picks the photo on the start screen and returns the crop screen it opens. */
    static crop pickPhoto(StartActivity start) {
        click(start, R.id.btn_pick_photo);
        Intent pick = shadowOf(start).getNextStartedActivity();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(start.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(photo())));
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return next(start);
    }

    static overlay_image_bt toEraser() {
        crop crop = pickPhoto(launch());
        click(crop, R.id.Button_crop);
        return next(crop);
    }

    static select_img_activity toComposer() {
        overlay_image_bt eraser = toEraser();
        click(eraser, R.id.ok_button);
        return next(eraser);
    }

    /** What the view shows, drawn the way the app saves it. */
    static Bitmap render(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger drag in steps of at most ten pixels. */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // Float division, then ceil, plus one. A drag from (10,10) to (60,40) has a longest side
        // of 50, giving 6 moves of about 8.3 px each. A drag to the same point still gets one
        // move.
        int steps = (int) Math.ceil(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 10) + 1;
        for (int i = 1; i <= steps; i++) {
            // The last step, where i equals steps, lands exactly on (x2, y2) before the UP.
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }
}

/*
 * Reaches the saved-pictures grid from the launcher's creations button and follows a saved file
 * through it. Two saves give two tiles, and a tile opens the display screen. That screen's share
 * sends the file, and its delete asks before removing the file and reopening the grid. Two smaller
 * cases cover unmounted storage and the back button.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CreationsTest extends AppFlow {

    static img_grid_activity openCreations() {
        StartActivity start = launch();
        click(start, R.id.btn_creations);
        return next(start);
    }

    @Test
    public void savedPicturesShowAsTilesAndOneOpensToShareAndDelete() throws InterruptedException {
        select_img_activity composer = toComposer();
        click(composer, R.id.ibtn_save);
        // Two saves a few milliseconds apart are expected to leave two separate files, as the tile
        // count checks.
        Thread.sleep(5);
        click(composer, R.id.ibtn_save);

        img_grid_activity grid = openCreations();
        GridView tiles = grid.findViewById(R.id.gridview);
        assertEquals(2, tiles.getChildCount());
        // Position 1 should open the display screen with the whole path list, showing the entry at
        // that same index.
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        display_image display = next(grid);
        File second = new File(display.getIntent().getStringArrayExtra("filepath")[1]);
        Bitmap shown = ((BitmapDrawable) ((ImageView) display.findViewById(R.id.full_image_view)).getDrawable()).getBitmap();
        // sameAs compares size and every pixel, so the screen must show exactly the bitmap that
        // file decodes to.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(second.getPath())));

        click(display, R.id.btnShare);
        Intent send = shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(display, R.id.btnDelete);
        // The negative answer keeps the file; only the positive one deletes it and then starts the
        // grid again.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(second.exists());
        click(display, R.id.btnDelete);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(second.exists());
        img_grid_activity again = next(display);
        assertEquals(1, ((GridView) again.findViewById(R.id.gridview)).getChildCount());
    }

    @Test
    public void withoutStorageTheGridSaysSoAndStaysEmpty() {
        // Overrides the mounted state set before each test, so only this test sees no storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        img_grid_activity grid = openCreations();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        // The adapter count, not the laid-out children, shows that the grid got no entries.
        assertEquals(0, ((GridView) grid.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void backOnTheGridOpensTheStartScreen() {
        img_grid_activity grid = openCreations();
        grid.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }
}

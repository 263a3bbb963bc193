/*
 * Checks that picking a photo on the start screen opens the crop screen with a 200-pixel-wide grey
 * picture held by the application object and shown in the crop view, and that the creations button
 * starts the grid screen.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Intent;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;

import org.junit.Test;

public class StartActivityTest extends AppFlow {

    @Test
    public void pickedPhotoOpensCropAndCreationsOpenTheGrid() {
        StartActivity start = launch();
        crop crop = pickPhoto(start);
        Bitmap picked = ((globle) crop.getApplication()).getBitmap();
        assertEquals(200, picked.getWidth());
        assertEquals(GREY, picked.getPixel(10, 10));
        // The crop view's image must show the same grey as the picked bitmap.
        assertEquals(GREY, crop.cropImageView.getCroppedImage().getPixel(5, 5));

        click(start, R.id.btn_creations);
        Intent grid = shadowOf(start).getNextStartedActivity();
        // The intent is matched by target class name.
        assertEquals(img_grid_activity.class.getName(), grid.getComponent().getClassName());
    }
}

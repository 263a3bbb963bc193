/*
 * Robolectric tests of the crop screen reached from the start screen. Rotating swaps the cropped
 * picture's width and height. Cropping hands the picture to the eraser screen through both the
 * application object and shared preferences, then finishes the crop screen. Back asks before
 * leaving, and denying storage permission shows a toast. Each test launches the app and picks a
 * photo with helpers inherited from AppFlow, and EraserTest reuses the static back-button check.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CropTest extends AppFlow {

    @Test
    public void rotateThenCropOpensTheEraserWithTheCroppedPicture() {
        crop crop = pickPhoto(launch());
        Bitmap before = crop.cropImageView.getCroppedImage();
        // The photo must be wider than tall; on a square picture the swap checked below would pass
        // even without rotating.
        assertTrue(before.getWidth() > before.getHeight());
        click(crop, R.id.Button_rotate);
        Bitmap rotated = crop.cropImageView.getCroppedImage();
        // A quarter turn swaps the sides, so a 200 by 100 crop becomes 100 by 200.
        assertEquals(before.getWidth(), rotated.getHeight());
        assertEquals(before.getHeight(), rotated.getWidth());

        click(crop, R.id.Button_crop);
        overlay_image_bt eraser = next(crop);
        assertTrue(eraser.getIntent().getBooleanExtra("isFromCrop", false));
        // The eraser reads the bitmap held by the application object, so its size must equal the
        // rotated crop, not the original.
        Bitmap stored = ((globle) eraser.getApplication()).getBitmap();
        assertEquals(rotated.getWidth(), stored.getWidth());
        assertEquals(rotated.getHeight(), stored.getHeight());
        // The crop is also kept as a Base64 PNG under "image" in the "preference" file; decoding
        // it must give the same height as the in-memory copy.
        byte[] png = Base64.decode(crop.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("image", ""), Base64.DEFAULT);
        assertEquals(stored.getHeight(), BitmapFactory.decodeByteArray(png, 0, png.length).getHeight());
        assertTrue(crop.isFinishing());
    }

    /** Back asks to leave: No stays, Yes closes the screen. */
    static void assertBackAsksToLeave(Activity screen) {
        // The first back press opens a dialog, and its "No" must close it while the screen keeps
        // running.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        // The latest dialog is read again so the "Yes" tap goes to whatever dialog the second
        // press showed; only then may the screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvyes).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksToLeave() {
        assertBackAsksToLeave(pickPhoto(launch()));
    }

    @Test
    public void deniedStorageShowsTheToast() {
        crop crop = pickPhoto(launch());
        // Opening the crop screen already asks for storage, with request code 11 and both storage
        // permissions in this order.
        ShadowActivity.PermissionsRequest request = shadowOf(crop).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        assertArrayEquals(perms, request.requestedPermissions);
        // Both permissions are fed as denied to the screen's own result callback, which must raise
        // this exact toast.
        crop.onRequestPermissionsResult(11, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You can't access creations,permission is necessary to use certain features", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the eraser screen and its WScratchView. Dragging makes pixels transparent,
 * and the undo, redo and reset buttons replay strokes. Two seek bars set the stroke size and how
 * far from the finger it erases, and a new stroke empties the redo history. OK writes a PNG to
 * demotemp/imageTemp.png and opens the composer, while a failed write keeps the screen. Pixels are
 * checked on a bitmap rendered from the view, where erased means alpha zero.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.drarotro.backgroundremoverpro.backgroundcraser.R;
import com.drarotro.backgroundremoverpro.backgroundcraser.WScratchView.WScratchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class EraserTest extends AppFlow {

    static boolean erased(WScratchView view, int x, int y) {
        // The view is rendered again on every call, so checks made before and after a stroke each
        // see the current state.
        return Color.alpha(render(view).getPixel(x, y)) == 0;
    }

    /** Presses the button that holds the label. */
    static void press(overlay_image_bt eraser, int label) {
        // The clicks go to the label's parent view, the clickable container around it.
        click((View) eraser.findViewById(label).getParent());
    }

    @Test
    public void dragErasesAndUndoRedoResetTakeItBackAndForth() {
        overlay_image_bt eraser = toEraser();
        WScratchView view = eraser.findViewById(R.id.scratch_view);
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        assertFalse(erased(view, x, y));
        // The view erases at the touch point plus getOffset(), so touching at y minus the offset
        // puts the 80-pixel stroke across the centre pixel.
        drag(view, x - 40, y - view.getOffset(), x + 40, y - view.getOffset());
        assertTrue(erased(view, x, y));
        press(eraser, R.id.one); // Undo
        assertFalse(erased(view, x, y));
        press(eraser, R.id.two); // Redo
        assertTrue(erased(view, x, y));
        press(eraser, R.id.three); // Reset
        assertFalse(erased(view, x, y));
        // Reset must restore the whole picture; the point 30 px right of centre also lay inside
        // the stroke.
        assertFalse(erased(view, x + 30, y));
    }

    @Test
    public void barsSetTheStrokeSizeAndHowFarAboveTheFingerItErases() {
        overlay_image_bt eraser = toEraser();
        WScratchView view = eraser.findViewById(R.id.scratch_view);
        ((SeekBar) eraser.findViewById(R.id.radious)).setProgress(10);
        ((SeekBar) eraser.findViewById(R.id.offset)).setProgress(30);
        // Progress maps to the negated offset: progress 30 gives -30, erasing 30 px above the
        // finger.
        assertEquals(-30, view.getOffset());
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        // The finger moves along y+30, and with offset -30 the stroke lands on row y.
        drag(view, x - 40, y + 30, x + 40, y + 30);
        assertTrue(erased(view, x, y));
        assertTrue(erased(view, x, y + 2));
        // With size progress 10 the stroke covers 2 px from its centre line but not 9 px, and the
        // finger's own row stays intact.
        assertFalse(erased(view, x, y + 9));
        assertFalse(erased(view, x, y + 30));
    }

    @Test
    public void aNewStrokeDropsWhatRedoCouldPutBack() {
        overlay_image_bt eraser = toEraser();
        WScratchView view = eraser.findViewById(R.id.scratch_view);
        // Offset 0 makes the stroke land right under the finger.
        view.setOffset(0);
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        // Undo with nothing drawn must not disturb the later steps.
        view.undo();
        drag(view, x - 40, y, x + 40, y);
        view.undo();
        drag(view, x - 40, y + 30, x + 40, y + 30);
        // The second stroke dropped the undone first one from the redo history, so redo brings
        // nothing back: row y stays intact while row y+30 stays erased.
        view.redo();
        assertFalse(erased(view, x, y));
        assertTrue(erased(view, x, y + 30));
    }

    @Test
    public void okSavesTheCutOutAndOpensTheComposer() {
        overlay_image_bt eraser = toEraser();
        WScratchView view = eraser.findViewById(R.id.scratch_view);
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        drag(view, x - 40, y - view.getOffset(), x + 40, y - view.getOffset());
        click(eraser, R.id.ok_button);

        File saved = new File(Environment.getExternalStorageDirectory(), "demotemp/imageTemp.png");
        // The saved file's path is recorded under "file_path" in the "pref" file.
        assertEquals(saved.getPath(), eraser.getSharedPreferences("pref", 0).getString("file_path", null));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(0, Color.alpha(png.getPixel(x, y)));
        // 40 px below centre lies outside the stroke, so the saved PNG keeps the original grey
        // there.
        assertEquals(GREY, png.getPixel(x, y + 40));
        select_img_activity composer = next(eraser);
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(composer.getIntent().getBooleanExtra("isBackgroundSet", true));
        assertTrue(eraser.isFinishing());
    }

    @Test
    public void okStaysWhenTheCutOutCannotBeWritten() throws IOException {
        overlay_image_bt eraser = toEraser();
        // The last started intent is remembered so the test can show that OK started nothing new.
        Intent latest = shadowOf(eraser).peekNextStartedActivity();
        // A plain file named demotemp takes the folder's path, so the cut-out cannot be written
        // there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "demotemp").createNewFile());
        click(eraser, R.id.ok_button);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertSame(latest, shadowOf(eraser).peekNextStartedActivity());
        assertFalse(eraser.isFinishing());
    }

    @Test
    public void backAsksToLeave() {
        CropTest.assertBackAsksToLeave(toEraser());
    }
}

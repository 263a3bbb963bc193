package com.drarotro.backgroundremoverpro.backgroundcraser.WScratchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The eraser. It shows a picture fitted in the view; a finger drag erases (makes transparent) a
 * round stroke getRevealSize() pixels wide. The erased point is the finger's point moved down by
 * the offset, which is kept negative so that it lies above the finger. Strokes can be taken back
 * with undo(), put back with redo(), and all of them dropped with reset().
 */
public class WScratchView extends View {
    private Bitmap picture, erased;
    private int revealSize = 40;
    private int offset = -60;
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint picturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * One finger drag: its path, and a paint that clears a round line of its width.
     */
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(float width) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(width);
        }
    }

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScratchBitmap(Bitmap bitmap) {
        picture = bitmap;
        reset();
    }

    public int getRevealSize() {
        return revealSize;
    }

    public void setRevealSize(int revealSize) {
        this.revealSize = revealSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            redraw();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            redraw();
        }
    }

    public void reset() {
        strokes.clear();
        undone.clear();
        redraw();
    }

    /**
     * Maps the picture onto the view, scaled to fit and centred.
     */
    private Matrix fitMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /**
     * Starts again from the whole picture and erases every stroke that stands.
     */
    private void redraw() {
        erased = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(erased);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (erased != null) {
            canvas.drawBitmap(erased, fitMatrix(), picturePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stroke points and width are kept in the picture's own pixels.
        Matrix toPicture = new Matrix();
        fitMatrix().invert(toPicture);
        float[] point = {event.getX(), event.getY() + offset};
        toPicture.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(toPicture.mapRadius(revealSize));
                stroke.path.moveTo(point[0], point[1]);
                strokes.add(stroke);
                // A new stroke ends what redo could put back.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                Stroke last = strokes.get(strokes.size() - 1);
                last.path.lineTo(point[0], point[1]);
                new Canvas(erased).drawPath(last.path, last.paint);
                invalidate();
                break;
        }
        return true;
    }
}

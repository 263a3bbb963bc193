package com.drarotro.backgroundremoverpro.backgroundcraser.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on with the finger.
 */
public class OverlayTouchListener implements View.OnTouchListener {
    private float dX, dY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates stay put while the view moves under the finger.
                dX = view.getTranslationX() - event.getRawX();
                dY = view.getTranslationY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(event.getRawX() + dX);
                view.setTranslationY(event.getRawY() + dY);
                break;
        }
        return true;
    }
}

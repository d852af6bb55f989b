// Stand-in for the hauler library (com.thefuntasty.hauler), which no registry serves.
package com.thefuntasty.hauler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container the user can drag up or down to dismiss: a vertical drag longer than a fifth of
 * its height (at least 100 px) tells the listener, with the direction.
 */
public class HaulerView extends FrameLayout {

    private OnDragDismissedListener listener;
    private float startY;
    private float startX;
    private boolean dragging;

    public HaulerView(Context context) {
        super(context);
    }

    public HaulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragDismissedListener(OnDragDismissedListener listener) {
        this.listener = listener;
    }

    private float threshold() {
        return Math.max(100f, getHeight() / 5f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getRawX();
                startY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - startY;
                if (Math.abs(dy) > 24 && Math.abs(dy) > Math.abs(ev.getRawX() - startX)) {
                    dragging = !canScrollVertically(dy > 0 ? -1 : 1);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(ev.getRawY() - startY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = ev.getRawY() - startY;
                setTranslationY(0);
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > threshold() && listener != null) {
                    listener.onDismissed(dy > 0 ? DragDirection.DOWN : DragDirection.UP);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

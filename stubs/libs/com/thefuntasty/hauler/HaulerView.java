// Stand-in for the hauler library (com.thefuntasty.hauler), which no registry serves here.
package com.thefuntasty.hauler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container the user can drag up or down: its content follows the finger, and a drag longer than
 * a quarter of its height dismisses it (the listener is told the direction); a shorter one springs
 * back.
 */
public class HaulerView extends FrameLayout {

    private OnDragDismissedListener listener;
    private float startY;
    private boolean dragging;
    private final int touchSlop;

    public HaulerView(Context context) {
        this(context, null);
    }

    public HaulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragDismissedListener(OnDragDismissedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawY() - startY) > touchSlop && !canChildScroll(ev.getRawY() - startY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean canChildScroll(float dy) {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(dy > 0 ? -1 : 1);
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
                dragging = false;
                if (Math.abs(dy) > getHeight() / 4f && listener != null) {
                    listener.onDismissed(dy > 0 ? DragDirection.DOWN : DragDirection.UP);
                } else {
                    animate().translationY(0f).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

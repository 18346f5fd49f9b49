/*
 * A ScrollView that can be told to leave vertical drag gestures to its children. While
 * CurrentViewScrollable is true, it refuses to intercept ACTION_MOVE events, so moves reach the
 * touched child and the scroll view does not take over the gesture. All other actions, and moves
 * when the flag is false, go to the normal ScrollView interception. The flag can be flipped at any
 * time through its setter and takes effect on the next move event.
 */
package com.prinera.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollDisabledScrollView extends ScrollView {
    /**
     * Starts as true, so a fresh view leaves drags to its children until the setter turns this
     * off.
     */
    boolean CurrentViewScrollable = true;

    public ScrollDisabledScrollView(Context context) {
        super(context);
    }

    public ScrollDisabledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the current child view is scrollable, move events are left to it
        boolean scroll = true;
        // Down and up events still go to super so ScrollView keeps its own touch tracking current
        // even while moves are withheld.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isCurrentViewScrollable()) {
                    scroll = false;
                } else {
                    // With the flag off, the view behaves as a plain ScrollView and may start
                    // scrolling itself.
                    scroll = super.onInterceptTouchEvent(ev);
                }
                break;
            default:
                scroll = super.onInterceptTouchEvent(ev);
        }
        return scroll;
    }

    public boolean isCurrentViewScrollable() {
        return CurrentViewScrollable;

    }

    public void setCurrentViewScrollable(boolean currentViewScrollable) {
        CurrentViewScrollable = currentViewScrollable;
    }
}

/*
 * A ListView that draws an IndexScroller over its rows and feeds it size, adapter and touch events
 * while one exists. setFastScrollEnabled(true) creates the scroller and false detaches and drops
 * it. Each touch goes to the scroller first; otherwise a lazily built gesture detector calls show
 * on a fling, and the list scrolls as usual. Search mode hides the scroller's drawing only.
 */
package com.bx.scan.bugoo.template.compute.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.alphaindex.IndexScroller;

/**
 * 显示通讯录仿ios的侧边栏
 */
public class ContactListView extends ListView {

    /**
     * Returned by isFastScrollEnabled in place of the platform's fast-scroll state.
     */
    public boolean fastScrollEnabled = false;
    public IndexScroller scroller = null;
    public GestureDetector gestureDetector = null;
    /**
     * While true, draw skips the scroller, but touches still reach it.
     */
    public boolean inSearchMode = false;
    /**
     * Read only in initScroller, so a change takes effect only when a new scroller is created.
     */
    public boolean alignRight = false;

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ContactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super so the index sits on top of the rows.
        if (inSearchMode == false && scroller != null) {
            scroller.draw(canvas);
        }
    }

    public IndexScroller getScroller() {
        return scroller;
    }


    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scroller != null) {
            scroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch sequence from child views, so all touches go through onTouchEvent
        // below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // If the scroller consumes the event, the list does not scroll for it.
        if (scroller != null && scroller.onTouchEvent(me)) {
            return true;
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    if (scroller != null) {
                        scroller.show();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        // The detector's result is ignored; the list's own handling always runs after it.
        gestureDetector.onTouchEvent(me);
        return super.onTouchEvent(me);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        // Enabling twice keeps the existing scroller; one created after setAdapter is not given
        // the adapter until setAdapter runs again.
        if (enabled) {
            if (scroller == null) {
                initScroller();
            }
        } else {
            if (scroller != null) {
                scroller.detach();
                scroller = null;
            }
        }
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;

    }

    public void initScroller() {
        scroller = new IndexScroller(getContext(), this);
        scroller.setAlignRight(alignRight);
        scroller.setAlwaysShow(true);
        scroller.setThumbColor(Color.parseColor("#959595"));
        scroller.setTrackColor(Color.parseColor("#FFFFFF"));
        // A right-aligned scroller is detached as soon as it is created; a left-aligned one is
        // shown.
        if (alignRight) {
            scroller.detach();
        } else {
            scroller.show();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (scroller != null) {
            scroller.setAdapter(adapter);
        }
    }

}

/*
 * Draws a column of section labels in a narrow track on one edge of the list and turns touches on
 * that track into list jumps. setAdapter supplies the indexer, and onSizeChanged sizes the track,
 * which stays empty until the first size arrives. draw and onTouchEvent do nothing until the
 * scroller is visible and an indexer is set.
 */
package app.alphaindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The alphabet index drawn down a side of a ContactListView: a touch on a letter scrolls the list to
 * that section, using the sections of the AlphaIndexAdapter shown.
 */
public class IndexScroller {
    private final ListView listView;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AlphaIndexer indexer;
    private boolean alignRight = true;
    private boolean visible;
    private int thumbColor;
    private int trackColor;
    private int width;
    private int height;
    private final RectF track = new RectF();

    public IndexScroller(Context context, ListView listView) {
        this.listView = listView;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
        updateTrack();
    }

    public void setAlwaysShow(boolean alwaysShow) {
        // Passing false leaves visibility as it was; only detach hides the track.
        if (alwaysShow) visible = true;
    }

    public void setThumbColor(int color) {
        thumbColor = color;
    }

    public void setTrackColor(int color) {
        trackColor = color;
    }

    public void show() {
        visible = true;
        listView.invalidate();
    }

    public void detach() {
        visible = false;
        listView.invalidate();
    }

    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // An adapter of any other type clears the indexer, which switches drawing and touch
        // handling off.
        indexer = adapter instanceof AlphaIndexAdapter ? ((AlphaIndexAdapter) adapter).getIndexer() : null;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        updateTrack();
    }

    private void updateTrack() {
        // The track is 20 dp wide and spans the full height; at density 2 and width 720, a
        // right-aligned track runs from 680 to 720.
        float trackWidth = 20 * density;
        float left = alignRight ? width - trackWidth : 0;
        track.set(left, 0, left + trackWidth, height);
    }

    public void draw(Canvas canvas) {
        if (!visible || indexer == null) return;
        paint.setColor(trackColor);
        canvas.drawRect(track, paint);
        Object[] sections = indexer.getSections();
        float step = track.height() / sections.length;
        paint.setColor(thumbColor);
        // Labels take 80% of a slot, capped at 12 dp: 27 labels over a 540 px track give 20 px
        // slots and 16 px text.
        paint.setTextSize(Math.min(step * 0.8f, 12 * density));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), track.centerX(), track.top + step * (i + 0.8f), paint);
        }
    }

    /** Handles a touch on the track: scrolls to the touched letter's section. */
    public boolean onTouchEvent(MotionEvent event) {
        if (!visible || indexer == null || !track.contains(event.getX(), event.getY())) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int count = indexer.getSections().length;
            // Touch height maps linearly onto sections, so y 100 in a 540 px track with 27
            // sections gives 5; the clamp below keeps edge touches in range.
            int section = (int) ((event.getY() - track.top) / track.height() * count);
            int position = indexer.getPositionForSection(Math.max(0, Math.min(count - 1, section)));
            // A -1 start, which empty leading sections have, is ignored; adding the header count
            // turns the adapter position into a list position.
            if (position >= 0) listView.setSelection(position + listView.getHeaderViewsCount());
        }
        return true;
    }
}

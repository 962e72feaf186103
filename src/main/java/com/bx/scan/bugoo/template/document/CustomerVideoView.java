/*
 * A VideoView that reads a file's width, height and rotation when a path is set, swapping width
 * and height for 90 or 270 degrees. On its first size change it shrinks its own FrameLayout layout
 * params so the video fits inside the view. setVideoPath must come before that first size change,
 * because onSizeChanged records the view size only once.
 */
package com.bx.scan.bugoo.template.document;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class CustomerVideoView extends VideoView {

    /**
     * These stay 0 if reading metadata fails, which turns off the resize in onSizeChanged.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoRotation = 0;
    /**
     * Set on the first size change and kept after that, so later changes are ignored, including
     * the one caused by the new layout params.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;

    public CustomerVideoView(Context context) {
        this(context, null);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY, so the size comes from the
        // layout params and not from the video's aspect.
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewHeight > 0 && viewWidth > 0) {
            return;
        }
        viewHeight = h;
        viewWidth = w;
        int width = getVideoWidth();
        int height = getVideoHeight();
        if (width > 0 && height > 0) {
            Rect rect = computeRect(width, height, viewWidth, viewHeight);
            float rw = rect.width();
            float rh = rect.height();
            // The cast requires a FrameLayout parent; any other parent throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.height = (int) rh;
            params.width = (int) rw;
            setLayoutParams(params);
            requestLayout();
        }
    }

    @Override
    public void setVideoPath(String path) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoWidth = Integer.parseInt(width);
            videoHeight = Integer.parseInt(height);
            // Brings any angle into 0–359, e.g. -90 → (-90 + 360) % 360 = 270.
            videoRotation = ((Integer.parseInt(rotation) % 360) + 360) % 360;
            // For example, 1920x1080 rotated 90 is stored as 1080x1920.
            if (videoRotation == 90 || videoRotation == 270) {
                int tmp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = tmp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.setVideoPath(path);
    }

    // Scales the content size down to fit the view, keeping its aspect ratio
    public final Rect computeRect(int contentWidth, int contentHeight, int viewWidth, int viewHeight) {
        float width = 0;
        float height = 0;
        if (contentWidth <= viewWidth && contentHeight <= viewHeight) {
            width = contentWidth;
            height = contentHeight;
        }
        if (contentWidth > viewWidth && contentHeight <= viewHeight) {
            width = viewWidth;
            height = (float) contentHeight / contentWidth * width;
        }
        if (contentHeight > viewHeight && contentWidth <= viewWidth) {
            height = viewHeight;
            width = (float) contentWidth / contentHeight * height;
        }
        // After fitting the width the height may still overflow, hence the second pass: 4000x3000
        // in 1000x500 becomes 1000x750, then 666x500.
        if (contentHeight > viewHeight && contentWidth > viewWidth) {
            width = viewWidth;
            height = width * contentHeight / contentWidth;
            return computeRect((int) width, (int) height, viewWidth, viewHeight);
        }
        // Origin stays 0,0; only the width and height are used.
        Rect rect = new Rect();
        rect.right = (int) width;
        rect.bottom = (int) height;
        return rect;
    }

}

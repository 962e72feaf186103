// Stand-in for the Baidu OCR UI module's crop view (not served by any registry): shows the picture of
// a file and crops it to a frame (the whole picture until setCropRect), plus its EXIF helpers.
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

public class CropView extends ImageView {
    private Bitmap bitmap;
    private Rect cropRect;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the file's picture upright; null clears it. */
    public void setFilePath(String path) {
        cropRect = null;
        if (path == null) {
            bitmap = null;
            setImageBitmap(null);
            return;
        }
        Bitmap b = BitmapFactory.decodeFile(path);
        int degree = readPictureDegree(path);
        bitmap = b != null && degree != 0 ? rotateBitmap(b, degree) : b;
        setImageBitmap(bitmap);
    }

    /** The frame to crop, in picture pixels. */
    public void setCropRect(Rect rect) {
        cropRect = rect;
    }

    /** The picture inside the frame, or null when none is shown. */
    public Bitmap crop() {
        if (bitmap == null) return null;
        Rect r = cropRect != null ? new Rect(cropRect) : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return null;
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** The rotation the file's EXIF orientation asks for (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}

package app.calc.api;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Implementations supply the text shown for a key.
 */
public interface Key {
    String getLabel();

    /** Shows the image at uri (a flag) in view. */
    static void loadImage(Activity activity, Uri uri, ImageView view) {
        Glide.with(activity).load(uri).into(view);
    }
}

// Stand-in for the image resizer (not served here): brings a picture within the given width, height
// (px) and size (KB) with the Luban stand-in once started.
package resizer.image.core;

import android.content.Context;

import compressor.image.core.ImageCompressor;

import java.io.File;

public class ImageResizer extends ImageCompressor {
    private ImageResizer(Context context) {
        super(context);
    }

    public static ImageResizer with(Context context, File file) {
        ImageResizer resizer = new ImageResizer(context);
        resizer.setPath(file.getAbsolutePath());
        return resizer;
    }

    public ImageResizer setMaxWidth(int px) {
        return this;
    }

    public ImageResizer setMaxHeight(int px) {
        return this;
    }

    public ImageResizer setMaxSize(int kb) {
        return this;
    }
}

// Stand-in for the image processor (not served here): the compressor under the name and setters the
// preview calls.
package imaging.media.scan;

import android.content.Context;

import compressor.image.core.ImageCompressor;
import imagecompress.core.listener.CompressCallback;

public class ImageProcessor {
    private final ImageCompressor compressor;

    private ImageProcessor(Context context) {
        compressor = ImageCompressor.with(context);
    }

    public static ImageProcessor getStringCallback(Context context) {
        return new ImageProcessor(context);
    }

    public void setImagePath(String path) {
        compressor.setPath(path);
    }

    public void setQuality(int quality) {
        compressor.setQuality(quality);
    }

    public void setCallback(CompressCallback callback) {
        compressor.setCallback(callback);
    }

    public void start() {
        compressor.start();
    }
}

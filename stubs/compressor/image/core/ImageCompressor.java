// Stand-in for the image compressor (not served here): compresses one picture with the Luban
// stand-in on a worker thread and reports to the callback on the main thread.
package compressor.image.core;

import android.content.Context;

import imagecompress.core.listener.CompressCallback;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;

public class ImageCompressor {
    protected final Context context;
    protected String path;
    protected int quality = 60;
    protected CompressCallback callback;

    protected ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor setPath(String path) {
        this.path = path;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        Luban.Builder builder = Luban.with(context).load(path).ignoreBy(quality >= 100 ? Integer.MAX_VALUE / 1024 : 100)
                .setCompressListener(new OnCompressListener() {
                    @Override public void onStart() { if (callback != null) callback.onStart(); }
                    @Override public void onSuccess(File file) { if (callback != null) callback.onSuccess(file); }
                    @Override public void onError(Throwable e) { if (callback != null) callback.onError(e); }
                });
        new Thread(builder::launch).start();
    }
}

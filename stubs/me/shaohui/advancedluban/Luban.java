// Stand-in for AdvancedLuban's image compressor (me.shaohui.advancedluban, not served by a registry):
// each picture is decoded scaled down so its longer side is at most the gear's limit, and written as a
// JPEG into the app's cache; the work runs on its own thread and the listener is called on the main thread.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class Luban {
    public static final int THIRD_GEAR = 3;
    public static final int CUSTOM_GEAR = 4;

    private final File cacheDir;
    private final List<File> files;
    private int gear = THIRD_GEAR;

    private Luban(Context context, List<File> files) {
        this.cacheDir = new File(context.getCacheDir(), "luban");
        this.files = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, new ArrayList<>(files));
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** The size (KB) CUSTOM_GEAR aims for; not applied here. */
    public Luban setMaxSize(int size) {
        return this;
    }

    /** The height CUSTOM_GEAR keeps within; not applied here (the gear's own limit is). */
    public Luban setMaxHeight(int height) {
        return this;
    }

    /** The width CUSTOM_GEAR keeps within; not applied here (the gear's own limit is). */
    public Luban setMaxWidth(int width) {
        return this;
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        work(results -> listener.onSuccess(results.get(0)), listener::onError);
    }

    public void launch(OnMultiCompressListener listener) {
        listener.onStart();
        work(listener::onSuccess, listener::onError);
    }

    private void work(Consumer<List<File>> done, Consumer<Throwable> failed) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                List<File> results = new ArrayList<>();
                for (File file : files) results.add(compressOne(file));
                main.post(() -> done.accept(results));
            } catch (Throwable e) {
                main.post(() -> failed.accept(e));
            }
        }).start();
    }

    private File compressOne(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + file);
        int limit = gear == CUSTOM_GEAR ? 1920 : 1280;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > limit) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) throw new IOException("cannot decode " + file);
        cacheDir.mkdirs();
        File out = new File(cacheDir, System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
        }
        return out;
    }
}

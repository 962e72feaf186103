// Stand-in for the image compressor's callback (the compressor library is not served here).
package imagecompress.core.listener;

import java.io.File;

public interface CompressCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

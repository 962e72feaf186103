// Stand-in for the image compressor's callback (the compressor library is not served here).
package compressor.core.listener;

import java.io.File;

public interface CompressResultCallback extends imagecompress.core.listener.CompressCallback {
}

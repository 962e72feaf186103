// Stand-in for AdvancedLuban's several-file listener (me.shaohui.advancedluban, not served by a registry).
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {
    void onStart();

    void onSuccess(List<File> files);

    void onError(Throwable e);
}

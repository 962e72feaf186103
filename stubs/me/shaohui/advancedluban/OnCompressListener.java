// Stand-in for AdvancedLuban's single-file listener (me.shaohui.advancedluban, not served by a registry).
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

package listen.core.event.source.listener;

import androidx.annotation.NonNull;

import listen.core.event.source.storage.AppStorage;

/**
 *
 * @see EventSource
 */
public interface EventSink {

    /**
     * source storage is on changed
     *
     * @param storage the storage on changed
     */
    void onStorageReady(@NonNull AppStorage storage);
}

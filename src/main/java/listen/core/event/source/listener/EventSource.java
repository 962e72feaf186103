package listen.core.event.source.listener;

import androidx.annotation.NonNull;

import listen.core.event.source.storage.AppStorage;

/**
 *
 * @see EventSink
 */
public interface EventSource {

    /**
     * source storage is on changed
     *
     * @param storage the storage on changed
     */
    void onStorageChanged(@NonNull AppStorage storage);
}

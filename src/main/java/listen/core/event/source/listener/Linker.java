/*
 * Declares one link step that takes the previous storage plus head and tail nodes; its RestrictTo
 * annotation is a lint hint that limits callers, not a run-time check.
 */
package listen.core.event.source.listener;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import listen.core.event.source.link.LinkNode;
import listen.core.event.source.storage.AppStorage;

public interface Linker {

    /**
     *
     * @param head the first
     * @param tail the second
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void link(@NonNull AppStorage lastStorage, @NonNull LinkNode head, @NonNull LinkNode tail);
}

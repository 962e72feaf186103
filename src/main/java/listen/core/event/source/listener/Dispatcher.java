/*
 * Combines the storage ready and changed callbacks and the link step into one listener type, and
 * adds callbacks for link updates, scrolls, toggles and ranges, and for items that are changed,
 * moved, swapped or transformed.
 */
package listen.core.event.source.listener;

import listen.core.event.source.storage.ImageItem;
import listen.core.event.source.storage.StorageLink;

public interface Dispatcher extends CombinedListener, Linker {
    /**
     * @param link the link
     */
    void onLinkerUpdate(StorageLink link, boolean isTail, float previews, int previewsW, int previewsH, int dur);

    void onLinkerScroll(StorageLink link, int oldScroll, int newScroll);

    void onLinkerToggled(StorageLink link, boolean available);

    void onItemChanged(ImageItem item, boolean newItem);

    void onItemMoved(ImageItem item, int oldPos, int newPos);

    /**
     * Has the same signature as onItemMoved.
     */
    void onItemSwapped(ImageItem item, int oldPos, int newPos);

    void onLinkerRange(StorageLink link, int start, int end);

    void onItemTransform(ImageItem item, boolean isTail, float horizon, int previewsW, int previewX, int previewY);
}

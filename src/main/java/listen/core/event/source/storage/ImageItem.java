package listen.core.event.source.storage;

/** One of the storage parts that the listeners of listen.core.event.source.listener are told about. */
public interface ImageItem {
}

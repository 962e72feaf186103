package listen.core.event.source.storage;

/** A storage that the listeners of listen.core.event.source.listener are told about. */
public interface AppStorage {
}

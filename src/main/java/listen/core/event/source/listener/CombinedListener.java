package listen.core.event.source.listener;

/**
 *
 * @see EventSink
 * @see EventSource
 */
public interface CombinedListener extends EventSink, EventSource {

}

/*
 * Callback that reports a flag's availability before and after a change.
 */
package listen.core.event.source.listener;

public interface FlagListener {
    void onFlagChanged(boolean availableBefore, boolean availableAfter);
}

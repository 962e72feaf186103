/*
 * Maps each LazyThreadSafetyMode ordinal to a fixed case number for use by switch statements.
 */
package app.mode;

import kotlin.LazyThreadSafetyMode;

/**
 * Ordinal lookup table for switches over {@link LazyThreadSafetyMode}.
 */
public final class LazyModeMap {
    public static final int[] LAZY_MODE_SWITCH_MAP = new int[LazyThreadSafetyMode.values().length];

    static {
        // The numbers start at 1, so a 0 in the array marks an ordinal that has no entry.
        LAZY_MODE_SWITCH_MAP[LazyThreadSafetyMode.SYNCHRONIZED.ordinal()] = 1;
        LAZY_MODE_SWITCH_MAP[LazyThreadSafetyMode.PUBLICATION.ordinal()] = 2;
        LAZY_MODE_SWITCH_MAP[LazyThreadSafetyMode.NONE.ordinal()] = 3;
    }
}

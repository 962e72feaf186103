package app.mode;

import kotlin.LazyThreadSafetyMode;

/**
 * Ordinal lookup table for switches over {@link Mode}.
 */
public final class LazyModeMap {
    /**
     * Unlisted constants keep the array default 0, which is distinct from the assigned values 1 to
     * 3.
     */
    public static final int[] $SwitchMap$mode$Mode = new int[LazyThreadSafetyMode.values().length];

    static {
        $SwitchMap$mode$Mode[LazyThreadSafetyMode.SYNCHRONIZED.ordinal()] = 1;
        $SwitchMap$mode$Mode[LazyThreadSafetyMode.PUBLICATION.ordinal()] = 2;
        $SwitchMap$mode$Mode[LazyThreadSafetyMode.NONE.ordinal()] = 3;
    }
}

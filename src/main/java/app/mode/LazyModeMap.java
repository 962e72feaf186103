package app.mode;

/**
 * Ordinal lookup table for switches over {@link Mode}.
 */
public final class LazyModeMap {
    /**
     * Unlisted constants keep the array default 0, which is distinct from the assigned values 1 to
     * 3.
     */
    public static final int[] $SwitchMap$mode$Mode = new int[Mode.values().length];

    static {
        $SwitchMap$mode$Mode[Mode.SYNCHRONIZED.ordinal()] = 1;
        $SwitchMap$mode$Mode[Mode.PUBLICATION.ordinal()] = 2;
        $SwitchMap$mode$Mode[Mode.NONE.ordinal()] = 3;
    }
}

package app.lookup.core.table;

/** Range 1 of CharLookup's tables (see CardTypeItem). */
public final class MiddleRangeTable {
    public static final byte[] bits = CardTypeItem.bits[1];
    public static final byte[] values = CardTypeItem.values[1];

    private MiddleRangeTable() {
    }
}

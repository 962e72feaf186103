package app.lookup.core.table;

/** Range 2 of CharLookup's tables (see CardTypeItem). */
public final class UpperRangeTable {
    public static final byte[] bits = CardTypeItem.bits[2];
    public static final byte[] values = CardTypeItem.values[2];

    private UpperRangeTable() {
    }
}

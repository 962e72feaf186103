package app.lookup.core.table;

/** Range 2 of CharLookup's tables (see PinyinTables). */
public final class UpperRangeTable {
    public static final byte[] bits = PinyinTables.bits[2];
    public static final byte[] values = PinyinTables.values[2];

    private UpperRangeTable() {
    }
}

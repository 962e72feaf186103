package app.lookup.core.table;

/** Range 1 of CharLookup's tables (see PinyinTables). */
public final class MiddleRangeTable {
    public static final byte[] bits = PinyinTables.bits[1];
    public static final byte[] values = PinyinTables.values[1];

    private MiddleRangeTable() {
    }
}

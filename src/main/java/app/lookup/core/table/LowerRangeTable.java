package app.lookup.core.table;

/** Range 0 of CharLookup's tables (see PinyinTables). */
public final class LowerRangeTable {
    public static final byte[] bits = PinyinTables.bits[0];
    public static final byte[] values = PinyinTables.values[0];

    private LowerRangeTable() {
    }
}

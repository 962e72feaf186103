package app.lookup.core.table;

/** 汉字转拼音 */
public final class CharLookup {

    // low 8 bits come from values, the 9th bit from the packed bits array
    public static short lookup(byte[] bits, byte[] values, int i) {
        // Byte index and bit position of the ninth bit; e.g. i=10 reads bits[1] with bitMasks[2].
        int byteIndex = i / 8;
        int bitIndex = i % 8;
        short s = (short) (values[i] & 0xFF);
        return 0 != (bits[byteIndex] & PinyinTables.bitMasks[bitIndex]) ? (short) (s|=0x100) : s;
    }

    public static String toPinyin(char c) {
        if (isChinese(c)) {
            if ('〇' == c) return "LING";
            int idx = getIndex(c);
            return PinyinTables.pinyins[idx];
        } else {
            return String.valueOf(c);
        }
    }

    // the index table is split into three parts of 7000 chars each
    public static int getIndex(char c) {
        // Offset from U+4E00: 0–6999 use the first table, 7000–13999 the second, and the rest the
        // third, rebased by 14000.
        int offset = c - 0x4E00;
        if (0 <= offset && offset < 7000) return lookup(LowerRangeTable.bits, LowerRangeTable.values, offset);
        if (7000 <= offset && offset < 14000) return lookup(MiddleRangeTable.bits, MiddleRangeTable.values, offset - 7000);
        offset -= 14000;
        return lookup(UpperRangeTable.bits, UpperRangeTable.values, offset);
    }

    public static boolean isChinese(char c) {
        // 〇 lies outside U+4E00–U+9FA5, so it is matched separately; an index of 0 means no
        // reading.
        return ('\u4E00' <= c && c <= '\u9FA5' && getIndex(c) > 0) || '〇' == c;
    }
}

/*
 * Fills every table in one static initializer, which runs on first use of the class, such as when
 * LowerRangeTable reads bits[0]. A reading gets its index the first time it appears, so pinyins
 * holds no duplicates.
 */
package app.lookup.core.table;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CharLookup's tables, built once from pinyin4j's readings: pinyins lists each reading (index 0 is
 * "no reading"), and every character U+4E00..U+9FA5 gets a 9-bit index into it, stored as a low
 * byte (values) and a ninth bit (bits, bitMasks) in three ranges of 7000 characters.
 */
public final class PinyinTables {
    public static final byte[] bitMasks = {1, 2, 4, 8, 16, 32, 64, (byte) 128};
    public static final String[] pinyins;
    static final byte[][] bits = new byte[3][];
    static final byte[][] values = new byte[3][];

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        List<String> names = new ArrayList<>();
        names.add("");
        Map<String, Integer> index = new HashMap<>();
        // U+4E00..U+9FA5 is 20902 characters, so the ranges hold 7000, 7000 and 6902 entries, and
        // their bit arrays hold 875, 875 and 863 bytes.
        int total = 0x9FA5 - 0x4E00 + 1;
        for (int r = 0; r < 3; r++) {
            int size = Math.min(7000, total - r * 7000);
            values[r] = new byte[size];
            bits[r] = new byte[(size + 7) / 8];
        }
        for (int i = 0; i < total; i++) {
            String reading = null;
            try {
                // When a character has several readings, only the first is kept. If there is none,
                // or the lookup fails, the character keeps index 0.
                String[] all = PinyinHelper.toHanyuPinyinStringArray((char) (0x4E00 + i), format);
                if (all != null && all.length > 0) reading = all[0];
            } catch (Exception ignored) {
            }
            int idx = 0;
            if (reading != null) {
                Integer known = index.get(reading);
                if (known == null) {
                    known = names.size();
                    names.add(reading);
                    index.put(reading, known);
                }
                idx = known;
            }
            // Character 7003 lands in range 1 at slot 3, and its ninth bit is mask 8 in
            // bits[1][0].
            int r = i / 7000, k = i % 7000;
            // The cast keeps only the low 8 bits, so index 300 is stored as 44, with its ninth bit
            // set below.
            values[r][k] = (byte) idx;
            if (idx > 0xFF) bits[r][k / 8] |= bitMasks[k % 8];
        }
        pinyins = names.toArray(new String[0]);
    }

    private PinyinTables() {
    }
}

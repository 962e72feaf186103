/*
 * Maps positions in a sorted item list to the sections "#" and A–Z for an Android SectionIndexer.
 * The constructor records the item count and builds positions, the first list index of each
 * section, from the first character of each item's full name. The lookup methods then answer from
 * that array with binary searches. Those searches need positions to be non-decreasing, which holds
 * only if the items arrive ordered by section.
 */
package app.alphaindex;

import android.widget.SectionIndexer;

import app.core.ui.main.model.data.bean.IndexedItem;

import java.util.Arrays;
import java.util.List;

public class AlphaIndexer implements SectionIndexer {
    /**
     * Shared by all instances; an index into this array is the section number used throughout the
     * class.
     */
    public static String[] sections = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    // Section index for keys that match no letter (defaults to 0, the "#" section)
    public static int notFound;
    public int count;
    /**
     * One entry per section: the index of its first item, or for an empty section the start of the
     * nearest earlier section, or -1 if none came before.
     */
    public int[] positions;

    public AlphaIndexer(List<IndexedItem> items) {
        this.count = items.size();
        buildPositions(items);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections give -1, and so do empty sections that come before any item's
        // section.
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        return this.positions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= this.count) {
            return -1;
        }
        // On a miss, -index - 2 gives a section with the last start below position. Empty sections
        // repeat the start before them, so the first section with that start is the item's own.
        // With positions {0, 0, 3}, position 2 gives -3, so section 1, then section 0.
        int index = Arrays.binarySearch(this.positions, position);
        int section = index >= 0 ? index : -index - 2;
        while (section > 0 && this.positions[section - 1] == this.positions[section]) {
            section--;
        }
        return section;
    }

    public int getSectionIndex(String pinyin) {
        if (pinyin == null) {
            return notFound;
        }
        // Only the first non-blank character counts: "beijing" gives "B", section 1, and a digit
        // or other symbol falls through to notFound.
        String firstChar = pinyin.trim();
        if (firstChar.length() == 0) {
            return notFound;
        }

        String str = String.valueOf(firstChar.charAt(0)).toUpperCase();
        int size = sections.length;
        for (int i = 0; i < size; i++) {
            if (sections[i].equals(str)) {
                return i;
            }
        }

        return notFound;
    }

    public boolean isSectionStart(int position) {
        // A position starts a section when it equals some section's recorded start; with positions
        // {0, 0, 3}, only 0 and 3 are starts.
        return Arrays.binarySearch(this.positions, position) > -1;
    }

    public String getSectionLabel(String pinyin) {
        // Unmatched keys map to notFound, so items whose key begins with a non-letter get the "#"
        // label.
        return sections[getSectionIndex(pinyin)];
    }

    public void buildPositions(List<IndexedItem> items) {
        int sectionCount = sections.length;
        this.positions = new int[sectionCount];
        Arrays.fill(this.positions, -1);
        int position = 0;
        for (IndexedItem i : items) {
            int sectionIndex = getSectionIndex(i.getFullName());
            // Only the first item of each section sets its start, so later items with the same
            // letter leave it unchanged.
            if (this.positions[sectionIndex] == -1) {
                this.positions[sectionIndex] = position;
            }
            position++;
        }
        // Empty sections take the start of the previous section: items A, A, C give # = -1, A = 0,
        // B = 0, C = 2 and D through Z = 2.
        int prevPosition = -1;
        for (int i2 = 0; i2 < sectionCount; i2++) {
            if (this.positions[i2] == -1) {
                this.positions[i2] = prevPosition;
            }
            prevPosition = this.positions[i2];
        }
    }
}

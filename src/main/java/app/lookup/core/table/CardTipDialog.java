package app.lookup.core.table;

/** Range 0 of CharLookup's tables (see CardTypeItem). */
public final class CardTipDialog {
    public static final byte[] bits = CardTypeItem.bits[0];
    public static final byte[] values = CardTypeItem.values[0];

    private CardTipDialog() {
    }
}

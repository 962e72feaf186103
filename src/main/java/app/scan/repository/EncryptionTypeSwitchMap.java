package app.scan.repository;

import com.bx.scan.bugoo.template.scan.ScanGenerateQrActivity;

/**
 * Maps each Wi-Fi encryption type of the QR generator to its case index in a switch.
 */
public final class EncryptionTypeSwitchMap {
    /**
     * Sized to the enum's constant count so every ordinal has a slot; any constant not set below
     * stays 0, which is none of the case indexes 1 to 4.
     */
    public static final int[] CASE_INDEX = new int[ScanGenerateQrActivity.EncryptionType.values().length];

    static {
        // Ordinals are read when the class loads, so reordering the enum keeps each constant's
        // case index.
        CASE_INDEX[ScanGenerateQrActivity.EncryptionType.WEP.ordinal()] = 1;
        CASE_INDEX[ScanGenerateQrActivity.EncryptionType.WPA.ordinal()] = 2;
        CASE_INDEX[ScanGenerateQrActivity.EncryptionType.WPA3.ordinal()] = 3;
        CASE_INDEX[ScanGenerateQrActivity.EncryptionType.NONE.ordinal()] = 4;
    }
}

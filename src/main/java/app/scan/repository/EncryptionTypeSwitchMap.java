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
    public static final int[] $SwitchMap$com$bx$scan$bugoo$template$scan$ScanGenerateQrActivity$EncryptionType = new int[ScanGenerateQrActivity.EncryptionType.values().length];

    static {
        // Ordinals are read when the class loads, so reordering the enum keeps each constant's
        // case index.
        $SwitchMap$com$bx$scan$bugoo$template$scan$ScanGenerateQrActivity$EncryptionType[ScanGenerateQrActivity.EncryptionType.WEP.ordinal()] = 1;
        $SwitchMap$com$bx$scan$bugoo$template$scan$ScanGenerateQrActivity$EncryptionType[ScanGenerateQrActivity.EncryptionType.WPA.ordinal()] = 2;
        $SwitchMap$com$bx$scan$bugoo$template$scan$ScanGenerateQrActivity$EncryptionType[ScanGenerateQrActivity.EncryptionType.WPA3.ordinal()] = 3;
        $SwitchMap$com$bx$scan$bugoo$template$scan$ScanGenerateQrActivity$EncryptionType[ScanGenerateQrActivity.EncryptionType.NONE.ordinal()] = 4;
    }
}

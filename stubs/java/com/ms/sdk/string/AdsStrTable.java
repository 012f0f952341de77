// Stand-in for MsSDK's AdsStrTable: the SDK's user-facing texts.
package com.ms.sdk.string;

public class AdsStrTable {
    private static final String[] TEXTS = {"No video is ready"};

    // Re-reads the table; false when some text is empty.
    public static boolean freshValues() {
        for (String text : TEXTS) {
            if (text.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}

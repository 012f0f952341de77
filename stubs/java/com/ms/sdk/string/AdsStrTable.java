// Stand-in for MsSDK's AdsStrTable: the SDK's user-facing texts in the device language.
package com.ms.sdk.string;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdsStrTable {
    private static final String[][] EN = {{"video_not_ready", "No video is ready"}};
    private static final String[][] ZH = {{"video_not_ready", "暂无可播放的视频"}};
    private static volatile Map<String, String> values = toMap(EN);

    // Re-reads the table for the current language; false when some text is empty.
    public static boolean freshValues() {
        String[][] table = "zh".equals(Locale.getDefault().getLanguage()) ? ZH : EN;
        values = toMap(table);
        for (String text : values.values()) {
            if (text.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static String get(String key) {
        String text = values.get(key);
        return text == null ? key : text;
    }

    private static Map<String, String> toMap(String[][] table) {
        Map<String, String> map = new HashMap<>();
        for (String[] entry : table) {
            map.put(entry[0], entry[1]);
        }
        return map;
    }
}

// Stand-in for the Hola analytics SDK's HolaAnalysis: logs events under "HolaAnalysis".
package com.hola.sdk;

import android.content.Context;
import android.util.Log;

public class HolaAnalysis {
    public static void log(Context context, String event, String param) {
        Log.i("HolaAnalysis", "log " + event + " " + param);
    }
}

// Stand-in for the game's native code (the cocos2d-x C++ side) under Robolectric: each JNI call is recorded with its arguments and logged.
package gamenative;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeCalls {
    public static final String TAG = "GameNative";
    /** Each call as name(arg1, arg2), in the order the game received them. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private NativeCalls() {
    }

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
        Log.i(TAG, call.toString());
    }
}

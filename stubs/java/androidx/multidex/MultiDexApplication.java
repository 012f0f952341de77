// Stand-in for androidx.multidex's MultiDexApplication: a plain Application (the runtime loads every dex itself).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

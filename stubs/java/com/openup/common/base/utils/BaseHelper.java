// Stand-in for the openup base library's BaseHelper: runs a task on its own worker thread.
package com.openup.common.base.utils;

import com.openup.common.RunWrapper;
import com.openup.common.tool.LogHelper;

public class BaseHelper {
    public static void runOnWorkThread(RunWrapper task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                LogHelper.cpLogE(task.getName() + " failed: " + e);
            }
        }, task.getName());
        thread.setDaemon(true);
        thread.start();
    }
}

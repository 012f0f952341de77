/*
 * Timer task that moves to the main handler, then reloads MetaInfo into AppRuntime and refreshes
 * the updater.
 */
package com.calmenex.components;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {

    @Override
    public final void run() {
        AppRuntime.mainHandler.post(RefreshTask::refresh);
    }

    public static final void refresh() {
        AppRuntime.metaInfo = MetaInfo.load();
        AppRuntime.updater.refresh();
    }

}

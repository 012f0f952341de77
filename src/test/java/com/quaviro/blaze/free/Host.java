package com.quaviro.blaze.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.es.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a launch, shared by the start and the tests.
 */
public final class Host {
    private Host() {
    }

    /** Starts AppActivity with this intent as the home screen does and runs its start-up chain. */
    public static AppActivity startAppActivity(Intent intent) {
        AppActivity appActivity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        runLooper();
        return appActivity;
    }

    /** Launches from the home screen and starts GameActivity with the intent the start-up chain sent. */
    public static GameActivity launch(Intent launcher) {
        Intent gameIntent = shadowOf(startAppActivity(launcher)).getNextStartedActivity();
        if (gameIntent == null) {
            throw new AssertionError("the start-up chain did not start GameActivity");
        }
        GameActivity gameActivity = Robolectric.buildActivity(GameActivity.class, gameIntent).setup().get();
        runLooper();
        return gameActivity;
    }

    public static GameActivity launch() {
        return launch(launcherIntent());
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs what is posted to the main looper (the start-up chain, GL events, SDK callbacks). */
    public static void runLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The messages logged under this tag so far. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}

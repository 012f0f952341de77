/*
 * Checks how AppActivity handles an intent carrying an "id" extra. When it starts on top of a
 * running game, it logs T0I with the id and finishes without starting anything, but only for a
 * non-launcher intent. On a cold start it forwards the id to GameActivity, which logs it on
 * creation and logs again for each new intent.
 */
package com.quaviro.blaze.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.es.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    /** Starts AppActivity into the task of the running game, as a tap or a second launch does. */
    private static AppActivity relaunch(Intent intent) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
        // The flag is set before setup(), so it is already in place when onCreate runs.
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.setup().get();
    }

    @Test
    public void tapWhileTheGameRunsLogsTheIdAndALauncherIntentDoesNot() {
        Host.launch();
        AppActivity tapped = relaunch(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("id", "m7"));
        assertTrue(Host.logs("ALYAnalysis").contains("log T0I m7"));
        assertTrue(tapped.isFinishing());
        // Null means the tap started no second GameActivity.
        assertNull(shadowOf(tapped).getNextStartedActivity());

        AppActivity home = relaunch(Host.launcherIntent().putExtra("id", "m8"));
        assertTrue(home.isFinishing());
        assertFalse(String.join("\n", Host.logs("ALYAnalysis")).contains("T0I m8"));
    }

    @Test
    public void coldStartHandsTheIdToTheGameAndNewIntentsLogTheirs() {
        AppActivity tapped = Host.startAppActivity(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("id", "m9"));
        Intent gameIntent = shadowOf(tapped).getNextStartedActivity();
        assertEquals("m9", gameIntent.getStringExtra("id"));
        // Without Play services no token is fetched.
        assertTrue(Host.logs("FirebaseService").isEmpty());

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, gameIntent).setup();
        assertTrue(Host.logs("ALYAnalysis").contains("log T0I m9"));
        // newIntent delivers the intent to the GameActivity already created, through onNewIntent,
        // rather than building a new activity.
        game.newIntent(new Intent().putExtra("id", "m10"));
        assertTrue(Host.logs("ALYAnalysis").contains("log T0I m10"));
    }
}

/*
 * Checks the home-screen launch path. AppActivity runs its start-up chain, forwards the launcher
 * intent's extras to GameActivity and finishes, and the chain's steps show up in the ESAnalysis,
 * ALYAnalysis and FirebaseAnalytics logs. The second test installs a Play services package so that
 * the Firebase step, which the first test expects to be skipped, runs as well.
 */
package com.quaviro.blaze.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.es.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchRunsTheStartUpChainAndStartsTheGame() {
        Intent launcher = Host.launcherIntent().putExtra("campaign", "spring");
        AppActivity appActivity = Host.startAppActivity(launcher);

        // getNextStartedActivity removes the intent it returns, so this is the one start the chain
        // made, and a second call would not see it.
        Intent gameIntent = shadowOf(appActivity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), gameIntent.getComponent().getClassName());
        assertEquals("spring", gameIntent.getStringExtra("campaign"));
        assertTrue(appActivity.isFinishing());
        String esLog = String.join("\n", Host.logs("ESAnalysis"));
        assertTrue(esLog.contains("ESLOG_1=open_game"));
        assertTrue(esLog.contains("ESLOG_11=start_game_activity"));
        assertTrue(Host.logs("ALYAnalysis").contains("log T01"));
        assertTrue(Host.logs("FirebaseAnalytics").contains("logEvent T01 {}"));
        // Without Play services the Firebase step is skipped.
        assertFalse(esLog.contains("ESLOG_10"));
    }

    @Test
    public void withPlayServicesTheFirebaseStepRuns() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Registering a package under this name in Robolectric's package manager is the only setup
        // this test adds over the first one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        Host.launch();

        assertTrue(String.join("\n", Host.logs("ESAnalysis")).contains("ESLOG_10=init_firebase_sdk"));
        assertTrue(String.join("\n", Host.logs("ESAnalysis")).contains("ESLOG_17=init_over"));
        assertFalse(Host.logs("FirebaseApp").isEmpty());
        assertTrue(Host.logs("ALYAnalysis").contains("log T0G 0"));
    }
}

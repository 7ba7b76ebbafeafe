/*
 * Drives LoadActivity through Robolectric's paused main-looper clock. Each test builds the
 * activity with or without the storage permission already granted, advances the clock by whole
 * seconds, and checks whether an ad was shown and whether UnityPlayerActivity was started.
 * FreshApp's @Before first clears the ad manager's static instance and Unity Ads' initialised
 * flag, so each test starts with an uninitialised ad setup. The tests pin the timing: nothing
 * starts within five seconds, and the game has started by the sixth. After a late permission
 * answer, it takes two more seconds.
 */
package com.Zalterex.Template.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest extends FreshApp {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Grants before setup() so the permission is already held when the activity is created and
     * resumed. Without it the activity asks for the permission, as the last test expects.
     */
    private ActivityController<LoadActivity> launch(Intent intent, boolean storageGranted) {
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(LoadActivity.class, intent).setup();
    }

    /**
     * The paused looper runs only the tasks that fall due within the given seconds, so a test can
     * stop just before a delay ends and then just after it.
     */
    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * getNextStartedActivity also removes the intent it returns, so a later call sees the
     * following start or null.
     */
    private static Intent assertGameStarted(LoadActivity load) {
        Intent game = shadowOf(load).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(load.isFinishing());
        return game;
    }

    @Test
    public void launchShowsStartAdThenStartsGameWithExtras() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.Zalterex.Template.Base").putExtra("level", 3);
        LoadActivity load = launch(intent, true).get();
        assertEquals(View.VISIBLE, load.findViewById(R.id.loadingHolder).getVisibility());

        // Five seconds is short of the delay: no ad has been shown and no game has started. One
        // more second crosses it.
        runClock(5);
        assertFalse(load.adDisplayed);
        assertNull(shadowOf(load).getNextStartedActivity());

        runClock(1);
        assertTrue(load.adDisplayed);
        assertEquals(3, assertGameStarted(load).getIntExtra("level", 0));
    }

    @Test
    public void userLeftBeforeTheAdFinishesInsteadOfStartingGame() {
        ActivityController<LoadActivity> controller = launch(new Intent(), true);
        // Pausing before the delay ends makes the activity finish without showing the ad or
        // starting the game.
        controller.pause();
        runClock(6);
        assertFalse(controller.get().adDisplayed);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backToAppShowsBackToAppAdThenStartsGame() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT selects the back-to-app path, which logs under
        // INTERSTITIAL_BACK_AM and never under INTERSTITIAL_START_AM.
        LoadActivity load = launch(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT), true).get();
        runClock(6);
        assertFalse(ShadowLog.getLogsForTag("INTERSTITIAL_BACK_AM").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("INTERSTITIAL_START_AM").isEmpty());
        assertTrue(load.adDisplayed);
        assertGameStarted(load);
    }

    @Test
    public void permissionAnsweredThenResumeStartsGameAfterTwoSeconds() {
        ActivityController<LoadActivity> controller = launch(new Intent(), false);
        LoadActivity load = controller.get();
        assertEquals(STORAGE, shadowOf(load).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Reading it here removes it, so the later null checks only
        // see game starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(load).getNextStartedActivity().getAction());
        // While the request is unanswered, six seconds pass without the game starting or the
        // screen finishing.
        runClock(6);
        assertNull(shadowOf(load).getNextStartedActivity());
        assertFalse(load.isFinishing());

        // the permission dialog pauses the activity; the answer comes before it resumes
        controller.pause();
        load.onRequestPermissionsResult(200, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // After the granted answer and resume, one second is not enough; the game starts only once
        // a second second has passed.
        runClock(1);
        assertNull(shadowOf(load).getNextStartedActivity());
        runClock(1);
        assertGameStarted(load);
    }
}

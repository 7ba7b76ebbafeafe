package com.Zalterex.Template.Base;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start on Robolectric as the Android host (README: mvn -q test -Dtest=Launch).
 * Launches the manifest's MAIN/LAUNCHER activity, answers the storage permission with Allow,
 * runs the clock through the start ad and brings up the game screen, printing the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Robolectric's log goes to standard output, so the run prints the app's log.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The activity is looked up from the manifest's launcher entry, so a change there is
        // followed.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launching " + launcher.getComponent().getClassName());
        ActivityController<? extends Activity> load = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();

        // Setup ran onCreate, which asked for the permission. The first one requested is the one
        // answered.
        String asked = shadowOf(load.get()).getLastRequestedPermission().requestedPermissions[0];
        System.out.println("Permission asked: " + asked + ", answered Allow");
        // Granting before the result makes later permission checks agree with the answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real permission dialog pauses the activity, and the answer arrives before it resumes.
        load.pause();
        load.get().onRequestPermissionsResult(200, new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});
        load.resume();

        // The game starts between 5 and 6 s after launch (LoadActivityTest), so 7 s covers the
        // start ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // If no game was started this is null, and the next line throws NullPointerException.
        Intent game = shadowOf(load.get()).getNextStartedActivity();
        System.out.println("Started " + game.getComponent().getClassName() + "; loading screen finished: " + load.get().isFinishing());
        Robolectric.buildActivity(UnityPlayerActivity.class, game).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

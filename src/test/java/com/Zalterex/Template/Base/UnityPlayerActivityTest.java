/*
 * Covers UnityPlayerActivity as the host of the Unity game: its views, its banner, the actions the
 * game starts and the readiness it asks about, read back as the messages logged under the Unity
 * tag. Before each test the activity is built and the main looper idled, so the posted banner and
 * interstitial loads complete. The start-up messages are then saved in startMessages and the log
 * is cleared. InterstitialAd and UnityAds post their callbacks to the main looper, so startAction
 * idles it to run an action through to its last message.
 */
package com.Zalterex.Template.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest extends FreshApp {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;
    private List<String> startMessages;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        // Runs the posted load callbacks before the start-up messages are read.
        idle();
        startMessages = gameMessages();
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's call, then the ads it starts run to their end. */
    private void startAction(String name) {
        game.startAction(name);
        idle();
    }

    @Test
    public void gameScreenHostsUnityPlayerWithBannerAndAds() {
        // The Unity player must be the content view's first child, and constructing it sets
        // UnityPlayer.currentActivity to this activity.
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(game, UnityPlayer.currentActivity);
        assertTrue(game.dialog.isShowing());
        assertTrue(game.layout.getChildAt(0) instanceof AdView);
        assertTrue(UnityAds.isInitialized());
        assertTrue(FlurryAgent.isSessionActive());
        assertEquals(Arrays.asList("onCMSReady(true)", "TurnOnUserInteraction()"), startMessages);

        // Destroying the activity leaves no ad manager instance.
        controller.pause().stop().destroy();
        assertNull(WebelinxAdManager.getInstance());
    }

    @Test
    public void bannerHidesAndShows() {
        game.hideBanner();
        assertFalse(game.dialog.isShowing());
        game.showBanner("banner");
        assertTrue(game.dialog.isShowing());
    }

    @Test
    public void plainActionShowsInterstitialOnEveryFireRateCall() {
        // The first fireRate entry sets how many plain Ad calls make one interstitial. With 3,
        // calls 1 and 2 answer only AdDidWait(), and call 3 shows the ad, wrapping AdDidWait() in
        // TurnOffUserInteraction() and TurnOnUserInteraction().
        int fireRate = Integer.parseInt(game.getResources().getStringArray(R.array.fireRate)[0]);
        // the counter starts again after each ad
        for (int round = 0; round < 2; round++) {
            for (int call = 1; call < fireRate; call++) {
                startAction("Ad");
            }
            assertEquals(Collections.nCopies(fireRate - 1, "AdDidWait()"), gameMessages());
            ShadowLog.clear();
            startAction("Ad");
            assertEquals(Arrays.asList("TurnOffUserInteraction()", "AdDidWait()", "TurnOnUserInteraction()"), gameMessages());
            ShadowLog.clear();
        }
    }

    @Test
    public void saveWithoutInterstitialPlaysDefaultVideo() {
        // With no interstitial for Save, a Unity Ads video plays. Its finish is logged under
        // UNITY_ADS, and no TurnOnUserInteraction() follows.
        startAction("Save");
        assertEquals(Arrays.asList("TurnOffUserInteraction()", "AdDidWait()"), gameMessages());
        assertEquals("Finish DefaultVideo", ShadowLog.getLogsForTag("UNITY_ADS").get(0).msg);
        assertFalse(game.isFinishing());
    }

    @Test
    public void exitFinishesWhenTheVideoEndsOrAtOnceWithoutAdManager() {
        // Exit waits for the video's finish callback, which runs only when the looper idles.
        // Without an ad manager instance the activity finishes at once.
        game.startAction("Exit");
        assertFalse(game.isFinishing());
        idle();
        assertTrue(game.isFinishing());

        UnityPlayerActivity other = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        WebelinxAdManager.instance = null;
        other.startAction("Exit");
        assertTrue(other.isFinishing());
    }

    @Test
    public void rewardPlaysRewardedVideoThenAnswersTheReward() {
        startAction("Reward");
        // The reward amount from R.string.reward_amount is the RewardFinished argument, sent after
        // AdDidWait() and before interaction is turned back on.
        assertEquals(Arrays.asList("TurnOffUserInteraction()", "AdDidWait()",
                "RewardFinished(" + game.getString(R.string.reward_amount) + ")", "TurnOnUserInteraction()"), gameMessages());
    }

    @Test
    public void isActionLoadedAnswersReadyOrNotReady() throws Exception {
        game.isActionLoaded("Ad");
        game.isActionLoaded("Reward");
        // the interstitial shows on the fire rate's call and is not loaded again yet
        int fireRate = Integer.parseInt(game.getResources().getStringArray(R.array.fireRate)[0]);
        // The call that shows the interstitial uses it up, because show() clears the loaded flag
        // before its callbacks run.
        for (int call = 1; call <= fireRate; call++) {
            game.startAction("Ad");
        }
        // Runs one task at a time, at most ten, and stops once TurnOnUserInteraction() has been
        // logged. The ad is then checked after it closed but before a posted reload can complete.
        for (int task = 0; task < 10 && !gameMessages().contains("TurnOnUserInteraction()"); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        game.isActionLoaded("Ad");
        game.isActionLoaded("Save");
        // With Unity Ads marked uninitialised, isReady is false for every placement, so Share and
        // Reward answer NotReady.
        resetUnityAds();
        game.isActionLoaded("Share");
        game.isActionLoaded("Reward");
        // Without an ad manager instance, Ad answers NotReady as well.
        WebelinxAdManager.instance = null;
        game.isActionLoaded("Ad");
        List<String> results = new ArrayList<String>();
        for (String message : gameMessages()) {
            if (message.startsWith("isActionLoadedResult")) {
                results.add(message);
            }
        }
        assertEquals(Arrays.asList("isActionLoadedResult(Ready#Ad)", "isActionLoadedResult(Ready#Reward)",
                "isActionLoadedResult(NotReady#Ad)", "isActionLoadedResult(Ready#Save)",
                "isActionLoadedResult(NotReady#Share)", "isActionLoadedResult(NotReady#Reward)",
                "isActionLoadedResult(NotReady#Ad)"), results);
    }

    @Test
    public void nativeIdAndAlert() {
        game.getNativeId();
        // getNativeId answers with the value of R.string.nativeFB.
        assertEquals(Arrays.asList("NativeAdsResults(" + game.getString(R.string.nativeFB) + ")"), gameMessages());
        game.ShowAlert("Well done!");
        assertEquals("Well done!", ShadowToast.getTextOfLatestToast());
    }
}

package com.Zalterex.Template.Base;

import android.util.Log;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Base of the tests: each starts as a fresh app, and reads what the game was told. */
abstract class FreshApp {

    @Before
    public void freshApp() throws Exception {
        // Robolectric keeps static state between the tests of one run
        WebelinxAdManager.instance = null;
        resetUnityAds();
    }

    /** Unity Ads as before its initialisation. */
    static void resetUnityAds() throws Exception {
        // Unity Ads keeps this flag in a private static field, so only reflection can set it back.
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /** The messages the game was sent, as the Unity stand-in logged them: "method(arg)". */
    static List<String> gameMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only verbose lines with the "WebelinxCMS." prefix count. The prefix is cut off,
            // leaving "method(arg)".
            if (item.type == Log.VERBOSE && item.msg.startsWith("WebelinxCMS.")) {
                messages.add(item.msg.substring("WebelinxCMS.".length()));
            }
        }
        return messages;
    }
}

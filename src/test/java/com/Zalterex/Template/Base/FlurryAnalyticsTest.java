package com.Zalterex.Template.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Flurry keeps the context it was first started with for the whole JVM: this class holds one test,
 * and surefire gives each test class a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class FlurryAnalyticsTest extends FreshApp {

    /**
     * Flurry writes event and parameter names in base64 with no line breaks, so names are encoded
     * the same way, with NO_WRAP, before they are searched for.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Waits for Flurry's own threads to write the event, in its JSON frames with base64 names,
     * and returns the event's user parameters as Flurry wrote them.
     */
    private static String flurryParametersOf(File filesDir, String event) throws Exception {
        File current = new File(filesDir, ".fstreaming/fInProgress/currentFile");
        // Group 1 is the text inside the event's user-parameters object, with no braces between
        // the name and that object. It is empty for an event logged without parameters.
        Pattern frame = Pattern.compile("\"fl\\.event\\.name\":\"" + Pattern.quote(b64(event))
                + "\"[^{}]*\"fl\\.event\\.user\\.parameters\":\\{([^}]*)\\}");
        // 100 rounds of 100 ms give Flurry's threads about ten seconds before the test fails.
        for (int wait = 0; wait < 100; wait++) {
            // Runs the work Flurry posted to the main looper, so it can reach the file.
            shadowOf(Looper.getMainLooper()).idle();
            if (current.exists()) {
                // ISO_8859_1 maps every byte to one char, so no byte in the file can fail the
                // decoding.
                Matcher found = frame.matcher(new String(Files.readAllBytes(current.toPath()), StandardCharsets.ISO_8859_1));
                if (found.find()) {
                    return found.group(1);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Flurry did not record " + event);
    }

    @Test
    public void flurryLogsEventsWithAndWithoutParametersAndShares() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        game.flurryAnalytics("LevelDone|level|7|outfit|red");
        game.flurryAnalytics("MenuOpened");
        game.ShareToTwitter("shot.png", "Tweet");
        game.ShareToInstagram("shot.png", "Post");
        String parameters = flurryParametersOf(game.getFilesDir(), "LevelDone");
        assertTrue(parameters, parameters.contains("\"" + b64("level") + "\":\"" + b64("7") + "\""));
        assertTrue(parameters, parameters.contains("\"" + b64("outfit") + "\":\"" + b64("red") + "\""));
        assertEquals("", flurryParametersOf(game.getFilesDir(), "MenuOpened"));
        // Both shares log an event named after the network, with no parameters.
        assertEquals("", flurryParametersOf(game.getFilesDir(), "TWITTER"));
        assertEquals("", flurryParametersOf(game.getFilesDir(), "INSTAGRAM"));
    }
}

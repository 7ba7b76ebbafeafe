/*
 * Tests how UnityPlayerActivity shares and saves an image the game wrote. Shares are sent as SEND
 * intents whose stream is a FileProvider content URI, and the chooser's result is reported back to
 * the game. Twitter or Instagram missing gives a toast. Saving copies the image into a DCIM folder
 * named after the app and registers it with MediaStore. Before each test the FileProvider root
 * cache is emptied, a fresh activity is built, the bytes are written to its external files folder,
 * and the log is cleared, so gameMessages() holds only what the test itself caused.
 */
package com.Zalterex.Template.Base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSaveTest extends FreshApp {

    /**
     * Arbitrary bytes, compared byte for byte with what the content URI and the saved copy give
     * back.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private UnityPlayerActivity game;
    private File image;

    @Before
    public void startGame() throws Exception {
        // FileProvider keeps the roots of its authority from an earlier test, whose folders are gone
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        image = new File(game.getExternalFilesDir(null), "screenshot.png");
        Files.write(image.toPath(), IMAGE);
        // Drops the game messages logged while the activity started.
        ShadowLog.clear();
    }

    @Test
    public void shareToAllOpensChooserAndAnswersEachResult() throws Exception {
        game.ShareToAll(image.getPath(), "My nails");
        // The share goes through startActivityForResult with a chooser wrapping the SEND intent.
        // SHARE_REQUEST is the code the activity's result handling receives back.
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(UnityPlayerActivity.SHARE_REQUEST, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertOpensImage(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My nails", send.getStringExtra(Intent.EXTRA_TEXT));

        // Each result code becomes a message for the game: RESULT_OK gives SHARE_OK,
        // RESULT_CANCELED gives SHARE_CANCEL, and RESULT_FIRST_USER here gives SHARE_ERROR.
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_FIRST_USER, null);
        assertEquals(Arrays.asList("SaveToAllShared(SHARE_OK)", "SaveToAllShared(SHARE_CANCEL)",
                "SaveToAllShared(SHARE_ERROR)"), gameMessages());
    }

    private void assertSentTo(String packageName, String message) throws Exception {
        // Direct shares are read from the application's shadow, and their package pins the intent
        // to that one app.
        Intent send = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(packageName, send.getPackage());
        assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
        assertOpensImage(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A content URI of the app's FileProvider (file URIs crash startActivity from Android 7) that reads the image. */
    private void assertOpensImage(Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        // The authority must equal the package name. The resolver uses it to reach the app's
        // FileProvider when the stream is opened below.
        assertEquals(game.getPackageName(), uri.getAuthority());
        try (InputStream in = game.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(IMAGE, in.readAllBytes());
        }
    }

    @Test
    public void shareToTwitterAndInstagramSendTheImageThroughFileProvider() throws Exception {
        // addPackage makes the package manager report the app as installed. Without it the share
        // only shows a toast, as the next test shows.
        shadowOf(game.getPackageManager()).addPackage("com.twitter.android");
        shadowOf(game.getPackageManager()).addPackage("com.instagram.android");
        game.ShareToTwitter(image.getPath(), "Tweet");
        assertSentTo("com.twitter.android", "Tweet");
        game.ShareToInstagram(image.getPath(), "Post");
        assertSentTo("com.instagram.android", "Post");
    }

    @Test
    public void shareToAppsNotInstalledSaysSo() {
        game.ShareToTwitter(image.getPath(), "Tweet");
        assertEquals("Twitter not installed.", ShadowToast.getTextOfLatestToast());
        game.ShareToInstagram(image.getPath(), "Post");
        assertEquals("Instagram not installed.", ShadowToast.getTextOfLatestToast());
        // Neither missing app gets an intent started.
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }

    /**
     * A successful save reports the copy to the game as exactly one SetPath(path) message. The
     * regex keeps what lies between the brackets, so SetPath(/x/a.png) gives /x/a.png. Clearing
     * the log lets a second save be read on its own.
     */
    private File saveToSD() {
        game.SaveToSD(image.getPath(), "Saved");
        List<String> messages = gameMessages();
        ShadowLog.clear();
        assertEquals(1, messages.size());
        String path = messages.get(0).replaceAll("^SetPath\\((.*)\\)$", "$1");
        return new File(path);
    }

    @Test
    public void saveToSDCopiesIntoGalleryFolderThenSaysSavedWhenItExists() throws Exception {
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                game.getString(R.string.app_name));
        // The gallery folder, DCIM plus the app name, is absent at first, so the first save has to
        // create it.
        assertFalse(gallery.exists());
        File saved = saveToSD();
        assertEquals(gallery, saved.getParentFile());
        // The name is Image_, then eight digits, an underscore, six digits and .png.
        assertTrue(saved.getName().matches("Image_\\d{8}_\\d{6}\\.png"));
        assertArrayEquals(IMAGE, Files.readAllBytes(saved.toPath()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(game.getContentResolver()).getInsertStatements();
        // The copy is inserted into MediaStore's external images, with DATA set to its path.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(saved.getPath(), inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // No toast when the save had to create the folder.
        assertNull(ShadowToast.getLatestToast());

        // the folder exists now: the second save also says so
        File again = saveToSD();
        assertArrayEquals(IMAGE, Files.readAllBytes(again.toPath()));
        // Each save adds its own MediaStore insert, so two saves leave two.
        assertEquals(2, shadowOf(game.getContentResolver()).getInsertStatements().size());
        assertEquals("Image saved in gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToSDOfMissingImageSavesNothing() {
        // With the source deleted, neither save sends SetPath, inserts into MediaStore or shows a
        // toast, whether the folder had to be made or was already there.
        image.delete();
        game.SaveToSD(image.getPath(), "Saved"); // makes the gallery folder
        game.SaveToSD(image.getPath(), "Saved"); // finds it there
        assertTrue(gameMessages().isEmpty());
        assertTrue(shadowOf(game.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}

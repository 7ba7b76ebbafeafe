/*
 * Checks the game's local notifications through Robolectric's alarm and notification shadows.
 * sendNotification schedules an alarm, and firing that alarm runs a receiver that posts the
 * notification under the given id. cancelNotification stops a scheduled one from being posted. A
 * fresh UnityPlayerActivity is built before each test, and the shadow of its AlarmManager is kept
 * for firing and inspecting alarms.
 */
package com.Zalterex.Template.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends FreshApp {

    private UnityPlayerActivity game;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the next alarm into its receiver, and returns the notification then posted with that id. */
    private Notification fireAndGet(int id) {
        // Fires the earliest alarm still scheduled. Idling the main looper then lets the receiver
        // run before the notification manager is read; null means nothing was posted for that id.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void sendNotificationSchedulesAlarmThatPostsTheNotification() {
        long now = System.currentTimeMillis();
        // The delay is given in seconds: 30 days is 2,592,000 s, so the trigger should be
        // 2,592,000,000 ms after now, within one second.
        game.sendNotification("Your nails are dry!", 30 * 24 * 3600, 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The 30L makes the product a long: as an int, 2,592,000,000 would overflow past
        // 2,147,483,647.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 30L * 24 * 3600 * 1000)) < 1000);

        Notification notification = fireAndGet(7);
        assertEquals("Your nails are dry!", notification.tickerText.toString());
        assertEquals(R.drawable.ic_launcher, notification.icon);
        // Tapping the notification must open UnityPlayerActivity again.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelledIdPostsNothingUntilScheduledAgain() {
        game.sendNotification("Come back", 60, 3);
        game.cancelNotification(3);
        assertNull(fireAndGet(3));

        // Scheduling the same id again after cancelling it must post the new text.
        game.sendNotification("Come back again", 60, 3);
        assertEquals("Come back again", fireAndGet(3).tickerText.toString());
    }
}

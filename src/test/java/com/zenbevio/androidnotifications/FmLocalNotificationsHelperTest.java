/*
 * Tests FmLocalNotificationsHelper's static queries against the activity that TestHost starts.
 * setUp fetches that activity's NotificationManager, so channels can be created and Robolectric's
 * shadow can switch app-level notifications off. schedule saves notifications through
 * UnityNotificationManager's implementation. The first test then reads them back as
 * NotificationDataWrapper objects. The second test shows that notifications count as enabled only
 * with at least one channel, no channel at IMPORTANCE_NONE, and the app switch on.
 */
package com.zenbevio.androidnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.talvavio.solitaire.TestHost;
import com.zenbevio.androidnotifications.FmLocalNotificationsHelper.NotificationDataWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class FmLocalNotificationsHelperTest {
    private Activity activity;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        activity = TestHost.start();
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The helper's wrapper takes its Id and FireTime from the "id" and "fireTime" extras, as the
     * assertions below confirm. Every saved notification goes on the "daily" channel.
     */
    private void schedule(int id, String title, String body, long fireTime) {
        Bundle extras = new Bundle();
        extras.putInt("id", id);
        extras.putLong("fireTime", fireTime);
        UnityNotificationManager.getNotificationManagerImpl(activity).saveNotification(
                new Notification.Builder(activity, "daily").setContentTitle(title).setContentText(body).setExtras(extras));
    }

    @Test
    public void savedNotificationsAndPermissionStateReachTheGame() {
        notificationManager.createNotificationChannel(new NotificationChannel("daily", "Daily", NotificationManager.IMPORTANCE_DEFAULT));
        assertTrue(FmLocalNotificationsHelper.AreNotificationEnabled());

        assertFalse(FmLocalNotificationsHelper.ShouldShowRequestPermissionRationale());
        // The rationale answer comes from the package manager shadow for POST_NOTIFICATIONS, which
        // starts out false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        assertTrue(FmLocalNotificationsHelper.ShouldShowRequestPermissionRationale());

        schedule(7, "Daily deal", "A new deal is waiting", 1000L);
        schedule(8, "Streak", "Keep your streak", 2000L);
        Object[] saved = FmLocalNotificationsHelper.GetSavedNotificationIntents();
        // Sorting by Id keeps the assertions independent of the order in which saved notifications
        // come back.
        Arrays.sort(saved, Comparator.comparingInt(o -> ((NotificationDataWrapper) o).Id));
        assertEquals(2, saved.length);
        NotificationDataWrapper first = (NotificationDataWrapper) saved[0];
        assertEquals(7, first.Id);
        assertEquals("Daily deal", first.Title);
        assertEquals("A new deal is waiting", first.Body);
        assertEquals(1000L, first.FireTime);
        assertEquals("Streak", ((NotificationDataWrapper) saved[1]).Title);
    }

    @Test
    public void notificationsAreOffWhenTheAppOrAnyChannelIsOff() {
        // A fresh Robolectric environment has no channels, and that alone makes the result false.
        assertFalse("no channel", FmLocalNotificationsHelper.AreNotificationEnabled());

        notificationManager.createNotificationChannel(new NotificationChannel("daily", "Daily", NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.createNotificationChannel(new NotificationChannel("muted", "Muted", NotificationManager.IMPORTANCE_NONE));
        assertFalse("blocked channel", FmLocalNotificationsHelper.AreNotificationEnabled());

        // With "muted" gone only the enabled "daily" channel remains, so the next false comes from
        // the app-level switch alone.
        notificationManager.deleteNotificationChannel("muted");
        shadowOf(notificationManager).setNotificationsEnabled(false);
        assertFalse("app notifications off", FmLocalNotificationsHelper.AreNotificationEnabled());
    }
}

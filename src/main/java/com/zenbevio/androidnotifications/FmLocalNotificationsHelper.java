/*
 * Static helpers that Unity code calls through UnityPlayer.currentActivity to check notification
 * permission state and to read back saved scheduled notifications. AreNotificationEnabled combines
 * the app-level switch with every channel's importance on API 26 and above, and uses the compat
 * app-level check below that. GetSavedNotificationIntents builds each saved builder, copies its
 * extras into NotificationDataWrapper objects held in a shared static list, and returns them as an
 * array. Both permission checks log any exception and return false.
 */
package com.zenbevio.androidnotifications;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class FmLocalNotificationsHelper {

    private static final String LogTag = "FmLocalNotifications";

    /**
     * Shared by every call: GetSavedNotificationIntents clears and refills it, and toArray hands
     * callers a new array, so an earlier result is not changed by a later call.
     */
    private static final ArrayList<NotificationDataWrapper> notificationDataWrappers =
            new ArrayList<>();

    public static boolean AreNotificationEnabled() {

        try {
            Activity currentActivity = UnityPlayer.currentActivity;

            // Channels only exist from API 26, so older versions rely on the single app-wide
            // switch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                final NotificationManagerCompat notificationManagerCompat =
                        NotificationManagerCompat.from(currentActivity);

                return notificationManagerCompat.areNotificationsEnabled();
            }

            final UnityNotificationManager unityNotificationManager =
                    UnityNotificationManager.getNotificationManagerImpl(currentActivity);
            final NotificationManager notificationManager =
                    unityNotificationManager.getNotificationManager();

            // For API level 26 and above
            // Check app-level notification enabled
            if (!notificationManager.areNotificationsEnabled()) {
                return false;
            }

            // Check all channel notification enabled
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();

            // An app that has not created any channel yet is reported as disabled, even when the
            // app-level switch is on.
            if (channels == null || channels.isEmpty()) {
                return false;
            }

            // A single blocked channel makes the whole answer false; with two channels where one
            // has IMPORTANCE_NONE, the method returns false.
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false; // Notifications are blocked for this channel
                }
            }

            return true;
        } catch (Exception ex) {
            // Any failure here is treated as notifications being disabled.
            Log.e(LogTag, ex.toString());
        }
        return false;
    }

    public static boolean ShouldShowRequestPermissionRationale() {
        boolean result = false;

        try {
            // The activity method exists only from API 23, so on older versions result stays
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result =
                        UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(
                                Manifest.permission.POST_NOTIFICATIONS);
            }
        } catch (Exception ex) {
            Log.e(LogTag, ex.toString());
        }

        return result;
    }

    @SuppressWarnings("unused")
    public static Object[] GetSavedNotificationIntents() {
        notificationDataWrappers.clear();

        final UnityNotificationManager unityNotificationManager =
                UnityNotificationManager.getNotificationManagerImpl(UnityPlayer.currentActivity);

        final List<Notification.Builder> builders =
                unityNotificationManager.loadSavedNotifications();
        for (int i = 0; i < builders.size(); i++) {
            // Each builder is built only so its extras Bundle can be read.
            final Notification notification = builders.get(i).build();
            final NotificationDataWrapper notificationDataWrapper =
                    NotificationDataWrapper.fromBundle(notification.extras);
            notificationDataWrappers.add(notificationDataWrapper);
        }

        return notificationDataWrappers.toArray();
    }

    public static class NotificationDataWrapper {
        public int Id;
        public String Title;
        public String Body;
        public long FireTime;

        /**
         * A missing id or fireTime key yields -1, and a missing title or text key yields null.
         */
        public static NotificationDataWrapper fromBundle(Bundle bundle) {
            final NotificationDataWrapper notificationDataWrapper = new NotificationDataWrapper();
            notificationDataWrapper.Id = bundle.getInt("id", -1);
            notificationDataWrapper.Title = bundle.getString("android.title");
            notificationDataWrapper.Body = bundle.getString("android.text");
            notificationDataWrapper.FireTime = bundle.getLong("fireTime", -1);

            return notificationDataWrapper;
        }
    }
}

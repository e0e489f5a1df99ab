/*
 * Keeps one process-wide manager that stores scheduled notifications in a private
 * SharedPreferences file, so they can be rebuilt later. getNotificationManagerImpl creates the
 * manager lazily and points it at the caller's application context on every call. saveNotification
 * flattens a built Notification into a JSON string stored under its id, and loadSavedNotifications
 * turns each stored string back into a Builder. Both need the context that
 * getNotificationManagerImpl sets, so that call must come first.
 */
package com.zenbevio.androidnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UnityNotificationManager {

    private static final String LogTag = "UnityNotifications";
    private static final String NOTIFICATIONS_PREFS = "UNITY_NOTIFICATIONS";

    /**
     * The shared instance; it is only written inside the synchronized getter.
     */
    private static UnityNotificationManager mUnityNotificationManager;

    private Context mContext;

    public static synchronized UnityNotificationManager getNotificationManagerImpl(Context context) {
        if (mUnityNotificationManager == null)
            mUnityNotificationManager = new UnityNotificationManager();

        // This is refreshed on every call, not only on creation, and it is taken from
        // getApplicationContext, so the singleton holds no Activity.
        mUnityNotificationManager.mContext = context.getApplicationContext();
        return mUnityNotificationManager;
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void saveNotification(Notification.Builder notificationBuilder) {
        final Notification notification = notificationBuilder.build();
        final Bundle extras = notification.extras;
        // The id is -1 when the builder had no id extra; all such entries share the key "-1", so a
        // later one replaces an earlier one.
        final int id = extras.getInt("id", -1);

        try {
            JSONObject saved = new JSONObject()
                    .put("id", id)
                    .put("fireTime", extras.getLong("fireTime", -1))
                    .put("title", extras.getString(Notification.EXTRA_TITLE))
                    .put("text", extras.getString(Notification.EXTRA_TEXT))
                    .put("channel", notification.getChannelId());

            // The key is the id as text, so saving the same id again replaces the older entry;
            // apply writes asynchronously.
            getSavedNotifications().edit().putString(String.valueOf(id), saved.toString()).apply();
        } catch (JSONException e) {
            Log.e(LogTag, "Failed to save notification " + id, e);
        }
    }

    public List<Notification.Builder> loadSavedNotifications() {
        final List<Notification.Builder> builders = new ArrayList<>();

        // The order follows the map that getAll returns, not fire time or id.
        for (Object value : getSavedNotifications().getAll().values()) {
            try {
                JSONObject saved = new JSONObject((String) value);
                Bundle extras = new Bundle();
                // getInt and getLong throw when a key is missing, which sends the entry to the
                // catch below; put drops a null title, text or channel on saving, and optString's
                // null fallback restores it.
                extras.putInt("id", saved.getInt("id"));
                extras.putLong("fireTime", saved.getLong("fireTime"));

                builders.add(new Notification.Builder(mContext, saved.optString("channel", null))
                        .setContentTitle(saved.optString("title", null))
                        .setContentText(saved.optString("text", null))
                        .setExtras(extras));
            } catch (JSONException e) {
                // A bad entry is logged and skipped, so the remaining entries still load.
                Log.e(LogTag, "Failed to load a saved notification", e);
            }
        }

        return builders;
    }

    private SharedPreferences getSavedNotifications() {
        return mContext.getSharedPreferences(NOTIFICATIONS_PREFS, Context.MODE_PRIVATE);
    }
}

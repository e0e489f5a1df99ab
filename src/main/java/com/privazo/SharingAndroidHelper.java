package com.privazo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharingAndroidHelper {
    /**
     * Returns the first entry whose package name, activity name or label contains searchText as a
     * case-sensitive substring. It returns null if none match, and list order decides between
     * several matches.
     */
    static ResolveInfo FindPriorityRi (PackageManager packageManager, List<ResolveInfo> resolveInfoList, String searchText)
    {
        for (int i = 0; i < resolveInfoList.size(); ++i) {
            ResolveInfo ri = resolveInfoList.get(i);
            String packageName = ri.activityInfo.packageName;
            String activityName = ri.activityInfo.name;
            String label = ri.loadLabel(packageManager).toString();

            if (packageName.contains(searchText) || activityName.contains(searchText) || label.contains(searchText)) {
                return ri;
            }
        }
        return null;
    }

    static Uri CreateFileAndGetUri(byte[] imageData) throws IOException {
        // Writes the image bytes to a temporary png file in the cache dir and obtains its Uri

        // Other apps can't read our files directly, so the file is exposed through a FileProvider
        String authority = UnityPlayer.currentActivity.getPackageName() + ".fileprovider";
        // The Uri is only obtainable if a FileProvider with this authority is configured to cover
        // this cache subfolder; otherwise getUriForFile throws.
        String path = UnityPlayer.currentActivity.getCacheDir().getCanonicalPath() + "/image/";
        File directory = new File(path);
        directory.mkdirs();

        // Fixed file name: each call overwrites the same file, so a new share can replace an image
        // another app is still reading.
        File file = new File(path, "shareImage.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(imageData);
        }

        return FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, file);
    }


    /**
     * priorityItems are tried in order, and the first term that matches any share target wins. A
     * null array skips straight to the custom list.
     */
    public static void OpenChooser(final String chooserTitle, final String shareText, final String shareSubject, byte[] imageBytes, final String[] priorityItems) throws IOException
    {
        // Create base share Intent with text and subject (title) strings.
        Intent baseShareIntent = new Intent();
        baseShareIntent.setAction(Intent.ACTION_SEND);
        // Targets are queried as image/png even when imageBytes is null, so the list holds apps
        // accepting images, while the intents sent may become text/plain.
        baseShareIntent.setType("image/png");
        baseShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        baseShareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

        // lists of activities
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(baseShareIntent, 0);

        ResolveInfo priorityRi = null;
        if (null != priorityItems)
        {
            for (int i = 0; i < priorityItems.length; ++i)
            {
                priorityRi = FindPriorityRi(packageManager, resolveInfoList, priorityItems[i]);
                if (null != priorityRi)
                {
                    // only one priority item is handled per Chooser
                    break;
                }
            }
        }


        if (null != priorityRi)
        {
            // A priority entry was found - use the standard Chooser for that priority item
            String packageName = priorityRi.activityInfo.packageName;
            String activityName = priorityRi.activityInfo.name;

            Intent priorityIntent = new Intent(baseShareIntent);
            priorityIntent.setComponent(new ComponentName(packageName, activityName));

            // Facebook packages always get text only, even when image bytes are given.
            if (packageName.contains("facebook") || null == imageBytes)
            {
                priorityIntent.setType("text/plain");
            } else {
                Uri uri  = CreateFileAndGetUri(imageBytes);
                priorityIntent.setType("image/png");
                // setFlags replaces any earlier flags, then write permission is added. Both let
                // the receiving app open the FileProvider Uri.
                priorityIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                priorityIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                priorityIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }

            Intent chooserIntent = Intent.createChooser(priorityIntent, chooserTitle);
            // This chooser offers only the single priority target.
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(UnityPlayer.currentActivity, chooserIntent);
        }
        else
        {
            // we don't have priority items inside share list - create share list for our Custom Chooser
            // List of intents for every shareable activity
            List<LabeledIntent> shareIntentList = new ArrayList<LabeledIntent>();

            for (int i = 0; i < resolveInfoList.size(); ++i)
            {
                ResolveInfo ri = resolveInfoList.get(i);
                String packageName = ri.activityInfo.packageName;
                String activityName = ri.activityInfo.name;

                // Create share intent
                Intent share = new Intent(baseShareIntent);
                share.setComponent(new ComponentName(packageName, activityName));

                if (packageName.contains("facebook") || null == imageBytes)
                {
                    // text only for facebook or when there is no image
                    share.setType("text/plain");
                } else {
                    // The same file is rewritten with the same bytes for every target, so all
                    // entries share one Uri.
                    Uri uri  = CreateFileAndGetUri(imageBytes);

                    share.setType("image/png");
                    // need permissions to read and write to provided uri
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                }

                shareIntentList.add(new LabeledIntent(share, packageName, ri.loadLabel(packageManager), ri.icon));
            }

            // With no matching apps, nothing is shown and the call returns quietly.
            if (shareIntentList.size() == 0) {
                // no shareable activities found
                return;
            }

            // Use the last entry as the chooser target and pass all other entries as initial intents
            Intent chooserIntent = Intent.createChooser(shareIntentList.remove(shareIntentList.size() - 1), chooserTitle);
            // Example: with 5 targets, the 5th is the chooser's main intent and the other 4 are
            // shown as extra entries.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentList.toArray(new LabeledIntent[shareIntentList.size()]));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(UnityPlayer.currentActivity, chooserIntent);
        }

    }

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}

/*
 * Robolectric tests cover NativeUtility's static helpers for shared preferences, screen and ad
 * sizes, OS version, country code, web pages and the store page, plus SharingAndroidHelper's share
 * chooser. Each test starts a host activity first, and the tests read the intents the helpers
 * start from that activity. Web tests build a WebViewActivity from OpenUrl's intent and drive its
 * shadow WebView by hand; share tests register three fake targets for image/png sends and inspect
 * the chooser intent the helper starts.
 */
package com.privazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talvavio.solitaire.TestHost;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilityTest {
    private static final String URL = "https://example.com/help";
    /**
     * Short byte array that the share helper writes to the cached image file; the test reads the
     * file back and compares it.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    /**
     * Three share targets, matched in the priority tests by label, by package or by activity name.
     */
    private static final ComponentName MAIL = new ComponentName("com.mail.app", "com.mail.app.ComposeActivity");
    private static final ComponentName CHAT = new ComponentName("com.chat.app", "com.chat.app.ShareActivity");
    private static final ComponentName FACEBOOK = new ComponentName("com.facebook.katana", "com.facebook.ShareActivity");
    private Activity activity;

    @Before
    public void setUp() {
        activity = TestHost.start();
    }

    @Test
    public void preferencesAreReadFromTheNamedFileAndRemoved() {
        activity.getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putInt("score", 7).putBoolean("sound", true).putString("name", "Ann").commit();
        // Values are read from the named preferences file; a file without the key gives 0, false
        // or null.
        assertTrue(NativeUtility.HasPreferenceSavedDataForKey("game", "score"));
        assertEquals(7, NativeUtility.GetPreferenceInt("game", "score"));
        assertTrue(NativeUtility.GetPreferenceBool("game", "sound"));
        assertEquals("Ann", NativeUtility.GetPreferenceString("game", "name"));
        assertFalse(NativeUtility.HasPreferenceSavedDataForKey("other", "score"));
        assertEquals(0, NativeUtility.GetPreferenceInt("other", "score"));
        assertFalse(NativeUtility.GetPreferenceBool("other", "sound"));
        assertNull(NativeUtility.GetPreferenceString("other", "name"));
        // Removal drops only that key and leaves the others.
        NativeUtility.RemovePreferenceData("game", "score");
        assertFalse(NativeUtility.HasPreferenceSavedDataForKey("game", "score"));
        assertTrue(NativeUtility.HasPreferenceSavedDataForKey("game", "sound"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void deviceInfoComesFromTheScreenWindowAndSystem() {
        // At w400dp-h800dp the sizes in dp come out as 400 and 800, within half a dp.
        assertEquals(400f, NativeUtility.GetScreenWidthInDP(), 0.5f);
        assertEquals(800f, NativeUtility.GetScreenHeightInDP(), 0.5f);
        // 400 times 50 over 320 gives 62.5, which is expected as 63.
        assertEquals(63, NativeUtility.GetAdDefaultHeightInDp()); // adaptive: 400dp * 50 / 320
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue((NativeUtility.GetWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The version is returned as an API level number, here expected to be VANILLA_ICE_CREAM.
        assertEquals(Build.VERSION_CODES.VANILLA_ICE_CREAM, NativeUtility.GetDeviceOsVersion());
    }

    @Test
    public void shortLandscapeAdHeightFallsBackToTheBanner() {
        // Qualifiers change after setUp, so the host is restarted to pick them up before each
        // check.
        RuntimeEnvironment.setQualifiers("w800dp-h360dp-land");
        TestHost.start();
        // A short landscape screen is expected to give 50 dp, while the large landscape screen
        // below gives 90.
        assertEquals(50, NativeUtility.GetAdDefaultHeightInDp()); // adaptive would be 54
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        TestHost.start();
        assertEquals(90, NativeUtility.GetAdDefaultHeightInDp());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void countryCodeIsTheNetworksElseTheLocales() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // A network country ISO is used and uppercased; an empty one falls back to the locale's
        // country, CA from fr-rCA.
        telephony.setNetworkCountryIso("de");
        assertEquals("DE", NativeUtility.GetCountryCode());
        telephony.setNetworkCountryIso("");
        assertEquals("CA", NativeUtility.GetCountryCode());
    }

    /**
     * Checks that the intent targets WebViewActivity with the URL extra, then builds that activity
     * and confirms it loaded the URL.
     */
    private Activity openPage(String title) {
        NativeUtility.OpenUrl(URL, title);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, intent.getStringExtra(NativeUtility.URL_BUNDLE_KEY));
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        return page;
    }

    private static String finishLoading(Activity page) {
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).pushEntryToHistory("Help Center"); // the shadow's page title is its current entry
        // Calls the client's onPageFinished directly, so the activity's title logic runs before
        // the title view is read.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        return ((TextView) page.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void openUrlShowsThePageWithTheGivenTitleAndCloses() {
        Activity page = openPage("Help");
        // A title passed in stays after the page finishes loading.
        assertEquals("Help", finishLoading(page));
        page.findViewById(R.id.closeButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutATitleThePagesOwnTitleFillsIn() {
        Activity page = openPage("");
        // An empty title is left out of the intent, the title view starts empty, and the page's
        // own title fills it once loading finishes.
        assertFalse(page.getIntent().hasExtra(NativeUtility.TITLE_BUNDLE_KEY));
        assertEquals("", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Help Center", finishLoading(page));
    }

    @Test
    public void openStoreViewsTheGamesMarketPage() {
        NativeUtility.OpenStore();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market URI carries the package name of the app under test.
        assertEquals("market://details?id=com.talvavio.solitaire", intent.getDataString());
    }

    private void addShareTargets() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has its own cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (ComponentName target : new ComponentName[] {MAIL, CHAT, FACEBOOK}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = target.getPackageName();
            ri.activityInfo.name = target.getClassName();
            // Only CHAT gets a distinct label, so a label match can pick only CHAT.
            ri.nonLocalizedLabel = target == CHAT ? "Chat" : "Other";
            // Each target resolves for an ACTION_SEND with type image/png.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), ri);
        }
    }

    private Intent share(byte[] image, String... priorityItems) throws Exception {
        // The chooser is expected to start on the host activity with the given title.
        SharingAndroidHelper.OpenChooser("Share", "I won!", "Solitaire", image, priorityItems);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser;
    }

    private static void assertShare(Parcelable extra, ComponentName target, boolean image) {
        Intent share = (Intent) extra;
        assertEquals(target, share.getComponent());
        assertEquals("I won!", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Solitaire", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // With an image the share is image/png, carries a content URI from the app's file provider
        // and has read and write grants; otherwise it is text/plain with no stream and no grants.
        assertEquals(image ? "image/png" : "text/plain", share.getType());
        assertEquals(image ? "content://com.talvavio.solitaire.fileprovider/image/shareImage.png" : "null",
                String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(image ? grants : 0, share.getFlags() & grants);
    }

    @Test
    public void aPriorityTargetGetsAChooserOfItsOwn() throws Exception {
        addShareTargets();
        // twitter matches nothing and Chat matches by label, so the chooser wraps only the CHAT
        // share with the image and lists no other targets.
        Intent chooser = share(PNG, "twitter", "Chat"); // by label
        assertFalse(chooser.hasExtra(Intent.EXTRA_INITIAL_INTENTS));
        assertShare(chooser.getParcelableExtra(Intent.EXTRA_INTENT), CHAT, true);
        assertArrayEquals(PNG, Files.readAllBytes(new File(activity.getCacheDir(), "image/shareImage.png").toPath()));
        // The third target, matched by package, gives a text-only share although image bytes are
        // passed; MAIL, matched by activity name with no image, gives text as well.
        assertShare(share(PNG, "katana").getParcelableExtra(Intent.EXTRA_INTENT), FACEBOOK, false); // by package
        assertShare(share(null, "ComposeActivity").getParcelableExtra(Intent.EXTRA_INTENT), MAIL, false); // by activity
    }

    @Test
    public void withoutAPriorityMatchTheChooserOffersEveryTarget() throws Exception {
        addShareTargets();
        // Without a match, the chooser's main intent is the third target as text, and the other
        // two follow as image shares in EXTRA_INITIAL_INTENTS, in the order they were added.
        Intent chooser = share(PNG, "twitter");
        assertShare(chooser.getParcelableExtra(Intent.EXTRA_INTENT), FACEBOOK, false);
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(2, initial.length);
        assertShare(initial[0], MAIL, true);
        assertShare(initial[1], CHAT, true);
    }

    @Test
    public void withoutShareTargetsNothingStarts() throws Exception {
        // With no resolvable targets and null priority items, no chooser is started.
        SharingAndroidHelper.OpenChooser("Share", "I won!", "Solitaire", PNG, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Checks ANRWatchCat's hang watcher and uncaught-exception handler. Scenarios that end the process
 * run through child(): it starts ANRScenarios in a fresh JVM on the same classpath, checks the
 * exit code and parses report.json from the temporary folder. fields() joins chosen report keys
 * into one pipe-separated string so a single assertEquals covers them, with "-" standing for a
 * missing key. The in-process tests drive the main looper through idleUntil.
 */
package com.tordavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ANRWatchCatTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hungMainThreadIsReportedToFileAndCrashlyticsThenRestartsAndEnds() throws Exception {
        JsonObject r = child("anr", 0);
        // The trailing "-" asserts that an ANR report has no onexit key, unlike the QUIT report.
        assertEquals("ANR Report|1.2.3|3|TIMEOUT|level 7|-", fields(r, "title", "ver", "retry", "type", "info", "onexit"));
        boolean hungMain = false;
        // Every reported thread carries at most two frames. At least one entry must be a BLOCKED
        // thread whose top frame is in an anonymous ANRWatchCat class, which is the main thread
        // stuck on createANR's lock.
        for (JsonElement e : r.getAsJsonArray("callstacks")) {
            JsonArray stack = e.getAsJsonObject().getAsJsonArray("callstack");
            assertTrue(stack.size() <= 2);
            hungMain |= e.getAsJsonObject().get("state").getAsString().equals("BLOCKED") && stack.size() == 2
                    && stack.get(0).getAsJsonObject().get("func").getAsString().startsWith("com.tordavan.ANRWatchCat$");
        }
        assertTrue(hungMain);
        // These are the three lines the child's shutdown hook wrote: Crashlytics logs, recorded
        // exceptions, and the launcher intent the watcher started to restart the game.
        assertEquals(Arrays.asList("[Crashed by ANRWatchCat]", "[java.lang.Exception: Crashed by ANRWatchCat]",
                "Intent { act=android.intent.action.MAIN cat=[android.intent.category.LAUNCHER] flg=0x10008000 "
                        + "cmp=com.talvavio.solitaire/com.unity3d.player.UnityPlayerActivity }"),
                Files.readAllLines(new File(tmp.getRoot(), "hook").toPath()));
    }

    @Test
    public void answeringMainThreadGetsNoReportAndDisableStopsWatcher() throws Exception {
        File report = new File(tmp.getRoot(), "report.json");
        ANRWatchCat.initAnr(1, 0, 1, 2, 0, 0, report.getPath(), "1");
        ANRWatchCat.enable(1);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int[] answered = {0};
        // A round counts as one answer only when the looper has a pending task before idle() runs
        // it. The && short-circuits, so idle rounds leave the counter alone. Three answers show
        // that the watcher pinged the main thread repeatedly and got replies.
        idleUntil(() -> !main.isIdle() && ++answered[0] >= 3);
        ANRWatchCat.disable();
        // Waiting for the thread to stop before re-enabling checks that enable works again after a
        // full stop, not just on a thread that is still winding down.
        idleUntil(ANRWatchCat.anrInstance.mThread::isStopped);
        ANRWatchCat.enable(1);
        answered[0] = 0;
        idleUntil(() -> !main.isIdle() && ++answered[0] >= 3);
        ANRWatchCat.disable();
        idleUntil(ANRWatchCat.anrInstance.mThread::isStopped);
        // No report may exist, since the main thread answered every check in both runs.
        assertFalse(report.exists());
    }

    @Test
    public void logQuitAfterExitWritesQuitReportOnExitAndEndsWith10WithoutRestart() throws Exception {
        // child asserts exit code 10 here, against 0 for the other scenarios.
        assertEquals("ANR Report|2.0|5|QUIT|true", fields(child("quit", 10), "title", "ver", "retry", "type", "onexit"));
    }

    @Test
    public void uncaughtExceptionIsReportedAndEnds() throws Exception {
        JsonObject r = child("jue", 0);
        // The type joins the exception class and message with a colon. The info string must come
        // back with its quotes and newline intact through the JSON.
        assertEquals("JException Report|3.1|4|java.lang.ArrayIndexOutOfBoundsException:Index 2 out of bounds for length 1|menu \"pause\"\n|-",
                fields(r, "title", "ver", "retry", "type", "info", "onexit"));
        JsonArray stacks = r.getAsJsonArray("callstacks");
        assertEquals(1, stacks.size());
        JsonArray stack = stacks.get(0).getAsJsonObject().getAsJsonArray("callstack");
        assertEquals(1, stack.size());
        assertTrue(stack.get(0).getAsJsonObject().get("func").getAsString().startsWith("com.tordavan.ANRWatchCat$"));
    }

    @Test
    public void uncaughtErrorGoesToPreviousHandler() throws Exception {
        // Saved so the finally block can restore the process-wide default handler for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        File report = new File(tmp.getRoot(), "report.json");
        try {
            ANRWatchCat.initJUE(1, 2, 0, 0, report.getPath(), "1");
            Error error = new StackOverflowError();
            Thread t = new Thread(() -> { throw error; });
            t.start();
            t.join();
            // An Error, unlike the exception in the "jue" scenario, is handed to the handler that
            // was the default before initJUE, and no report is written.
            assertEquals(Collections.singletonList(error), passed);
            assertFalse(report.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private JsonObject child(String scenario, int code) throws Exception {
        File log = tmp.newFile("log");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Drobolectric.usePreinstrumentedJars=false", "-Dscenario=" + scenario, "-Ddir=" + tmp.getRoot(),
                "org.junit.runner.JUnitCore", ANRScenarios.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
        // Waits at most three minutes. destroyForcibly then kills a child that is still running so
        // the test never leaves it behind.
        boolean ended = p.waitFor(3, TimeUnit.MINUTES);
        p.destroyForcibly();
        assertTrue("child still running", ended);
        // The child's combined output is the failure message, so a wrong exit code shows why the
        // child ended.
        assertEquals(new String(Files.readAllBytes(log.toPath())), code, p.exitValue());
        return JsonParser.parseString(new String(Files.readAllBytes(new File(tmp.getRoot(), "report.json").toPath()))).getAsJsonObject();
    }

    private static String fields(JsonObject r, String... keys) {
        return Arrays.stream(keys).map(k -> r.has(k) ? r.get(k).getAsString() : "-").collect(Collectors.joining("|"));
    }

    // idles the main looper (the main thread answering) until done; clock calls here are Robolectric's, so count rounds
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Never counted down; each await is just a 5 ms pause between looper rounds.
        CountDownLatch pause = new CountDownLatch(1);
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Gives up after 2000 rounds, about 10 s of pauses plus the idling time.
            assertTrue("timed out", i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            pause.await(5, TimeUnit.MILLISECONDS);
        }
    }
}

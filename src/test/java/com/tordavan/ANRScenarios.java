/*
 * Runs inside the child JVM that ANRWatchCatTest starts, reading the scenario name and output
 * folder from system properties. Each case drives ANRWatchCat into a path that should end the
 * process and leave report.json in that folder. The "anr" case hangs the main thread. The "quit"
 * case exits and logs a quit. The "jue" case throws on a background thread. If the scenario
 * returns instead, the final fail makes the child's JUnit run fail, and the parent then sees an
 * unexpected exit code.
 */
package com.tordavan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvavio.solitaire.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Run by ANRWatchCatTest in a child JVM (-Dscenario, -Ddir): each scenario ends the process. */
@RunWith(RobolectricTestRunner.class)
public class ANRScenarios {
    @Test
    public void run() throws Exception {
        TestHost.start();
        String dir = System.getProperty("dir"), report = dir + "/report.json";
        switch (System.getProperty("scenario")) {
            case "anr":
                Application app = RuntimeEnvironment.getApplication();
                // The hook runs as the JVM goes down. It saves the Crashlytics logs and exceptions
                // and the next started activity to dir/hook, because the parent can only inspect
                // them after this process has gone. Write errors are swallowed; the parent's
                // line-by-line check would then fail instead.
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    FirebaseCrashlytics c = FirebaseCrashlytics.getInstance();
                    try {
                        Files.write(Paths.get(dir, "hook"), Arrays.asList(c.logs.toString(), c.exceptions.toString(),
                                String.valueOf(shadowOf(app).getNextStartedActivity())));
                    } catch (Exception e) { }
                }));
                ANRWatchCat.initAnr(1, 0, 1, 2, 1, 3, report, "1.2.3");
                ANRWatchCat.setinfo("level 7");
                ANRWatchCat.createANR();
                // wait until createANR's thread holds the lock its main-thread task will hang on
                while (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getState() == Thread.State.TIMED_WAITING
                        && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().matches(".*ANRWatchCat\\$\\d+"))))
                    Thread.yield();
                ANRWatchCat.enable(1);
                // Robolectric's main looper runs on this test thread. Idling it runs the task that
                // createANR posted, which blocks this thread on the held lock, so the watcher sees
                // the main thread stop answering.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                break;
            case "quit":
                ANRWatchCat.initAnr(1, 1, 1, 2, 1, 5, report, "2.0");
                ANRWatchCat.enable(8);
                ANRWatchCat.exit();
                ANRWatchCat.logQuit();
                break;
            case "jue":
                ANRWatchCat.initJUE(1, 1, 0, 4, report, "3.1");
                ANRWatchCat.setinfo("menu \"pause\"\n");
                ANRWatchCat.throwBackgroundJavaException();
                // The latch is never counted down, so this is only a bounded wait for the
                // background exception to end the process.
                new CountDownLatch(1).await(60, TimeUnit.SECONDS);
        }
        fail("the process did not end");
    }
}

/*
 * Watches the main looper for stalls and, when it stops answering, writes a JSON stack report to a
 * file, records an exception in Crashlytics and ends or relaunches the process. WatcherThread runs
 * on a single-thread executor. Each cycle it sleeps, posts a CallbackThread to a Handler on the
 * main looper, and waits up to the timeout for that callback to run. The static methods drive the
 * shared singletons anrInstance and ueInstance, so initAnr must run before enable or disable. The
 * mode bits given to enable are also forwarded to the native anrCall.
 */
package com.tordavan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRWatchCat {

    /**
     * Singletons created once by initAnr and initJUE and shared by every static entry point.
     */
    static ANRWatchCat anrInstance;
    static UnhandledExceptionHandler ueInstance;

    public final WatcherThread mThread;
    /**
     * Only one watcher loop can run at a time, because enable resubmits the loop only after it has
     * fully ended.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    
    /**
     * Last mode given to enable; logQuit reads bit 0x8 from it to decide whether it may restart.
     */
    private static int mMode = 0x0;

    public ANRWatchCat(Looper looper, int timeout, int interval, int reporters, int depth, int exit, int retry, String path, String ver) {
        mThread = new WatcherThread(looper, timeout, interval, reporters, depth, exit, retry, path, ver);
    }

    /**
     * Only the first call builds the watcher, and later calls keep the first parameters. The
     * timeout and interval are in seconds.
     */
    public static void initAnr(int timeout, int interval, int reporters, int depth, int exit, int retry, String path, String ver) {
        if (anrInstance == null) {
            anrInstance = new ANRWatchCat(
                    Looper.getMainLooper(),
                    timeout,
                    interval,
                    reporters,
                    depth,
                    exit,
                    retry,
                    path,
                    ver);
        }
    }

    /**
     * Sends -1 to the native side on the UI thread; nothing happens when no Unity activity exists.
     */
    public static void initUE() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() { anrCall(-1); }
        });
    }
    
    /**
     * Constructing the handler installs it as the process default, so a second install is skipped.
     */
    public static void initJUE(int reporters, int depth, int exit, int retry, String path, String ver) {
        if (ueInstance == null) {
            ueInstance = new UnhandledExceptionHandler(
                    reporters,
                    depth,
                    exit,
                    retry,
                    path,
                    ver);
        }
    }

    /**
     * Builds a restart-task intent for the package's launcher activity, starts it, then ends the
     * process. Requires UnityPlayer.currentActivity to be set.
     */
    public static void restartActivity() {
        Context appContext = UnityPlayer.currentActivity.getApplicationContext();
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(appContext, mainIntent);
        Runtime.getRuntime().exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Writes a QUIT report and exits with status 10. It restarts only when mode bit 0x8 is set and
     * the exit setting is above zero.
     */
    public static void logQuit() {
        if (anrInstance != null) {
           anrInstance.mThread.logQuit((mMode & 0x8) != 0);
        }
    }

    /**
     * The string becomes the "info" field of both report kinds; a null value is written as the
     * text null.
     */
    synchronized public static void setinfo(String info) {
        if (anrInstance != null) {
            anrInstance.mThread.setinfo(info);
        }
        if (ueInstance != null) {
            ueInstance.setinfo(info);
        }
    }

    /**
     * Bit 0x2 forwards the mode to native code on the UI thread, and bit 0x1 starts or resumes the
     * watcher. For example, 0x3 does both, while 0x8 alone is only stored for logQuit.
     */
    synchronized public static void enable(final int mode) {
        mMode = mode;
        if ((mode & 0x2) != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() { 
                    anrCall(mode); 
                }
            });
        }
        // enable anr
        if ((mode & 0x1) != 0) {
            // Clearing the stop flag and testing for a finished loop under the watcher's lock
            // makes the check and the resubmit one step.
            synchronized (anrInstance.mThread) {
                anrInstance.mThread.resume();
                // If stop was requested but the loop is still inside its one-second recheck,
                // resume keeps it alive, so it is resubmitted only after run has returned.
                if (anrInstance.mThread.isStopped()) {
                    anrInstance.mExecutor.execute(anrInstance.mThread);
                }
            }
        }
    }

    /**
     * Sends -2 to native code and asks the loop to stop. The loop finishes its current cycle, then
     * ends if the flag is still set one second later.
     */
    synchronized public static void disable() {
        anrCall(-2);
        anrInstance.mThread.stop();
    }

    /**
     * After this, reports carry "onexit":true, and restarts are suppressed because the exit
     * setting becomes 0.
     */
    public static void exit() {
        if (anrInstance != null) {
            anrInstance.mThread.exit();
        }
        if (ueInstance != null) {
            ueInstance.exit();
        }
    }

    /**
     * Silently drops the runnable when there is no current Unity activity.
     */
    private static void runOnUiThread(Runnable r) {
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(r);
        }
    }

    /**
     * A background thread takes anrInstance's monitor and holds it forever. One second later the
     * main thread blocks trying to take the same monitor, so the watcher's callback never runs and
     * its timeout path fires.
     */
    synchronized public static void createANR() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (anrInstance) {
                    while (true) {
                        try {
                            Thread.sleep(60 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        t.start();
        final Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (anrInstance) {
                    throw new IllegalStateException();
                }
            }
        }, 1 * 1000);
    }

    /**
     * Reading index 2 of a one-element array throws ArrayIndexOutOfBoundsException on a new
     * thread, which reaches the default uncaught handler.
     */
    public static void throwBackgroundJavaException() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int[] array = {1};
                String result = String.valueOf(array[2]);
            }
        });
        t.start();
    }

    /**
     * Throws the same out-of-bounds exception, but on the UI thread.
     */
    public static void throwUIThreadJavaException() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] array = {1};
                String result = String.valueOf(array[2]);
            }
        });
    }

    public static void throwRuntimeException() {
        throw new RuntimeException("Uncaught JVM exception");
    }

    /**
     * Throws ArrayIndexOutOfBoundsException on the caller's thread.
     */
    public static void throwNativeException() {
        int[] array = {1};
        String result = String.valueOf(array[2]);
    }

    /**
     * Implemented in native code. It receives -1 from initUE, -2 from disable, and enable's mode
     * when bit 0x2 is set.
     */
    private static native void anrCall(int mode);

    /**
     * Logs a fixed line, then starts the activity; a null intent is ignored.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Runnable loop executed on mExecutor, not a thread of its own. Control methods called from
     * other threads communicate with it through the volatile flags.
     */
    class WatcherThread implements Runnable {
        private Handler mHandler;
        private int mTimeout, mInterval;
        private volatile boolean mShouldStop = false;
        /**
         * Starts true so that the first enable submits the loop.
         */
        private volatile boolean mHasStopped = true;
        private boolean mIsExit = false;
        private int mReporters, mDepth, mExit, mRetry;
        private String mPath, mVer, mInfo;
        private Locale mLoc;

        public WatcherThread(Looper looper, int timeout, int interval, int reporters, int depth, int exit, int retry, String path, String ver) {
            this.mHandler = new Handler(looper);
            // Seconds become milliseconds, so a timeout of 5 waits 5000 ms for the callback.
            this.mTimeout = timeout * 1000;
            this.mInterval = interval * 1000;
            this.mReporters = reporters;
            this.mDepth = depth;
            this.mExit = exit;
            this.mRetry = retry;
            this.mPath = path;
            this.mVer = ver;
            this.mLoc = Locale.forLanguageTag("en-US");
        }

        /**
         * With interval 2 and timeout 5, each cycle sleeps 2 s, posts the callback, and waits at
         * most 5 s for it before treating the main thread as stalled.
         */
        @Override
        public void run() {
            mHasStopped = false;
            while (!Thread.interrupted()) {
                try {
                    Thread.sleep(mInterval);

                    CallbackThread cb = new CallbackThread();

                    boolean done = false;
                    // Holding cb's lock before posting means the callback's synchronized run
                    // cannot set the flag or notify until wait releases the lock, so no wakeup is
                    // lost. The flag is read afterwards because wait also returns on timeout.
                    synchronized (cb) {
                        this.mHandler.post(cb);
                        cb.wait(mTimeout);
                        done = cb.isDone();

                        if (!done) {

                            if (mReporters != 0) {
                                String report = getReport(this.mHandler.getLooper().getThread(), "TIMEOUT");

                                try (PrintWriter out = new PrintWriter(mPath)) {
                                    out.println(report);
                                } catch (Exception e) { }
                            }
                            
                            done = cb.isDone();
                            // Report crash to Firebase, then restart or exit
                            if (!done) {
                              FirebaseCrashlytics.getInstance().log("Crashed by ANRWatchCat");
                              FirebaseCrashlytics.getInstance().recordException(new Exception("Crashed by ANRWatchCat"));

                              // A positive exit setting relaunches the app; otherwise the process
                              // simply exits with status 0.
                              if (mExit > 0) restartActivity();
      
                              Runtime.getRuntime().exit(0);
                              android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    }

                    // The stop request is checked again after one second, so an enable within that
                    // window cancels it.
                    if (mShouldStop) {
                        Thread.sleep(1000);
                        if (mShouldStop) {
                            break;
                        }
                    }
                } catch (InterruptedException ex) {
                    break;
                }
            }
            // Marks the loop finished so that the next enable resubmits it.
            mHasStopped = true;
        }

        public void logQuit(boolean restart) {
            String report = getReport(this.mHandler.getLooper().getThread(), "QUIT");

            try (PrintWriter out = new PrintWriter(mPath)) {
                out.println(report);
            } catch (Exception e) { }

            if (mExit > 0 && restart) restartActivity();
            Runtime.getRuntime().exit(10);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        /**
         * Builds the JSON by hand. It includes only the watched looper thread, threads named
         * "main" or "UnityMain", and any BLOCKED thread. Thread names are escaped with
         * JSONObject.quote, but frame text is inserted unescaped. The fixed en-US locale keeps %d
         * as ASCII digits.
         */
        private String getReport(Thread t, String type) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream stream = new PrintStream(baos);

            Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();

            stream.print(String.format(
                    this.mLoc,
                    "{\"title\":\"ANR Report\",\"ver\":\"%s\",\"device\":\"X\"%s,\"retry\":%d,\"cpu\":\"X\",\"type\":\"%s\",\"info\":%s,\"callstacks\":[",
                    mVer, mIsExit ? ",\"onexit\":true" : "", mRetry, type, JSONObject.quote(String.valueOf(mInfo))));

            // Tracks the first emitted thread so that commas go only between entries.
            boolean isOpen = true;
            for (Thread value : m.keySet()) {
                if (value != t
                    && !value.getName().equals("main")
                    && !value.getName().equals("UnityMain")
                    && value.getState() != Thread.State.BLOCKED) {
                    continue;
                }

                if (isOpen) {
                    isOpen = false;
                }
                else {
                    stream.print(",");
                }

                stream.print(String.format(this.mLoc, "{\"name\":%s,\"state\":\"%s\"", JSONObject.quote(value.getName()), value.getState()));

                StackTraceElement[] stacks = m.get(value);
                // A thread with an empty stack gets no callstack key. Other stacks are cut to
                // mDepth frames, so 40 frames at depth 10 keep the first 10, and a depth of 0
                // yields an empty array.
                if (stacks.length > 0) {
                    stream.print(",\"callstack\":[");
                    int count = stacks.length < mDepth ? stacks.length : mDepth;
                    for (int i = 0; i < count; ++i) {
                        if (i != 0) {
                            stream.print(",");
                        }
                        StackTraceElement stack = stacks[i];
                        stream.print(String.format(this.mLoc, "{\"func\":\"%s.%s [%s:%d]\"}", stack.getClassName(), stack.getMethodName(), stack.getFileName(), stack.getLineNumber()));
                    }
                    stream.print("]");
                }

                stream.print("}");
            }

            stream.print("]}");

            return new String(baos.toByteArray());
        }

        synchronized void stop() {
            this.mShouldStop = true;
        }

        synchronized void resume() {
            this.mShouldStop = false;
        }

        /**
         * Zeroing mExit makes the timeout and quit paths exit without relaunching.
         */
        synchronized void exit() {
            mExit = 0;
            mIsExit = true;
        }

        synchronized void setinfo(String info) {
            mInfo = info;
        }

        synchronized boolean isStopped() {
            return mHasStopped;
        }
    }

    /**
     * One-shot completion flag posted to the main looper. Running it proves the looper is
     * processing messages and wakes the waiting watcher.
     */
    class CallbackThread implements Runnable {

        private boolean mDone = false;

        public CallbackThread() { }

        @Override
        synchronized public void run() {
            mDone = true;
            this.notifyAll();
        }

        synchronized boolean isDone() {
            return mDone;
        }
    }
}

/*
 * Installs itself as the process default uncaught exception handler and keeps the previous one.
 * For an Exception, it writes a one-thread JSON report to the configured path when reporters is
 * nonzero, then relaunches or exits. For other Throwables such as Errors, or after stop, it hands
 * the failure to the previous handler. The report layout matches the ANR report, with the type
 * field holding the exception class and message.
 */
package com.tordavan;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured before replacing the default, so finish can delegate to it.
     */
    private final Thread.UncaughtExceptionHandler mBaseHandler;

    private Thread mLastCaughtBackgroundExceptionThread;
    private Throwable mLastCaughtBackgroundException;

    private volatile boolean mShouldStop = false;
    private boolean mIsExit = false;

    private int mReporters, mDepth, mExit, mRetry;
    private String mPath, mVer, mInfo;
    private Locale mLoc;

    public UnhandledExceptionHandler(int reporters, int depth, int exit, int retry, String path, String ver) {
        super();
        this.mReporters = reporters;
        this.mDepth = depth;
        this.mExit = exit;
        this.mRetry = retry;
        this.mPath = path;
        this.mVer = ver;
        this.mLoc = Locale.forLanguageTag("en-US");
        mBaseHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Stored so that finish can forward exactly this failure.
        mLastCaughtBackgroundExceptionThread = t;
        mLastCaughtBackgroundException = e;

        // Once stopped, every failure is delegated without a report.
        if (mShouldStop) {
            finish();
            return;
        }

        // Errors such as OutOfMemoryError are not Exceptions, so they skip the report and go to
        // the previous handler.
        if (mLastCaughtBackgroundException instanceof Exception) {
            if (mReporters != 0) {
                String report = getReport(t, e);

                try (PrintWriter out = new PrintWriter(mPath)) {
                    out.println(report);
                } catch (Exception ex) { }
            }

            if (mExit > 0) ANRWatchCat.restartActivity();

            Runtime.getRuntime().exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        else {
            finish();
        }
    }

    /**
     * The call stack comes from the throwable rather than the thread's current stack, cut to
     * mDepth frames. The type is "class:message", so a missing message appears as null.
     */
    public String getReport(Thread t, Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(baos);

        stream.print(String.format(
                this.mLoc,
                "{\"title\":\"JException Report\",\"ver\":\"%s\",\"device\":\"X\"%s,\"retry\":%d,\"cpu\":\"X\",\"type\":%s,\"info\":%s,\"callstacks\":[",
                mVer, mIsExit ? ",\"onexit\":true" : "", mRetry, JSONObject.quote(e.getClass().getName() + ":" + e.getMessage()), JSONObject.quote(String.valueOf(mInfo))));

        stream.print(String.format(this.mLoc, "{\"name\":%s,\"state\":\"%s\"", JSONObject.quote(t.getName()), t.getState()));

        StackTraceElement[] stacks = e.getStackTrace();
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
        stream.print("]}");

        return new String(baos.toByteArray());
    }

    /**
     * Delegates only when a failure has been recorded.
     */
    public void finish() {
        if (mLastCaughtBackgroundExceptionThread != null && mLastCaughtBackgroundException != null) {
            mBaseHandler.uncaughtException(mLastCaughtBackgroundExceptionThread, mLastCaughtBackgroundException);
        }
    }

    public void stop() {
        this.mShouldStop = true;
    }

    /**
     * After this, reports carry "onexit":true and no relaunch happens.
     */
    public void exit() {
        mExit = 0;
        mIsExit = true;
    }

    public void setinfo(String info) {
        mInfo = info;
    }
}

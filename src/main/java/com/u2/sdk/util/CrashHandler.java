/*
 * Acts as the process-wide uncaught-exception handler once init has run. On a crash it renders the
 * throwable's stack trace to text and sends it, prefixed with the tag, through U2HttpApi.sendError
 * on the crashing thread. It then passes the same thread and throwable to the handler that was
 * installed before, if there was one. init must run before any crash so that context and tag are
 * set.
 */
package com.u2.sdk.util;

import android.content.Context;
import android.util.Log;

import com.u2.sdk.net.U2HttpApi;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理: reports an uncaught exception to the server through U2HttpApi.sendError, then hands
 * it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private String tag;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String tag) {
        this.context = context.getApplicationContext();
        this.tag = tag;
        // Without this check a second init would record this same object as its predecessor, and
        // uncaughtException would then call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        try {
            U2HttpApi.getInstance(context).sendError(tag + writer);
        } catch (Exception e) {
            Log.e("U2SDK", "crash report failed", e);
        }
        // This is null only when no default handler existed at init time.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}

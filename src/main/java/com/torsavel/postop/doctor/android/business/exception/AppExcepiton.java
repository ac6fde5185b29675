/*
 * A process-wide uncaught exception handler: init installs the singleton and remembers the handler
 * it replaced, and each uncaught exception is saved through LogStoreHelper and then passed on to
 * that earlier handler when there was one.
 */
package com.torsavel.postop.doctor.android.business.exception;

import android.content.Context;

/**
 * 未捕获异常：先写进日志文件（LogStoreHelper），再交给原来的处理者。
 */
public class AppExcepiton implements Thread.UncaughtExceptionHandler {

    private static AppExcepiton instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private AppExcepiton() {
    }

    public static synchronized AppExcepiton getInstance() {
        if (instance == null) {
            instance = new AppExcepiton();
        }
        return instance;
    }

    public void init(Context context) {
        // The check keeps a second init from storing this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        new LogStoreHelper().saveFile(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: a Handler on the main thread. */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

public class PosterHandler extends Handler {

    private static PosterHandler instance;

    private PosterHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized PosterHandler getInstance() {
        if (instance == null) instance = new PosterHandler();
        return instance;
    }
}

/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: runs requests off the main thread and
   calls their listener on the main thread. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.PosterHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private ExecutorService executor;
    private final Set<Request<?>> pending = Collections.synchronizedSet(new HashSet<Request<?>>());

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        pending.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = request.isCanceled() ? null : request.execute();
                pending.remove(request);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && !request.isCanceled()) {
                            if (response.getException() == null) listener.onSucceed(what, response);
                            else listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private static void post(Runnable runnable) {
        PosterHandler.getInstance().post(runnable);
    }

    /** Requests carry no sign of their own here, so a request is its own sign. */
    public void cancelBySign(Object sign) {
        synchronized (pending) {
            for (Request<?> request : pending) {
                if (request == sign) request.cancel();
            }
        }
    }

    public void cancelAll() {
        synchronized (pending) {
            for (Request<?> request : pending) request.cancel();
        }
    }

    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}

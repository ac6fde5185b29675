/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: starts calls and downloads on background threads. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** Responses are never cached here, so the expiry has nothing to change. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, null);
        EXECUTOR.execute(handler);
        return handler;
    }

    /** Always writes the whole file anew; autoResume is not supported. */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume, RequestCallBack<File> callBack) {
        File file = new File(target);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, params, callBack, file);
        EXECUTOR.execute(handler);
        return handler;
    }
}

/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: a call over HttpURLConnection on its own
   thread (query, form or entity body, headers; a download written to a file with progress), its callbacks posted to
   the main thread; it can be cancelled. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final File target;
    private volatile boolean cancelled;

    /** target is null for a call whose result is the body text. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack, File target) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callBack = callBack;
        this.target = target;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        HttpURLConnection connection = null;
        // Only one attempt is made here, while xUtils 2 retries a failed request, three times by
        // default.
        try {
            String query = encode(params.queryParams);
            connection = (HttpURLConnection) new URL(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method != HttpRequest.HttpMethod.GET && (params.bodyEntity != null || !params.bodyParams.isEmpty())) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", params.contentType != null ? params.contentType : "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                if (params.bodyEntity != null) params.bodyEntity.writeTo(out);
                else out.write(encode(params.bodyParams).getBytes("UTF-8"));
                out.close();
            }
            final int code = connection.getResponseCode();
            if (code >= 300) throw new HttpException("HTTP " + code);
            InputStream in = connection.getInputStream();
            final long total = connection.getContentLength();
            OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // A cancelled call stops here and posts no callback, where xUtils 2 calls
                    // onCancelled.
                    if (cancelled) return;
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress is posted after every read chunk, without the one-second rate that
                    // xUtils 2 keeps by default.
                    if (target != null) loading(total, current);
                }
            } finally {
                in.close();
                out.close();
            }
            final T result = (T) (target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : target);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<T>(result, code));
                }
            });
        } catch (final IOException e) {
            failure(new HttpException(String.valueOf(e.getMessage())));
        } catch (final HttpException e) {
            failure(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void failure(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private void post(Runnable runnable) {
        if (!cancelled) MAIN.post(runnable);
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        return sb.toString();
    }
}

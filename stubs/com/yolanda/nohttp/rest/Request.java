/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: a string request over HttpURLConnection
   (query for GET, form, multipart or a given body otherwise, headers, timeouts, SSL factory). */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final List<Object[]> params = new ArrayList<Object[]>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String definedBody;
    private String definedContentType;
    private boolean multipart;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        params.add(new Object[]{key, value == null ? "" : value});
    }

    public void add(String key, BasicBinary binary) {
        params.add(new Object[]{key, binary});
        multipart = true;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setDefineRequestBody(String body, String contentType) {
        definedBody = body;
        definedContentType = contentType;
    }

    public void setMultipartFormEnable(boolean enable) {
        multipart = enable;
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    /** The address as it is sent: GET carries its parameters in the query. */
    public String url() {
        if (method.allowRequestBody() || params.isEmpty()) return url;
        return url + (url.contains("?") ? "&" : "?") + formEncoded();
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    private String formEncoded() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object[] param : params) {
                if (!(param[1] instanceof String)) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Runs the request on the calling thread. */
    @SuppressWarnings("unchecked")
    Response<T> execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url()).openConnection();
            if (connection instanceof HttpsURLConnection) {
                if (sslSocketFactory != null) ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                if (hostnameVerifier != null) ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method.name());
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method.allowRequestBody()) writeBody(connection);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // The body is always decoded as UTF-8 by readString, unlike a NoHttp string request,
            // which takes the charset from the response Content-Type header.
            String body = in == null ? "" : readString(in);
            return new Response<T>((T) body, code, null);
        } catch (MalformedURLException e) {
            return new Response<T>(null, -1, new URLError(e.getMessage()));
        } catch (UnknownHostException e) {
            return new Response<T>(null, -1, new UnKnownHostError(e.getMessage()));
        } catch (SocketTimeoutException e) {
            return new Response<T>(null, -1, new TimeoutError(e.getMessage()));
        } catch (IOException e) {
            return new Response<T>(null, -1, new NetworkError(e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        byte[] body;
        if (multipart) {
            String boundary = "----NoHttpBoundary" + UUID.randomUUID().toString().replace("-", "");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setDoOutput(true);
            OutputStream out = IOUtils.toBufferedOutputStream(connection.getOutputStream());
            for (Object[] param : params) {
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (param[1] instanceof BasicBinary) {
                    BasicBinary binary = (BasicBinary) param[1];
                    out.write(("Content-Disposition: form-data; name=\"" + param[0] + "\"; filename=\""
                            + binary.getFileName() + "\"\r\nContent-Type: " + binary.getMimeType() + "\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = binary.getInputStream();
                    try {
                        copy(in, out);
                    } finally {
                        IOUtils.closeQuietly(in);
                    }
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n" + param[1]).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            IOUtils.flushQuietly(out);
            IOUtils.closeQuietly(out);
            return;
        }
        if (definedBody != null) {
            connection.setRequestProperty("Content-Type", definedContentType + "; charset=utf-8");
            body = definedBody.getBytes("UTF-8");
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            body = formEncoded().getBytes("UTF-8");
        }
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        IOUtils.closeQuietly(out);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return bytes.toString("UTF-8");
    }
}

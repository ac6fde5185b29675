/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the body or the failure of a request. */
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final T result;
    private final Headers headers;
    private final Exception exception;

    Response(T result, int responseCode, Exception exception) {
        this.result = result;
        this.headers = new Headers(responseCode);
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }
}

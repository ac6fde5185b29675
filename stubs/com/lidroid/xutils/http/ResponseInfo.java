/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: the result of a call (the body text, or the downloaded file). */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}

/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: a failed HTTP call. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}

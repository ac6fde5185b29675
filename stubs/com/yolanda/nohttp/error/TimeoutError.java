/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the connection or the read timed out. */
package com.yolanda.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}

/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the host was not found. */
package com.yolanda.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}

/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the connection failed. */
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}

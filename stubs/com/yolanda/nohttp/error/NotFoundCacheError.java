/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: no cache was found. */
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}

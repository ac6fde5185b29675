/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the URL is malformed. */
package com.yolanda.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}

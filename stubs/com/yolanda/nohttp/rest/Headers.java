/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the response code of a reply. */
package com.yolanda.nohttp.rest;

public class Headers {

    private final int responseCode;

    Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

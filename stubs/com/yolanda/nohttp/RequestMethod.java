/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the HTTP methods. */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE;

    /** Whether the parameters travel in the body rather than in the query. */
    public boolean allowRequestBody() {
        return this != GET;
    }
}

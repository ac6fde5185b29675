/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: the HTTP methods. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}

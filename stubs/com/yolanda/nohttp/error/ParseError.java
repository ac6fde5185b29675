/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: the response could not be read. */
package com.yolanda.nohttp.error;

public class ParseError extends Exception {

    public ParseError(String message) {
        super(message);
    }
}

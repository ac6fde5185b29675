/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: a failed database call. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}

/*
 * Returns the platform's default SSLContext, or null after printing the stack trace when no
 * default implementation can be obtained.
 */
package com.torsavel.postop.doctor.android.business.nohttp.utils;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class SSLContextUtil {

    /**
     * 系统默认的SSLContext，取不到时返回null（请求保留自己的SocketFactory）。
     */
    public static SSLContext getDefaultSLLContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: stream helpers. */
package com.yolanda.nohttp.tools;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

public class IOUtils {

    public static BufferedOutputStream toBufferedOutputStream(OutputStream out) {
        return out instanceof BufferedOutputStream ? (BufferedOutputStream) out : new BufferedOutputStream(out);
    }

    public static void flushQuietly(Flushable flushable) {
        try {
            if (flushable != null) flushable.flush();
        } catch (IOException ignored) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }
}

/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: a file part of a multipart body. */
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.InputStream;

public abstract class BasicBinary {

    public abstract String getFileName();

    public abstract String getMimeType();

    public abstract InputStream getInputStream() throws IOException;
}

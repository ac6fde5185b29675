/* Stand-in for ShareSDK (cn.sharesdk.framework), written from this app's calls: init and timeouts are kept; platforms are
 * found by name. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;
    private static int connTimeout;
    private static int readTimeout;

    public static void initSDK(Context ct) {
        context = ct.getApplicationContext();
    }

    public static void setConnTimeout(int timeout) {
        connTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

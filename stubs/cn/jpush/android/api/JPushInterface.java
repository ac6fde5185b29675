/* Stand-in for JPush (cn.jpush.android.api), written from this app's calls: push init and settings are kept; an alias
 * is kept and reported set to its callback on the main thread; there is no push server here. */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
    /** The intent extra holding a notification's JSON extras. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";

    private static boolean debugMode;
    private static Context context;
    private static String alias;
    private static final Map<Integer, BasicPushNotificationBuilder> builders =
            new HashMap<Integer, BasicPushNotificationBuilder>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ct) {
        context = ct.getApplicationContext();
    }

    public static void clearAllNotifications(Context ct) {
        ((NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void setAlias(Context ct, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, newAlias, null);
            }
        });
    }
}

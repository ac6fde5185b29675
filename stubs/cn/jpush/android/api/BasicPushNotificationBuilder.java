/* Stand-in for JPush (cn.jpush.android.api), written from this app's calls: how push notifications look (icon, flags,
 * defaults). */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}

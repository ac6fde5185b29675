/* Stand-in for TalkingData analytics (com.tendcloud.tenddata), written from this app's calls: init and settings are
 * kept; nothing is reported, there is no analytics server here. */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON;

    private static Context context;
    private static boolean reportUncaughtExceptions;

    public static void init(Context ct) {
        context = ct.getApplicationContext();
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}

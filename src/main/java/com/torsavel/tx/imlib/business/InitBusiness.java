package com.torsavel.tx.imlib.business;

import android.content.Context;

/**
 * 初始化IM SDK
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * 初始化IM，在登录前调用
     *
     * @param context  应用上下文
     * @param logLevel 日志级别，0 为关闭日志
     */
    public static void start(Context context, int logLevel) {
        LogBusiness.setLogLevel(logLevel != 0);
        LogBusiness.i("InitBusiness", "init im, context: " + context.getPackageName());
    }
}

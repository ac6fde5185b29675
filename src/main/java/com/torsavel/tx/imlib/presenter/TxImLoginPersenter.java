/*
 * Lazily created singleton that initialises the IM SDK and logs a user in, reporting the result to
 * an optional splash view. start prepares the connection event, runs InitBusiness and then logs in
 * asynchronously, and isSuccess can only turn true after that.
 */
package com.torsavel.tx.imlib.presenter;

import android.content.Context;

import com.torsavel.tx.imlib.business.InitBusiness;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.business.LoginBusiness;
import com.torsavel.tx.imlib.event.ConnectEvent;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.model.TXUserDomain;
import com.torsavel.tx.imlib.viewfeatures.SplashView;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * 用于页面访问BusinessImpl层的接口
 */
public class TxImLoginPersenter {

    private static TxImLoginPersenter instance = null;
    /**
     * Set to true only by the login success callback and never reset here, so it stays true for
     * the process even if a later login fails.
     */
    private static boolean isSuccess=false;

    private TxImLoginPersenter() {
    }

    /**
     * synchronized stops two threads from each creating an instance on first use.
     */
    public static synchronized TxImLoginPersenter getInstance() {
        if (instance == null) {
            instance = new TxImLoginPersenter();
        }
        return instance;
    }

    public static boolean isSuccess() {
        return isSuccess;
    }

    public void start(Context ct, int logLevel, final TXUserDomain userDomain, final SplashView view  ) {
        LogBusiness.e("-------------------init start----------------");
        // 尚未设置连接监听时创建连接事件
        if (TIMManager.getInstance().getConnectionListener() == null) {
            // getInstance is called only for the side effect of creating the singleton, and it is
            // skipped once the SDK already has a connection listener.
            ConnectEvent.getInstance();
        }
        InitBusiness.start(ct, logLevel);
        // The view may be null; the login still runs and only the navigation calls are skipped.
        LoginBusiness.loginIm(Integer.valueOf(userDomain.appId),Integer.valueOf(userDomain.accountType),userDomain.id, userDomain.userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogBusiness.e("LoginIM Error----Code: " + code + "----Desc: " + desc);
                if (null != view){
                    view.navToLogin(code,desc);
                }
            }

            @Override
            public void onSuccess() {
                LogBusiness.e("loginim success");
                isSuccess=true;
                // Called after login so that the MessageEvent singleton exists before navToHome
                // opens the home screen.
                MessageEvent.getInstance();
                if (null != view){
                    view.navToHome();
                }
            }
        });
    }
}

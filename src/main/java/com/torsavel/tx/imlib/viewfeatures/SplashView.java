/*
 * Splash screen callbacks that TxImLoginPersenter uses to move on after login succeeds or fails.
 */
package com.torsavel.tx.imlib.viewfeatures;

/**
 * SplashActivity登录界面接口
 */

public interface SplashView extends MvpView {

    void navToHome();
    void navToLogin(int code,String desc);
    boolean isUserLogin();
}

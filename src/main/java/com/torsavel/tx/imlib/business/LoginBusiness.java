package com.torsavel.tx.imlib.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

public class LoginBusiness {
    private static final String TAG = "LoginBusiness";

    private LoginBusiness() {
    }

    /**
     * @param sdkAppid     第三方注册的appid或腾讯分配的appid
     * @param accountType  第三方的账户类型或腾讯分配给第三方的账户类型
     * @param identifier   第三方的appid对应的用户id
     * @param usersig      由腾讯facade提供的sig
     */
    public static void loginIm(int sdkAppid, int accountType, String identifier, String usersig, TIMCallBack callback) {
        if (null == identifier || null == usersig) {
            return;
        }
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(accountType));
        user.setAppIdAt3rd(String.valueOf(sdkAppid));
        user.setIdentifier(identifier);
        TIMManager.getInstance().login(sdkAppid, user, usersig, callback);
    }

    public static void logout(TIMCallBack callback) {
        TIMManager.getInstance().logout(callback);
    }
}

/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: the login settings; valid when user id,
 * app key and token are given. */
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ECInitParams {
    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    public enum LoginAuthType {
        NORMAL_AUTH
    }

    private final Map<String, Object> initParams = new HashMap<String, Object>();

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public void reset() {
        initParams.clear();
    }

    public void setUserid(String userid) {
        initParams.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        initParams.put("appKey", appKey);
    }

    public void setToken(String token) {
        initParams.put("token", token);
    }

    public void setMode(LoginMode mode) {
        initParams.put("mode", mode);
    }

    public void setAuthType(LoginAuthType authType) {
        initParams.put("authType", authType);
    }

    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        initParams.put("chatReceiveListener", listener);
    }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
        initParams.put("deviceConnectListener", listener);
    }

    ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
        return (ECDevice.OnECDeviceConnectListener) initParams.get("deviceConnectListener");
    }

    public boolean validate() {
        return !TextUtils.isEmpty((String) initParams.get("userid"))
                && !TextUtils.isEmpty((String) initParams.get("appKey"))
                && !TextUtils.isEmpty((String) initParams.get("token"));
    }
}

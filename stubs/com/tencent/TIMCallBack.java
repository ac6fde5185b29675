/* Stand-in for Tencent IM (com.tencent), written from this app's calls: the callback of login, logout and sound download. */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}

/* Stand-in for Tencent IM (com.tencent), written from this app's calls: told by TIMManager when a login connects. */
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}

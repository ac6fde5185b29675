package com.torsavel.tx.imlib.event;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;

import java.util.Observable;

public class ConnectEvent extends Observable implements TIMConnListener {
    private static volatile ConnectEvent instance;

    public static ConnectEvent getInstance() {
        if (instance == null) {
            synchronized (ConnectEvent.class) {
                if (instance == null)
                    instance = new ConnectEvent();
            }
        }
        return instance;
    }

    private ConnectEvent() {
        LogBusiness.d("Connecting");
        TIMManager.getInstance().setConnectionListener(this);
    }

    @Override
    public void onConnected() {
        LogBusiness.d("Connected success");
    }


    @Override
    public void onDisconnected(int code, String desc) {
        LogBusiness.e("disconnected  code:  " + code + "   desc:  " + desc);
    }

    @Override
    public void onWifiNeedAuth(String name) {

    }

    public void clear() {
        instance = null;
    }
}

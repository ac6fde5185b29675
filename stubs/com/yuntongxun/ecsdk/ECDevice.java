/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: init, login and logout answer with
 * success on the main thread; there is no server to reach. */
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {
    private static boolean initialized;
    private static ECChatManager chatManager;

    public enum ECConnectState {
        CONNECTING, CONNECT_FAILED, CONNECT_SUCCESS
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context context, final InitListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void unInitial() {
        initialized = false;
    }

    public static void login(ECInitParams params) {
        final OnECDeviceConnectListener listener = params.getOnDeviceConnectListener();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(ECError.SUCCESS, ""));
                listener.onConnect();
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public static synchronized ECChatManager getECChatManager() {
        if (chatManager == null) {
            chatManager = new ECChatManager();
        }
        return chatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return new ECGroupManager();
    }

    public static ECDeskManager getECDeskManager() {
        return new ECDeskManager();
    }

    /** No audio or video engine here. */
    public static boolean isSupportMedia() {
        return false;
    }
}

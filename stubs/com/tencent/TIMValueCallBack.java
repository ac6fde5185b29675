/* Stand-in for Tencent IM (com.tencent), written from this app's calls: the callback of message paging and sending, with the result. */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

package com.torsavel.postop.doctor.android.business.nohttp;

/**
 * Callback contract keyed by what, the caller's tag that tells concurrent requests apart.
 */
public interface HttpListener<T> {

    /**
     * 请求成功
     *
     * @param what         标志
     * @param responseCode 请求成功码
     * @param t            对象
     */
    void onSucceed(int what, int responseCode, Object t);

    /**
     * 请求失败
     *
     * @param what         标识
     * @param url          请求的地址
     * @param t            对象
     * @param exception    异常
     * @param responseCode 失败码
     * @param ms           消耗的时间
     */
    void onFailed(int what, String url, Object t, Exception exception, int responseCode, long ms);
}

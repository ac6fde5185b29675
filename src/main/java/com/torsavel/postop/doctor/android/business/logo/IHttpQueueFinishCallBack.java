package com.torsavel.postop.doctor.android.business.logo;

/**
 * 资料队列请求完成通知接口
 */
public interface IHttpQueueFinishCallBack {

    /**
     * 资料请求成功
     */
    public void success();

    /**
     * 资料请求失败
     */
    public void error();

}

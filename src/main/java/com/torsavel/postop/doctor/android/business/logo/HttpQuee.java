/*
 * Defines a queue of HttpQueueDomain requests that are sent one at a time. start supplies a
 * callback for each result and a callback for when the queue finishes, next sends the head item,
 * and stop, clean and isStart control and report the run state.
 */
package com.torsavel.postop.doctor.android.business.logo;

import com.torsavel.postop.sdk.android.business.html.IDataCallBack;

/**
 * 资料请求队列接口
 */
public interface HttpQuee {

    /**
     * 添加资料到队列最后
     *
     * @param domain
     */
    public void add(HttpQueueDomain domain);

    /**
     * 添加资料到最前端
     * @param domain
     */
    public void addToFirst(HttpQueueDomain domain);

    /**
     * In LogoHttpQuee, starting an empty queue reports success at once.
     */
    public void start(IDataCallBack callBack, IHttpQueueFinishCallBack finishCallBack);

    public void stop();

    public void clean();

    public boolean isStart();

    public void next(IDataCallBack callBack, IHttpQueueFinishCallBack finishCallBack);
}

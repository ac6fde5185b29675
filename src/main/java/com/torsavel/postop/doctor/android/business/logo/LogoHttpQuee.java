/*
 * Keeps a single lazily created FIFO of HttpQueueDomain requests and sends them one at a time
 * through Http2Service.doHttp. Callers add items, then call start, which stores both callbacks and
 * calls next unless a request is already in flight. Each response removes its item, goes to the
 * stored result callback, and triggers next again unless the queue was stopped. When the queue is
 * empty, next reports success and marks the queue stopped. A failed request does not stop the
 * chain, since every result is forwarded and the next item is sent.
 */
package com.torsavel.postop.doctor.android.business.logo;

import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;

import java.util.LinkedList;

/**
 * 更新资料请求队列
 */
public class LogoHttpQuee implements HttpQuee {

    /**
     * volatile so the double-checked locking in getInstance never returns a partly built instance.
     */
    private static volatile LogoHttpQuee instance;
    private LinkedList<HttpQueueDomain> queue = new LinkedList<HttpQueueDomain>();
    /**
     * Starts true, so the queue is idle until start is called.
     */
    private boolean isStop = true;
    /**
     * True while a doHttp call is outstanding; start checks it so it never sends a second request
     * at once.
     */
    private boolean isRequesting = false;
    private IDataCallBack mCallBack;
    private IHttpQueueFinishCallBack mFinishCallBack;

    /**
     * 获得请求队列实例
     */
    public static LogoHttpQuee getInstance() {
        if (instance == null) {
            synchronized (LogoHttpQuee.class) {
                if (instance == null) {
                    instance = new LogoHttpQuee();
                }
            }
        }
        return instance;
    }

    @Override
    public void add(HttpQueueDomain domain) {
        queue.add(domain);
    }

    @Override
    public void addToFirst(HttpQueueDomain domain) {
        // If a request is in flight, the new head is sent after that response, because the
        // response removes the item it sent, not the head.
        queue.addFirst(domain);
    }

    @Override
    public void start(IDataCallBack callBack, IHttpQueueFinishCallBack finishCallBack) {
        // Starting an empty queue reports success at once.
        // A request still in flight goes on with the chain, to these callbacks, when its response arrives.
        isStop = false;
        mCallBack = callBack;
        mFinishCallBack = finishCallBack;
        if (!isRequesting) {
            next(callBack, finishCallBack);
        }
    }

    @Override
    public void stop() {
        isStop = true;
    }

    @Override
    public void clean() {
        if (queue != null) {
            queue.clear();
            // An in-flight response still arrives, but it won't continue the chain.
            isStop = true;
        }
    }

    @Override
    public boolean isStart() {
        return !isStop;
    }

    @Override
    public void next(final IDataCallBack callback, final IHttpQueueFinishCallBack finishCallBack) {
        // The size is checked again after success() because that callback may add items, in which
        // case the chain continues with the same callbacks.
        if (queue.size() <= 0) {
            finishCallBack.success();
            if (queue.size() <= 0) {
                isStop = true;
            } else {
                isStop = false;
                next(callback, finishCallBack);
            }
        } else {
            // getFirst leaves the item queued; it is removed only when its response arrives.
            HttpQueueDomain domain = queue.getFirst();
            // A null element stops the queue and reports an error, and because it stays at the
            // head, the next start reports the error again.
            if (domain == null) {
                isStop = true;
                finishCallBack.error();
            } else {
                // Kept so the response removes exactly this element even if addToFirst has changed
                // the head.
                final HttpQueueDomain sent = domain;
                isRequesting = true;
                Http2Service.doHttp(domain.clazz, domain.actionDomain, domain.params, new IDataCallBack() {
                    @Override
                    public void handleHttpResult(int code, int what, Object domain) {
                        isRequesting = false;
                        // After clean, the queue may be empty when the response arrives.
                        if (queue.size() > 0) {
                            queue.remove(sent);
                        }
                        // Uses the callbacks from the latest start, not this method's arguments,
                        // so restarting with new callbacks redirects a pending response.
                        mCallBack.handleHttpResult(code, what, domain);
                        if (!isStop) {
                            next(mCallBack, mFinishCallBack);
                        }
                    }
                }, domain.callBackTag);
            }
        }
    }
}

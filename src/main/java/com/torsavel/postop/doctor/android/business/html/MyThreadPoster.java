/*
 * Wraps an IDataCallBack and a request tag in a Runnable that delivers a stored result later.
 * onResponse records the code and response, and run then passes them with the tag to the callback,
 * so onResponse must be called first or run delivers code 0 and a null response.
 */
package com.torsavel.postop.doctor.android.business.html;

import com.torsavel.postop.sdk.android.business.html.IDataCallBack;

/**
 * <p>
 * action: 回调投递任务
 */
public class MyThreadPoster implements Runnable {

    public static final int COMMAND_FINISH = 2;
    public static final int COMMAND_RESPONSE = 1;

    /**
     * The tag is handed back unchanged as the callback's second argument.
     */
    private final int what;

    private int code;
    private final IDataCallBack callBack;
    private Object response;
    private int command;

    /**
     * 生成一个投递任务
     *
     * @param what
     * @param callBack
     */
    public MyThreadPoster(int what, IDataCallBack callBack) {
        this.what = what;
        this.callBack = callBack;

    }

    /**
     * 获得响应并保存
     *
     * @param code
     * @param response
     */
    public void onResponse(int code, Object response) {
        this.command = COMMAND_RESPONSE;
        this.response = response;
        this.code = code;
    }

    /**
     * 执行回调
     */
    @Override
    public void run() {
        // With no callback, run does nothing.
        if (callBack != null) {
            callBack.handleHttpResult(code, what, response);
        }
    }
}

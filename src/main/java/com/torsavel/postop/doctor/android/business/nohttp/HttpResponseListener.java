/*
 * Bridges NoHttp request events to an IDataCallBack. When built with an activity and the loading
 * flag, it owns a WaitDialog that onStart shows and onFinish dismisses, and cancelling that dialog
 * cancels the request. On success a String body is parsed with Gson into the class given at
 * construction, passed through checkCentreState, and delivered with HTTP_OK; parse errors and
 * other exceptions are reported as error statuses with null data. On failure the NoHttp exception
 * type is mapped to a status code and reported the same way.
 */
package com.torsavel.postop.doctor.android.business.nohttp;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.JsonSyntaxException;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.business.nohttp.dialog.WaitDialog;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.net.ProtocolException;

/**
 * Response监听
 */
public class HttpResponseListener<T, E> implements OnResponseListener<T> {
    /**
     * Activity.
     */
    private Activity mActivity;

    /**
     * Request.
     */
    private Request<?> mRequest;

    /**
     * 回调对象.
     */
    private IDataCallBack callback;
    /**
     * Dialog.
     */
    private WaitDialog mWaitDialog;


    /**
     * Target type for Gson. onSucceed calls newInstance on it to test whether it is a
     * HttpResultDomain, so it needs an accessible no-argument constructor; otherwise the thrown
     * exception ends up reported as HTTP_ERROR.
     */
    private final Class<E> mClass;

    /**
     * @param activity     activity.
     * @param request      request.
     * @param httpCallback callback.
     */
    public HttpResponseListener(Activity activity, Class<E> clazz, Request<T> request, IDataCallBack httpCallback,
                                boolean canCancel, boolean isLoading) {
        this.mActivity = activity;
        this.mRequest = request;
        // The dialog exists only when there is both an activity and isLoading. With canCancel true
        // the user can back out of it, and the cancel listener then cancels this same request.
        if (mActivity != null && isLoading) {
            this.mWaitDialog = new WaitDialog(activity);
            this.mWaitDialog.setCancelable(canCancel);
            this.mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mRequest.cancel();
                }
            });
        }

        this.callback = httpCallback;
        this.mClass = clazz;
    }

    /**
     * @param request      request.
     * @param httpCallback callback.
     */
    public HttpResponseListener(Class<E> clazz, Request<T> request, IDataCallBack httpCallback,
                                boolean canCancel, boolean isLoading) {
        // No activity is stored, so mWaitDialog stays null and onStart and onFinish do nothing.
        this.mRequest = request;
        this.callback = httpCallback;
        this.mClass = clazz;
    }

    /**
     * Start to request, this can be display the dialog, etc.
     *
     * @param what flag of request.
     */
    @Override
    public void onStart(int what) {

        // Skips showing when the activity is finishing, because a dialog on a finishing activity
        // can throw a window token error. isShowing keeps an already visible dialog from being
        // shown again.
        if (mWaitDialog != null && !mActivity.isFinishing() && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    /**
     * Request is finished, this can be close the dialog, etc.
     *
     * @param what flag of request.
     */
    @Override
    public void onFinish(int what) {

        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Succeed in requesting data.
     *
     * @param what     tag of request.
     * @param response response.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {

        if (response.getHeaders().getResponseCode() > 400) {
            if (mActivity != null) {

            }
        }

        // A missing callback throws here, whereas onFailed quietly skips a null callback.
        if (callback == null) throw new NullPointerException("回调对象为空");

        int errorStatus = HttpResultTool.HTTP_ERROR;

        try {
            // Only String bodies are parsed; a body of any other type reaches no callback at all.
            if ((response.get() instanceof String)) {
                if (mClass.newInstance() instanceof HttpResultDomain) {
                    E t = GsonUtil.toDomain((String) response.get(), mClass);
                    showResponseLog(response);
                    if (checkCentreState(t, what))
                        if (t != null){
                            callback.handleHttpResult(HttpResultTool.HTTP_OK,what,t);
                        }
                } else {
                    BaseDomain t = GsonUtil.toNewDomain((String) response.get(), mClass);
                    showResponseLog(response);
                    if (checkCentreState(t, what))
                        if (t != null){
                            callback.handleHttpResult(HttpResultTool.HTTP_OK,what,t);
                        }
                }
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is reported as HTTP_JSON_ERROR with null data.
            e.printStackTrace();
            // JSON解析失败
            errorStatus = HttpResultTool.HTTP_JSON_ERROR;
            callback.handleHttpResult(errorStatus,what,null);
        } catch (Exception e) {
            // Catches any other exception in the try, including one from newInstance or from the
            // callback itself, and reports it as HTTP_ERROR with null data. A callback that throws
            // while handling HTTP_OK is therefore called again with HTTP_ERROR.
            e.printStackTrace();
            callback.handleHttpResult(errorStatus,what,null);
        }

    }

    private void showResponseLog(Response<T> response) {
    }

    /**
     * Request failed.
     * @param what     tag of request.
     * @param response response.
     */
    @Override
    public void onFailed(int what, Response<T> response) {
        Exception exception = response.getException();
        int errorStatus = HttpResultTool.HTTP_ERROR;
        // Checks run in this order. URLError, NotFoundCacheError, ProtocolException, ParseError
        // and any unlisted type all keep the generic HTTP_ERROR. Example: a TimeoutError yields
        // Http2Service.HTTP_TIMEOUT_ERROR.
        if (exception instanceof NetworkError) {// 网络不好
            errorStatus = Http2Service.HTTP_NETWORK_ERROR;
        } else if (exception instanceof TimeoutError) {// 请求超时
            errorStatus = Http2Service.HTTP_TIMEOUT_ERROR;
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            errorStatus = Http2Service.HTTP_UNKNOWNHOST_ERROR;
        } else if (exception instanceof URLError) {// URL是错的
        } else if (exception instanceof NotFoundCacheError) {
            // 这个异常只会在仅仅查找缓存时没有找到缓存时返回
        } else if (exception instanceof ProtocolException) {
        } else if (exception instanceof ParseError) {
        }
        Logger.e("错误：" + exception.getMessage());
        if (callback != null){
            callback.handleHttpResult(errorStatus,what,null);
        }
    }
    /**
     * 检查中心的状态
     *
     * @param t
     * @param requestCode
     * @return 状态异常时返回false
     */
    public boolean checkCentreState(Object t, int requestCode) {
        // Returns false after reporting through the callback in two cases: a nonzero sysStatus is
        // passed on as the status with result.info, or else apiStatus -2 is passed on as -2.
        // Example: sysStatus 0 and apiStatus -2 give handleHttpResult(-2, requestCode, info) and
        // false. Objects that are not HttpResultDomain, null, and any caught exception all return
        // true.
        try {
            if (t instanceof HttpResultDomain) {
                HttpResultDomain result = (HttpResultDomain) t;
                if (result.sysStatus != 0) {
                    callback.handleHttpResult(result.sysStatus,requestCode,result.info);
                    return false;
                } else if (result.apiStatus == -2) {
                    callback.handleHttpResult(-2,requestCode,result.info);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}

/*
 * Sends HTTP requests through xUtils HttpUtils and reports results to a MyAjaxCallBack or
 * RequestCallBack, and also holds integer status codes for callers. Every request method builds a
 * fresh HttpUtils, logs the method name and url, adds the caller's headers through setBaseHeader,
 * and hands the request to xUtils, which runs it in the background. GET moves the parameters into
 * the query string and first merges any query already in the url through setParams2Map. PUT, POST
 * and DELETE put the parameters in the body through setBodyBaseBody, either as one JSON string
 * under BODYENTIT or as form fields. Uploads take a RequestParams built by the caller, and
 * downloads write to a file path and return their handler.
 */
package com.torsavel.postop.sdk.android.business.html;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * HTTP错误码+HTTP公共方法
 *
 */
public class HttpResultTool {
    /** 未知错误 */
    public static final int HTTP_ERROR = -1;
    /** 请求成功 */
    public static final int HTTP_OK = 0;
    /** 中央认证服务器 token错误 */
    public static final int HTTP_CENTRE_TOKENERROR = 2;
    /** 中央认证服务器 黑名单用户 */
    public static final int HTTP_CENTRE_BLACKLIST = 3;
    /** 系统错误 */
    public static final int HTTP_SYS_ERROR = 7;
    /** JSON数据异常 */
    public static final int HTTP_JSON_ERROR = 48;
    /** URL为空 */
    public static final int HTTP_URL_NULL = 49;
    /** 无网络 */
    public static final int HTTP_NO_NETWORK = 50;

    /** 请求加载 */
    public static final int HTTP_LOAD_INIT = 100;

    /** 正在下载 */
    public static final int HTTP_LOAD_DOWN = 101;

    /** 正在上传 */
    public static final int HTTP_LOAD_UP = 102;
    /** 获取返回数据 http返回数据处理 */
    public static final int HTTP_HANDLER_RESULT = 103;

    /** 调试标签 Http */
    public static final String STR_TAG = "Http2Service";

    /**
     * 基础GET(参数作为查询参数 自带http_header) 方法 不使用缓存
     * 
     * @param url
     * @param params 请求参数
     * @param headers 请求头参数
     * @param ajaxCallBack myajaxcallback
     */
    public static void baseGet(String url, Map<String, String> params,
            Map<String, String> headers, final MyAjaxCallBack ajaxCallBack) {

        // An empty or null url fails at once through the callback, on the calling thread, and no
        // request is sent.
        if (TextUtils.isEmpty(url)) {
            ajaxCallBack.onFailure(new HttpException("url为空"), "url为空");
            return;
        }

        // A null map is replaced so the url's own query pairs have somewhere to go. A map passed
        // in by the caller is written to directly, so pairs taken from the url overwrite caller
        // entries that have the same key.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // 将url中自带的参数并入参数表
        if (url.contains("?")) {
            String[] str_params = url.split("\\?", 2);
            if (str_params.length != 2) {
                return;
            }
            url = str_params[0];
            String queryParams = str_params[1];
            setParams2Map(queryParams, params);
        }

        // 客户端拼接传来的数据
        StringBuilder sb_log = new StringBuilder(url);

        // The logged line has the form url?k=v&k=v in map iteration order. Values are written
        // unencoded, so the line is for reading and may not work as a url.
        if ((params != null) && (params.size() > 0)) {
            sb_log.append("?");
            for (String key : params.keySet()) {
                sb_log.append(key).append("=").append(params.get(key))
                        .append("&");
            }
            // 删除最后一个&
            sb_log = new StringBuilder(sb_log.subSequence(0,
                    sb_log.length() - 1));
        } else {
            params = new HashMap<String, String>();
        }

        LogHelper.i(STR_TAG, "GET");
        LogHelper.i(STR_TAG, sb_log.toString());
        // A cache expiry of 0 keeps xUtils from answering this GET from its response cache.
        // Because the instance is new on each call, the setting affects no other request.
        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存
        httpUtils.configCurrentHttpCacheExpiry(0);
        // Parameters become query string fields and headers are added last. send then runs in the
        // background, so this method returns before any callback fires.
        RequestParams requestParams = new RequestParams();
        // 获取参数和存入
        setQueryBaseBody(requestParams, params);
        // 设置Header
        setBaseHeader(requestParams, headers);
        // 通过get提交
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams,
                ajaxCallBack);

    }

    /**
     * 基础PUT(通过Body类型传输json等BodyEntity的实现 自带http_header) 方法 不使用缓存
     * 
     * @param url
     * @param params 请求参数
     * @param headers 请求头参数
     * @param ajaxCallBack myajaxcallback
     */
    public static void basePut(String url, Map<String, String> params,
            Map<String, String> headers, final MyAjaxCallBack ajaxCallBack) {

        // 客户端拼接传来的数据
        StringBuilder sb_log = new StringBuilder(url);
        // Unlike baseGet, the url is used as given: a query it carries is not merged, and the
        // parameters travel in the request body.
        if ((params != null) && (params.size() > 0)) {
            sb_log.append("?");
            for (String key : params.keySet()) {
                sb_log.append(key).append("=").append(params.get(key))
                        .append("&");
            }
            // 删除最后一个&
            sb_log = new StringBuilder(sb_log.subSequence(0,
                    sb_log.length() - 1));
        } else {
            // An empty map still reaches setBodyBaseBody, which then adds no fields and only sets
            // the form content type.
            params = new HashMap<String, String>();
        }

        LogHelper.i(STR_TAG, "PUT");
        // When params holds BODYENTIT, this line shows the whole JSON body as a value after the
        // url.
        LogHelper.i(STR_TAG, sb_log.toString());
        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams requestParams = new RequestParams();
        // 获取参数和存入
        setBodyBaseBody(requestParams, params);
        // 设置Header
        setBaseHeader(requestParams, headers);
        // 通过put提交
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, requestParams,
                ajaxCallBack);
    }

    /**
     * 基础DELETE(通过Body类型传输json等BodyEntity的实现 自带http_header) 方法
     * 
     * @param url
     * @param params 请求参数
     * @param headers 请求头参数
     * @param ajaxCallBack myajaxcallback
     */
    public static void baseDelete(String url, Map<String, String> params,
            Map<String, String> headers, final MyAjaxCallBack ajaxCallBack) {

        // 客户端拼接传来的数据
        StringBuilder sb_log = new StringBuilder(url);
        // DELETE sends its parameters in the body, the same way PUT and POST do, not in the query
        // string as baseGet does.
        if ((params != null) && (params.size() > 0)) {
            sb_log.append("?");
            for (String key : params.keySet()) {
                sb_log.append(key).append("=").append(params.get(key))
                        .append("&");
            }
            // 删除最后一个&
            sb_log = new StringBuilder(sb_log.subSequence(0,
                    sb_log.length() - 1));
        } else {
            params = new HashMap<String, String>();
        }

        LogHelper.i(STR_TAG, "DELETE");
        LogHelper.i(STR_TAG, sb_log.toString());
        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存
        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams requestParams = new RequestParams();
        // 获取参数和存入
        setBodyBaseBody(requestParams, params);
        setBaseHeader(requestParams, headers);

        // 通过delete提交
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, requestParams,
                ajaxCallBack);

    }

    /**
     * 基础POST(通过Body类型传输json等BodyEntity的实现 自带http_header) 方法 不使用缓存
     * 
     * @param url
     * @param params 请求参数
     * @param headers 请求头参数
     * @param ajaxCallBack myajaxcallback
     */
    public static void basePost(String url, Map<String, String> params,
            Map<String, String> headers, final MyAjaxCallBack ajaxCallBack) {

        // 客户端拼接传来的数据
        StringBuilder sb_log = new StringBuilder(url);
        // POST follows the same flow as basePut apart from the method. To send a JSON string as
        // the whole body, put it under BODYENTIT.
        if ((params != null) && (params.size() > 0)) {
            sb_log.append("?");
            for (String key : params.keySet()) {
                sb_log.append(key).append("=").append(params.get(key))
                        .append("&");
            }
            // 删除最后一个&
            sb_log = new StringBuilder(sb_log.subSequence(0,
                    sb_log.length() - 1));
        } else {
            params = new HashMap<String, String>();
        }

        LogHelper.i(STR_TAG, "POST");
        LogHelper.i(STR_TAG, sb_log.toString());
        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存
        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams requestParams = new RequestParams();
        // 获取参数和存入
        setBodyBaseBody(requestParams, params);

        // 设置Header
        setBaseHeader(requestParams, headers);

        // 通过post提交
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                ajaxCallBack);
    }

    /**
     * 上传文件
     * 
     * @param url
     * @param params
     * @param headers
     * @param ajaxCallBack
     */
    public static void uploadFile(String url, RequestParams params,
            Map<String, String> headers, MyAjaxCallBack ajaxCallBack) {

        // Only the url is logged here, because the fields inside a RequestParams are not listed.
        // Unlike the other send methods, this one leaves the cache expiry at the client's default.
        LogHelper.i(STR_TAG, "POST_UPLOADFILE");
        LogHelper.i(STR_TAG, url);

        HttpUtils httpUtils = new HttpUtils();

        // Headers are added to the caller's own RequestParams object, not to a copy.
        if (params == null) {
            params = new RequestParams();
        }
        // 设置Header
        setBaseHeader(params, headers);

        // 通过post提交
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, ajaxCallBack);
    }

    /**
     * 下载文件
     * 
     * @param url
     * @param file_path 文件地址
     * @param headers
     * @param requestCallBack
     * @return
     */
    public static HttpHandler baseDownload(String url, String file_path,
            Map<String, String> headers, RequestCallBack requestCallBack) {

        LogHelper.i(STR_TAG, "DOWNLOAD");
        LogHelper.i(STR_TAG, url);
        HttpUtils httpUtils = new HttpUtils();

        // Only headers travel with a download. file_path is the target file, and with resume
        // turned on, a partial file already there is continued rather than started again.
        RequestParams params = new RequestParams();
        // 设置Header
        setBaseHeader(params, headers);
        // 通过get提交
        HttpHandler<File> handler = httpUtils.download(url, file_path, params,
                true, requestCallBack);// 默认支持断点续传
        // The handler is the caller's only handle on the running download, for example to cancel
        // it. Progress and completion still arrive through requestCallBack.
        return handler;
    }

    /**
     * 设置请求头
     * 
     * @param params
     * @param headers
     */
    private static void setBaseHeader(RequestParams params,
            Map<String, String> headers) {
        // 设置Header
        if (headers != null) {
            // Each header is added and also appended to the log as &name=value, so {A=1} logs
            // header:&A=1. A null map adds and logs nothing.
            StringBuilder head_sb = new StringBuilder("header:");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                params.addHeader(entry.getKey(), entry.getValue());
                head_sb.append("&" + entry.getKey() + "=" + entry.getValue());
            }
            LogHelper.i(STR_TAG, head_sb.toString());
        }
    }

    /**
     * 将BodyEntity放入请求体中
     * 
     * @param params
     * @param map_data
     */
    private static void setBodyBaseBody(RequestParams params,
            final Map<String, String> map_data) {

        // When BODYENTIT is present, its value becomes the entire body as UTF-8 JSON and every
        // other entry is ignored. For example, {BodyEntit={"id":1}, x=2} sends only {"id":1}.
        if (map_data.containsKey(BODYENTIT)) {
            try {
                params.setBodyEntity(new StringEntity(map_data.get(BODYENTIT),
                        "UTF-8"));
                params.setContentType("application/json");
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this catch is not reached in practice.
                e.printStackTrace();
            }
        } else {
            // 参数填充
            for (Map.Entry<String, String> entry : map_data.entrySet()) {
                // Without BODYENTIT, each entry becomes a form field, so {a=1, b=2} is sent as a
                // form body with fields a and b.
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
            params.setContentType("application/x-www-form-urlencoded");
        }

    }

    /**
     * 识别Url中的查询参数设置到Map中
     * 
     * @param str
     * @param params 参数的对象
     */
    public static void setParams2Map(String str,
            final Map<String, String> params) {
        // Empty or null input leaves the map unchanged.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // 识别多个连续的&符号
        String[] pairs = str.split("&+");
        // The pattern &+ treats a run of '&' as one separator, so a=1&&b=2 yields a and b. A
        // leading '&' yields an empty first piece, which has no '=' and is skipped like any other
        // piece without one.
        if (pairs != null && pairs.length > 0) {
            for (String val : pairs) {
                // Everything after the first '=' is kept, so "k=a=b" stores k=a=b. A
                // pair with no value, such as "k=", is skipped. Percent escapes in values are
                // decoded, since the query is encoded again when sent.
                String[] keyValue = val.split("=", 2);
                if (keyValue != null && keyValue.length >= 2
                        && keyValue[1].length() > 0) {
                    // Existing keys are overwritten, and a piece such as =v is stored under the
                    // empty key.
                    params.put(keyValue[0], decodeQueryValue(keyValue[1]));
                }
            }

        }
    }

    /**
     * 解码查询参数值中的百分号转义, '+' 保持原样
     */
    public static String decodeQueryValue(String value) {
        try {
            // Turning '+' into %2B first stops URLDecoder from reading it as a space, so a+b%20c
            // decodes to a+b c.
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (IllegalArgumentException e) {
            // A malformed escape, such as %zz or a trailing %, makes URLDecoder throw. The raw
            // value is then kept unchanged.
            return value;
        }
    }

    /**
     * 设置查询参数
     * 
     * @param params
     * @param map_data
     */
    private static void setQueryBaseBody(RequestParams params,
            final Map<String, String> map_data) {
        // 参数填充
        for (Map.Entry<String, String> entry : map_data.entrySet()) {
            // Values are added raw. baseGet has already cut the query off the url, so each field
            // reaches the final url only once.
            params.addQueryStringParameter(entry.getKey(), entry.getValue());
        }

    }

    // 参数表中此key的值作为JSON请求体发送
    public static final String BODYENTIT = "BodyEntit";
}

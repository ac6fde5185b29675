/*
 * Builds the header maps attached to outgoing HTTP requests under two schemes. The older scheme,
 * getDortorSignHeader, hashes the request path, query, a fresh UUID and the account token joined
 * by a fixed separator, and sends that hash with plain-named app and device fields. The newer
 * scheme, sy_signHeader, sends X-Ca-prefixed fields plus a signature from generate_sySign, which
 * encrypts app, device and timestamp data with a key kept in shared preferences under sp_root_key.
 * That key exists only after getSkpt has fetched it from HttpPath.MAIN and stored it, so until
 * then the signature header is left out. Both schemes read the device info cached in
 * CommUtil.DEVICEINFODOMAIN.
 */
package com.torsavel.postop.doctor.android.business.html;

import android.content.Context;
import android.text.TextUtils;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.algorithm.base64;
import com.torsavel.postop.doctor.android.business.algorithm.md5;
import com.torsavel.postop.doctor.android.business.algorithm.rsa;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.DeviceInfoTool;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.MD5Tool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpSignHeader {

    /**
     * Header names used only by sy_signHeader.
     */
    private static String X_Ca_Token = "X-Ca-Token";
    private static String X_Ca_Network = "X-Ca-Network";
    private static String X_Ca_Server_Edition = "X-Ca-Server-Edition";
    private static String X_Ca_App = "X-Ca-App";
    private static String X_Ca_App_Version = "X-Ca-App-Version";
    private static String X_Ca_App_Channel = "X-Ca-App-Channel";
    private static String X_Ca_App_Signature = "X-Ca-App-Signature";

    /**
     * Separator placed before each part of the old-scheme signature string.
     */
    public static String PRIVATESIGNKEY = "AppSignature";

    /**
     * 老的HTTP拦截器签名方式
     *
     * @param request
     * @return
     */
    public static Map<String, String> getDortorSignHeader(Request<String> request) {
        // A new random UUID for each call makes each signature differ, and it is also sent as the
        // requestUUID header so the signed value can be rebuilt.
        String requestUUID = UUID.randomUUID().toString();

        String requestUrl = request.url();
        // The question mark is escaped because split takes a regex; the text after the first '?'
        // is the signed query, and it is empty when the URL has none.
        String[] spUrl = requestUrl.split("\\?");
        String paramsString = "";
        if (spUrl.length > 1) {
            paramsString = spUrl[1];
        }
        String[] pathSegments = spUrl[0].split("/");
        StringBuffer sb = new StringBuffer();
        sb.append("/");
        for (int i = 3; i < pathSegments.length; i++) {
            sb.append(pathSegments[i]);
            if (i < pathSegments.length - 1) {
                sb.append("/");
            }
        }
        // With path "/a/b", query "x=1", UUID "u" and token "t", the string is
        // AppSignature/a/bAppSignaturex=1AppSignatureuAppSignaturet before hashing.
        String requestSignature = PRIVATESIGNKEY + sb + PRIVATESIGNKEY + paramsString + PRIVATESIGNKEY + requestUUID + PRIVATESIGNKEY + MyViewTool.getAccount().token;
        String requestSignatureMD5 = MD5Tool.getMD5(requestSignature);
        Map<String, String> map = new HashMap<>();
        LogHelper.e("requestSign", "requestUUID--->" + requestUUID);
        LogHelper.e("requestSign", "paramsString--->" + paramsString);
        LogHelper.e("requestSign", "requestSignatureMD5--->" + requestSignatureMD5);
        if (TextUtils.isEmpty(MyViewTool.getAccount().token)) {
        }
        // The token is put even when empty, unlike sy_signHeader, which omits its token header
        // then.
        map.put("token", MyViewTool.getAccount().token);
        map.put("channel", MyViewTool.getChannelName());
        map.put("native", "true");
        map.put("mobileOs", "android");
        map.put("serverEdition", Constants.HTTP_TAG);
        map.put("version", DeviceInfoTool.getVersionName(GoGoApp.getContext()));
        map.put("appType", "" + DeviceInfoTool.APP_TYPE_DOCTOR);
        map.put("requestUUID", "" + requestUUID);
        map.put("requestSignature", "" + requestSignatureMD5);
        // This method never loads device info itself, so uuid is sent only once generate_sySign or
        // other code has filled the cache.
        if (CommUtil.DEVICEINFODOMAIN != null) {
            map.put("uuid", CommUtil.DEVICEINFODOMAIN.uuid);
        }
        return map;
    }

    /**
     * 签名增加
     */
    public static Map<String, String> sy_signHeader() {
        Map<String, String> map = new HashMap<>();
        // The token header is added only when the account has a non-empty token.
        if (!TextUtils.isEmpty(MyViewTool.getAccount().token)) {
            map.put(X_Ca_Token, MyViewTool.getAccount().token);
        }
        map.put(X_Ca_Network, DeviceInfoTool.getNetWorkType(GoGoApp.getContext()));
        map.put(X_Ca_Server_Edition, Constants.HTTP_TAG);
        // The same literal opens the string signed in generate_sySign.
        map.put(X_Ca_App, "Patient-App");
        map.put(X_Ca_App_Version, DeviceInfoTool.getVersionName(GoGoApp.getContext()));
        map.put(X_Ca_App_Channel, MyViewTool.getChannelName());
        map.put("mobileOs", "android");
        // The signature header is omitted when generation returns an empty string or null (after
        // an exception), since TextUtils.isEmpty treats null as empty.
        String sy_signStr = generate_sySign();
        if (!TextUtils.isEmpty(sy_signStr)) {
            map.put(X_Ca_App_Signature, sy_signStr);
        }
        // generate_sySign has just run and may have filled the device cache, so uuid is usually
        // present here.
        if (CommUtil.DEVICEINFODOMAIN != null) {
            map.put("uuid", CommUtil.DEVICEINFODOMAIN.uuid);
        }
        return map;
    }

    /**
     * 签名生成
     *
     * @return
     */
    private static String generate_sySign() {
        // Reads the key that getSkpt stores; the empty default means no signature is produced
        // until that fetch has succeeded.
        String skpt = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), "sp_root_key", "");
        if (TextUtils.isEmpty(skpt)) {
            return "";
        }
        if (TextUtils.isEmpty(skpt)) {
            return "";
        }
        // Lazily fills the shared device cache; if loading still yields null, no signature is
        // made.
        if (CommUtil.DEVICEINFODOMAIN == null) {
            CommUtil.DEVICEINFODOMAIN = DeviceInfoTool.getDeviceInfo(GoGoApp.getContext());
        }
        if (CommUtil.DEVICEINFODOMAIN == null) {
            return "";
        }
        // Four newline-joined lines: app name, version, device uuid and the current time in
        // milliseconds, so two calls a millisecond apart sign different text.
        String originSignStr = "Patient-App\n" + DeviceInfoTool.getVersionName(GoGoApp.getContext()) + "\n" + CommUtil.DEVICEINFODOMAIN.uuid + "\n" + String.valueOf(System.currentTimeMillis());
        String md5_base64_str = null;
        try {
            // Takes the MD5 of the UTF-8 bytes and Base64-encodes it; if this throws, the variable
            // stays null and the text "null" is appended below.
            byte[] md5bytes = md5.encryptMD5(originSignStr.getBytes("utf-8"));
            md5_base64_str = base64.sunEncryptBASE64(md5bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The digest becomes a fifth line of the text that is encrypted.
        String rsa_str_original = originSignStr + "\n" + md5_base64_str;

        String rsa_str = null;
        try {
            // ISO-8859-1 gives one byte per character; the bytes are encrypted with skpt as the
            // key, Base64-encoded, and any newline becomes '@' because a header value can't hold
            // line breaks.
            rsa_str = base64.sunEncryptBASE64(rsa.encryptByPublicKey(rsa_str_original.getBytes("ISO-8859-1"), skpt)).replaceAll("\n", "@");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when encryption or encoding throws.
        return rsa_str;
    }

    /**
     * Guards against overlapping key fetches; it is set before the request and cleared in its
     * callback.
     */
    private static boolean isHttpLoading;

    /**
     * 获取skpt
     */
    public static void getSkpt(final Context context) {
        // A call made while a fetch is in flight does nothing.
        if (!isHttpLoading) {
            isHttpLoading = true;
            ActionDomain mainAction = new ActionDomain("main", HttpPath.MAIN, "GET");
            Http2Service.doHttp(HttpResultStartDomain.class, mainAction, null, new IDataCallBack() {
                @Override
                public void handleHttpResult(int code, int what, Object domain) {
                    if (code == 0) {
                        HttpResultStartDomain resultStartDomain = (HttpResultStartDomain) domain;
                        // The key is stored only when the transport code and apiStatus are both 0;
                        // generate_sySign reads it on later requests.
                        if ((resultStartDomain != null) && (resultStartDomain.apiStatus == 0)) {
                            SharedPreferencesTool.setEditor(GoGoApp.getContext(), "sp_root_key", resultStartDomain.data.skpt);
                        }
                    } else {
                        // Transport failures are passed to the shared error handler with the
                        // caller's context.
                        MyViewTool.checkCentreError(context, code, domain);
                    }
                    // Cleared on both branches so a later call can retry after a failure.
                    isHttpLoading = false;
                }
            }, 0);
        }
    }
}

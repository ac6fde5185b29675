/*
 * Points the service, base and main HTTP addresses at one url, sets the host used by third-party
 * code, and sets the push tag, HTTP tag and publish name. Each tag that is null falls back to a
 * development value.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import com.torsavel.postop.doctor.android.business.html.HttpPath;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;

public class IpSwitchUtil {

    public static void SwitchIp(String url,String host,String publishName ,String tag,String jpushtag){
        /** 服务地址 */
        HttpPath.SERVICE_IP =url;
        /** 地址 */
        HttpPath.baseUrl = url;
        /** 地址 */
        HttpPath.MAIN = url;
        /** host地址  三方使用 */
        HttpPath.HOST = host;
        /** 未指定时默认开发环境 */
        Constants.JPUSH_TAG =jpushtag==null?"d":jpushtag;
        // Only null triggers the default; an empty string is stored as given.
        Constants.HTTP_TAG = tag==null? "dev":tag;
        Constants.PUBLISHNAME = publishName == null?"(开发)":publishName;
    }
}

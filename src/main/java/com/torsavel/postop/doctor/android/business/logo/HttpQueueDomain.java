/*
 * Describes one queued request: the action to call, a tag returned to the result callback as its
 * what argument, the class the response is parsed into, and the request parameters, all passed to
 * Http2Service.doHttp by LogoHttpQuee.
 */
package com.torsavel.postop.doctor.android.business.logo;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.Map;

/**
 * 资料基本信息
 */
public class HttpQueueDomain {
    public ActionDomain actionDomain;
    /**
     * Passed to doHttp, which hands it back to the result callback.
     */
    public int callBackTag;
    public Class clazz;
    public Map<String, String> params;

    public HttpQueueDomain(ActionDomain actionDomain, int callBackTag, Class clazz, Map<String, String> params) {
        this.actionDomain = actionDomain;
        this.callBackTag = callBackTag;
        this.clazz = clazz;
        this.params = params;
    }
}

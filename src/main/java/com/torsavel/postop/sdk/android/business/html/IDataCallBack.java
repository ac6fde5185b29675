/*
 * Receives a result tagged with a method number, a status code and an object.
 */
package com.torsavel.postop.sdk.android.business.html;

public interface IDataCallBack {
    public void handleHttpResult(int method,int http_code,Object obj);
}

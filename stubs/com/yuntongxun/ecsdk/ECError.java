/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: the result code of a call (200 is success) and its text. */
package com.yuntongxun.ecsdk;

public class ECError {
    static final int SUCCESS = 200;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}

/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: the content of a message. */
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}

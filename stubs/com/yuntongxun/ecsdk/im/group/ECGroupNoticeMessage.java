/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: a group notice, named as a type only. */
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
}

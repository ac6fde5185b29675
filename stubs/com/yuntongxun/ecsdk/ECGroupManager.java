/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: returned by ECDevice; the app calls none of its members. */
package com.yuntongxun.ecsdk;

public class ECGroupManager {
}

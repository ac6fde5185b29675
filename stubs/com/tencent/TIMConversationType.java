/* Stand-in for Tencent IM (com.tencent), written from this app's calls: conversation kinds; the app stores the ordinals. */
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}

/* Stand-in for Tencent IM (com.tencent), written from this app's calls: send states of a message; the app stores the ordinals. */
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}

/* Stand-in for Tencent IM (com.tencent), written from this app's calls: one part of a message, with its kind. */
package com.tencent;

public class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}

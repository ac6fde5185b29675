/* Stand-in for Tencent IM (com.tencent), written from this app's calls: sizes of a sent image, in the order its image list holds them. */
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}

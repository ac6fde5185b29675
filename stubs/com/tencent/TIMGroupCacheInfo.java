/* Stand-in for Tencent IM (com.tencent), written from this app's calls: named as a type only, by the imlib view interfaces. */
package com.tencent;

public class TIMGroupCacheInfo {
}

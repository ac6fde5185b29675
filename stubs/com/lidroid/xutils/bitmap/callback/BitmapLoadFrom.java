/* Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's calls: where a shown bitmap came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}

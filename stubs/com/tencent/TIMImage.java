/* Stand-in for Tencent IM (com.tencent), written from this app's calls: one size of a sent image, read from its local file. */
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, String url, long size, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}

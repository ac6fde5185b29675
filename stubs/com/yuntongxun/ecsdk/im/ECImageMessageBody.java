/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: an image body; the thumbnail is the
 * image itself. */
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {
    private String fileName;
    private String fileExt;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getThumbnailFileUrl() {
        return getRemoteUrl();
    }
}

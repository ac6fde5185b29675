/*
 * Stand-in for Tencent IM (com.tencent), written from this app's calls: an image part of a message. Sending it
 * fills the image list with one entry per TIMImageType, all pointing at the local file.
 */
package com.tencent;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path;
    private final ArrayList<TIMImage> imageList = new ArrayList<TIMImage>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /** Called when the message is stored: the "upload" of an in-process store. */
    void upload(String uuid) {
        if (path == null || !imageList.isEmpty()) {
            return;
        }
        File file = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        String url = Uri.fromFile(file).toString();
        for (TIMImageType type : TIMImageType.values()) {
            imageList.add(new TIMImage(type, uuid + "_" + type.ordinal(), url, file.length(),
                    Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0)));
        }
    }
}

/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), written from this app's calls: told when UnicornImageLoader.loadImage
 * has the image, or that it failed. */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable cause);
}

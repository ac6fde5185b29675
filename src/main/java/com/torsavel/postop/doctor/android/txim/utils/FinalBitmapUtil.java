/*
 * Lazily creates one shared xUtils BitmapUtils for IM images. It uses the file cache directory and
 * a placeholder drawable, and builds the loader when the singleton is constructed.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

public class FinalBitmapUtil {
    private static FinalBitmapUtil instance;
    private BitmapUtils finalIMBitmap = BitmapHelp.getBitmapUtils(GoGoApp.getContext(), FileUtil.getCacheDir(), R.drawable.friends_sends_pictures_no);

    /**
     * synchronized keeps two threads from creating separate instances on first access.
     */
    public static synchronized FinalBitmapUtil getInstance() {
        if(instance == null) {
            instance = new FinalBitmapUtil();
        }
        return instance;
    }

    public BitmapUtils getFinalIMBitmap() {
        // If the field is null, the loader is rebuilt with the same arguments used at
        // construction.
        if (finalIMBitmap == null){
            finalIMBitmap = BitmapHelp.getBitmapUtils(GoGoApp.getContext(), FileUtil.getCacheDir(), R.drawable.friends_sends_pictures_no);
        }
        return finalIMBitmap;
    }
}

/*
 * Names the two picture formats a caller can choose, and maps each one to the matching Android
 * Bitmap.CompressFormat constant.
 */
package com.torsavel.postop.doctor.android.ui.widgets.Camera;

import android.graphics.Bitmap;

/**
 * 照片格式
 */
public enum PictureType {
    JPEG, PNG;

    /**
     * 把自己的枚举值转换成Android中的枚举值
     *
     * @return 相应的Format
     */
    public Bitmap.CompressFormat toFormat() {
        // Both constants have a case, so the null start value is returned only for a constant
        // added without one.
        Bitmap.CompressFormat format = null;
        switch (this) {
            case JPEG:
                format = Bitmap.CompressFormat.JPEG;
                break;
            case PNG:
                format = Bitmap.CompressFormat.PNG;
                break;
            default:
                break;
        }
        return format;
    }
}

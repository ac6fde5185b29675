/*
 * Wraps a list of PhotoInfo in a Serializable object so the selected photos can be put into a
 * Bundle; the setter stores the given list itself, not a copy.
 */
package com.torsavel.postop.doctor.android.domain.photo;

import java.io.Serializable;
import java.util.List;

/**
 * 在 Bundle 里传递的已选照片 .
 */
public class PhotoSerializable implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PhotoInfo> list;

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}

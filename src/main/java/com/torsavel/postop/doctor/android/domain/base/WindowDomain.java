/*
 * Serializable pair of integers holding a screen width and height, stored exactly as the
 * constructor receives them.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

/**
 * 屏幕的宽高 .
 */
public class WindowDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int width;
    public int hight;

    public WindowDomain(int width, int hight) {
        this.width = width;
        this.hight = hight;
    }
}

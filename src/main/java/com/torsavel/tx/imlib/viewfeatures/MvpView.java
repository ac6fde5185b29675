package com.torsavel.tx.imlib.viewfeatures;

/**
 * 视图View的基类,作为View标签,没有任何API
 */

public interface MvpView {

}

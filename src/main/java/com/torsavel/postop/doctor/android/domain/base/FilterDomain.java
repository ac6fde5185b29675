/*
 * Serializable search-filter entry; isChosen starts false, and num, being a boxed Long, can be
 * null when no count is given.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

/**
 * 搜索的过滤条件.
 *
 */
public class FilterDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 显示的数量
     */
    public Long num;
    /**
     * 子条目文本.
     */
    public String itemTxt;
    /**
     * 标题文本.
     */
    public String titleTxt;
    /**
     * 标识.
     */
    public String code;


    /**
     * 人群标识.
     */
    public String param;

    /**
     * 是否选中标识. 标识条目是否选择状态.
     */
    public boolean isChosen;
}

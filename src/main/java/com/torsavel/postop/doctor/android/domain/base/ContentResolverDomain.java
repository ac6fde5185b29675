/*
 * Serializable record of one contact. The only constructor sets name, number and sort key
 * together, so there is no no-argument way to build it.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

public class ContentResolverDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 联系人名称
     */
    public String desplayName;
    /**
     * 联系人电话
     */
    public String phoneNum;

    /**
     * 简拼
     */
    public String sortKey;

    public ContentResolverDomain(String desplayName, String phoneNum, String sortKey) {
        this.desplayName = desplayName;
        this.phoneNum = phoneNum;
        this.sortKey = sortKey;
    }

}

/*
 * Holds the response for the 打赐 info request: base result fields plus a payload with one member
 * account and a message string.
 */
package com.torsavel.postop.doctor.android.business.chat.domain.service;

import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

/**打赐信息Http接口基本保存信息
 */
public class HttpResultSupporInfoDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public DataDomain data;

    public class DataDomain implements Serializable{
        private static final long serialVersionUID = 1L;
        /**
         * Reuses GroupMemberDomain for the account rather than a separate type.
         */
        public GroupMemberDomain account;
        public String message;

    }
}

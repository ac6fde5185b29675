/*
 * Holds one page of the notice-list response: base result fields plus a payload with the notices
 * and an action for fetching more.
 */
package com.torsavel.postop.doctor.android.business.chat.domain.service;

import com.torsavel.postop.doctor.android.business.chat.domain.NoticeListDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**通知列表Http接口基本保存信息
 */
public class HttpResultNoticeListDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public DataDomain data;

    public class DataDomain implements Serializable{
        private static final long serialVersionUID = 1L;
        /**
         * Stays null when never assigned, so readers must check it before use.
         */
        public ActionDomain nextAction;
        public List<NoticeListDomain> noticeList;
    }
}

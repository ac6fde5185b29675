/*
 * Holds the message-list response: base result fields plus a payload with two lists of chat
 * sessions, a menu action, a system notice, and team and notice counts.
 */
package com.torsavel.postop.doctor.android.business.chat.domain.service;

import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.NoticeOtherDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**消息列表Http接口基本保存信息
 */
public class HttpResultMsgMainDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public DataDomain data;

    /**
     * Inner, non-static payload class that keeps a reference to its outer result object.
     */
    public class DataDomain implements Serializable{
        private static final long serialVersionUID = 1L;
        public List<ChatSessionDomain> workList;
        public List<ChatSessionDomain> groupList;
        public ActionDomain menuAction;
        /**
         * teamSize and noticeSize are ints and read as 0 when never assigned.
         */
        public int teamSize;
        public NoticeOtherDomain sysNotice;
        public int noticeSize;

    }
}

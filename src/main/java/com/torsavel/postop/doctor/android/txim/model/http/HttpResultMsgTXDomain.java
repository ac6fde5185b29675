/*
 * Holds the server response for the message list. It carries counts, system and team-verification
 * notices, work and group conversation lists, an assistant entry and a menu action, all nested
 * under data.
 */
package com.torsavel.postop.doctor.android.txim.model.http;

import com.torsavel.postop.doctor.android.business.chat.domain.NoticeOtherDomain;
import com.torsavel.postop.doctor.android.domain.msg.qiyu.SukangAssistantDomain;
import com.torsavel.postop.doctor.android.txim.model.NomalConversation;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMsgTXDomain extends HttpResultDomain  implements Serializable {

    private static final long serialVersionUID = 1L;
    public DataDomain data;

    /**
     * DataDomain is a non-static inner class, so each instance is tied to an enclosing
     * HttpResultMsgTXDomain. Both classes are Serializable, which lets the pair be serialized
     * together.
     */
    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;
        public int teamSize;
        public NoticeOtherDomain sysNotice;
        public NoticeOtherDomain teamVerifyNotice;
        public int noticeSize;
        public List<NomalConversation> workList;
        public SukangAssistantDomain qiyu;
        public List<NomalConversation> groupList;
        public ActionDomain menuAction;
    }
}

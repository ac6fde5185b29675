/*
 * Holds the response for a chat group's member screen. It carries the base result fields inherited
 * from HttpResultDomain plus a nested data payload: the current member, doctor and patient member
 * lists, group id, name, type and status, a set of ActionDomain entries, the user's chat session
 * and group record, header strings, a points total and gifts. There are no methods; code that
 * fills or reads it works on the public fields directly.
 */
package com.torsavel.postop.doctor.android.business.chat.domain.service;

import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GiftDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**群聊天基本保存信息
 */
public class HttpResultGroupMemberDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Response payload; no constructor sets it, so it stays null until something assigns it.
     */
    public DataDomain data;

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing result object,
     * and serializing the payload also serializes that object; both implement Serializable.
     */
    public class DataDomain implements Serializable{
        private static final long serialVersionUID = 1L;
        public GroupMemberDomain currentMember;
        public List<GroupMemberDomain> doctors;
        public List<GroupMemberDomain> patients;
        public ArrayList<ActionDomain> actions;
        public String groupId;
        public String groupName;
        public ActionDomain renameAction;
        public ActionDomain exitAction;
        public ActionDomain chatAction;
        public ActionDomain inviteDoctorByMobileAction;
        public ActionDomain searchAllDoctorAction;
        public ActionDomain searchDoctorAction;
        public ActionDomain addRecordAction;
        /**
         * Plain ints, so groupType, status and totalPoints read as 0 when never assigned.
         */
        public int groupType;
        public int status;
        public String message;
        public ChatSessionDomain myChatSession;
        public GroupDomain chatGroupDto;
        public List<String> headerList;
        public int totalPoints;
        public List<GiftDomain> gifts;

    }
}

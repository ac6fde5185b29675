/*
 * Holds shared chat constants: group-type codes, conversation tags, bracketed message-type labels
 * with regex-escaped twins, and numeric message types. It also keeps one static assistant record
 * and a helper that inspects a message's trailing custom element.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import com.torsavel.postop.doctor.android.domain.msg.qiyu.SukangAssistantDomain;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

public class ChatConstant {
    /**
     * 分组类型
     * 0群聊，1：1对1，2：随访营养士
     */
    //群聊
    public static final int GROUP_TYPE_GROUP_CHAT = 0;
    //一对一
    public static final int GROUP_TYPE_ONE_CHAT = 1;
    //随访营养士
    public static final int GROUP_TYPE_SUPPORT = 2;

    public static final int GROUP_TYPE_WORKSPACE_CHAT = 4;

    public static final String GROUP_PRIVATE_TAG = "@priategroup.com";
    public static final String WORKSPACE = "workspace";
    public static final String SUPPORT = "support";
    public static final String WORKGROUP_INFO = "workgroup_info";
    public static final String SUKANGALLNOTICE = "sukangAllNotice";

    /**
     * 消息类型
     */
    public static final String MSG_TYPE_TEXT = "[文本]";
    public static final String MSG_TYPE_IMAGE = "[图片]";
    public static final String MSG_TYPE_VOICE = "[语音]";

    /**
     * 收集那边的消息类型key
     */
    //量表
    public static final String MSGTYPELABELSTKEY = "[量表]";
    /**
     * Each _REGULAR twin escapes the square brackets because they are regex metacharacters. Use it
     * with replaceAll or split, and the plain form with contains or equals.
     */
    public static final String MSGTYPELABELSTKEY_REGULAR = "\\[量表\\]";
    //礼物
    public static final String MSGTYPEGIFTKEY = "[礼物]";
    public static final String MSGTYPEGIFTKEY_REGULAR = "\\[礼物\\]";
    //关键指标
    public static final String MSGTYPEKEY = "[关键指标]";
    public static final String MSGTYPEKEY_REGULAR = "\\[关键指标\\]";
    //问卷
    public static final String MSGTYPEQUESTIONTKEY = "[问卷]";
    public static final String MSGTYPEQUESTIONTKEY_REGULAR = "\\[问卷\\]";
    //课程
    public static final String MSGTYPECOURSE = "[课程]";
    public static final String MSGTYPECOURSE_REGULAR = "\\[课程\\]";
    //患教资料
    public static final String MSGTYPEKNOWLEDGE = "[患教资料]";
    public static final String MSGTYPEKNOWLEDGE_REGULAR = "\\[患教资料\\]";
    //自定义消息
    public static final String MSGTYPECUSTOMMSG = "[customMsg]";

    public static final int MESSAGE_TYPE_GIFT = 8;
    public static final int MESSAGE_TYPE_QUESTION = 9;

    /**
     * Process-wide mutable state with no synchronization; it is null until some other code assigns
     * it.
     */
    public static SukangAssistantDomain suKang = null;


    /**
     * Reads only the last element. If that element is custom, its bytes are decoded with the
     * platform default charset and searched for the knowledge or course label. For example, data
     * "[课程]abc" returns true, while a message ending in a sound element returns false.
     */
    public static boolean isKnowledgeOrCourse(TIMMessage msg){
        if (msg.getElement((int) (msg.getElementCount() - 1)).getType() == TIMElemType.Custom) {
            TIMCustomElem customElem = (TIMCustomElem) msg.getElement((int) (msg.getElementCount() - 1));
            String userDataElems = new String(customElem.getData());
            if (userDataElems.contains(MSGTYPEKNOWLEDGE)
                    ||userDataElems.contains(MSGTYPECOURSE)){
                return true;
            }
        }
        return false;
    }


}

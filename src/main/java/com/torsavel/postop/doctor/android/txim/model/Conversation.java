/*
 * Abstract base for an IM conversation row. Its public fields hold the server group id, the names,
 * a snapshot of the latest message, the unread count and the attached actions, while subclasses
 * supply the avatar, time, summary and navigation through the abstract methods. setService2Db
 * copies server-side fields onto an instance, compareTo orders lists by order and then by last
 * message time, and equals identifies a conversation by groupId alone.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.app.Activity;
import android.content.Context;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.tencent.TIMConversationType;

import java.io.Serializable;
import java.util.List;

/**
 * IM会话基类
 */

public abstract class Conversation implements Comparable, Serializable  {
    public TIMConversationType type;    // 会话类型
    public long order;                  // 排序id
    public String snippet;          // 最新消息概要
    public String lastMessageId;
    public int unreadCount;             // 未读消息数量

    public String groupId;//腾讯云服务器的groupId 也是im表的identify

    public String groupName;// 群 腾讯server token参数

    public String groupNameInfo;//群 展示名称
    public String name;//会话名字

    public long date;


    public ActionDomain action;//消息对象

    public ActionDomain caseAction;

    public int status = 0;// 0是启用，1弃用

    public List<String> headerList;
    public int groupType;// 1 群聊  2单聊

    private static final long serialVersionUID = 1L;

    public int id;

    
    /**
     * Copies the server-side fields from s2d into this instance; name is taken from s2d.groupName,
     * not s2d.name, while order, snippet, lastMessageId, unreadCount and date keep their current
     * values. The list and action references are shared, not cloned.
     */
    public void setService2Db(Conversation s2d) {
          this.action = s2d.action;
          this. caseAction = s2d.caseAction;
          this. groupNameInfo = s2d. groupNameInfo;
          this. groupId = s2d. groupId;
          this. groupName = s2d. groupName;
          this. name = s2d. groupName;
          this. groupType = s2d. groupType;
          this. id = s2d. id;
          this.headerList=s2d.headerList;
          this.status=s2d.status;
    }

    /**
     * 获取会话名称
     * @return 名称
     */
    public String getName(){
        return name;
    }
    public void setName(String name) {
        this.name=name;
    }

    /**
     * 获取会话标识
     * @return 会话标识
     */
    public String getIdentify(){
        return groupId;
    }

    /**
     * 获取本地默认头像
     * @return 本地默认头像id
     */
    public abstract int getAvatar();   // 返回本地默认头像id

    /*
    返回默认的使用后台请求的头像
     */
    public abstract String getAvatarURL();

	public abstract List<String> getAvatarList();   ;
    /**
     * 获取未读消息个数
     * @return 未读消息个数
     */
    public abstract long getUnreadNum();

    /**
     * 获取最后一条消息时间
     * @return 最后一条消息时间
     */
    public abstract long getLastMessageTime();

    /*
    获取最后一条信息的概要
     */
    public abstract String getLastMessageSummary();

    /**
     * 跳转到聊天界面
     * @param context 应用上下文
     */
    public abstract void navToDetail(Context context, Object obj);

    /*
    长按跳转到指定的activity
     */
    public abstract void longClickTo(Activity context, Object obj);

    /*
    上传当前会话的处理情况，包括未读消息的上传 以及最后一条消息


     */
    public abstract void readAllMessage();

    /**
     * 设置最后一条消息 id
     * @param last 最后一条消息 id
     */
    public void setLastMessageId(String last) {
        lastMessageId = last;
    }

    /**
     * 用于会话列表的排序
     * @param another
     * @return
     */
    @Override
    public int compareTo(Object another) {
        // Orders descending: a larger order sorts first. For example, this.order 3 against
        // another.order 5 gives a difference of 2 and returns 1, which places this after. Equal
        // orders fall back to getLastMessageTime in the same descending way, and the method
        // returns 0 only when both tie. Arguments that are not a Conversation throw
        // ClassCastException.
        if (!(another instanceof Conversation))
            throw new ClassCastException();

        Conversation temp = (Conversation) another;

        long orderDiff = temp.order - order;
        if (orderDiff > 0)
            return 1;
        else if (orderDiff < 0)
            return -1;
        else {
            orderDiff = temp.getLastMessageTime() - getLastMessageTime();
            if(orderDiff > 0)
                return 1;
            else if(orderDiff < 0)
                return -1;
        }
        return 0;
    }

    /**
     * 重载equals
     * @param o 传入对象
     * @return true 表示属于相同会话，false 表示不属于同一个会话
     */
    @Override
    public boolean equals(Object o){
        // Two conversations are equal only when they are the same runtime class and share the same
        // groupId; other fields such as name or order are ignored.
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        Conversation other = (Conversation) o;
        return this.groupId.equals(other.groupId);
    }
}

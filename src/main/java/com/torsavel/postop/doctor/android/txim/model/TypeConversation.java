/*
 * Represents a group of conversations of one type ("sys_info", "workgroup_info" or "workspace") as
 * a single row in the conversation list. It is built either from a list of conversations, whose
 * first entry stands for the group, or from a snippet, time, unread count and action with no
 * backing conversation. Summary, time and unread count come from the local message database and
 * the child list when one is present, and otherwise from the stored fields. Long press pins or
 * unpins the row through CommUtil and then asks the fragment to re-sort.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.WorkGroupConversationsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作组会话
 */
public class TypeConversation extends ConversationDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public Conversation conversation;
    public List<ConversationDomain> conversationList;
    /**
     * The list must be non-empty, because its first element becomes the representative
     * conversation. lastMessageId is copied only when that element is a NomalConversation; it
     * stays unset otherwise, which changes how getLastMessageTime works.
     */
    public TypeConversation(List<ConversationDomain> conversations, String type) {
        conversation=conversations.get(0);
        this.conversationList=conversations;
        this.groupId = type;
        this.name =getCustomName(type);
        this.groupName = getCustomName(type);

        if(conversation instanceof NomalConversation){
            this.lastMessageId = ((NomalConversation) conversation).lastMessageId;
        }

    }

    public TypeConversation(String message, long time, String type, int unpush, ActionDomain action) {
        this.snippet = message;
        this.date=time;
        this.groupId = type;
        this.name =getCustomName(type);
        this.groupName = getCustomName(type);
        this.action = action;
        this.unreadCount = unpush;
    }

    private String getCustomName(String customType) {
        String name = "";
        // Unknown types give an empty display name.
        switch (customType) {
            case "sys_info":
                name = "系统通知";
                break;
            case "workgroup_info":
                name = "工作组通知";
                break;
            case "workspace":
                name = "工作组";
                break;
        }
        return name;
    }

    /**
     * Replaces the children and re-picks the representative from the new first element, so the new
     * list must not be empty either.
     */
    public void setConversationList(List<ConversationDomain> conversationList) {
		this.conversationList = conversationList;
		conversation = conversationList.get(0);
	}

	@Override
	public int getAvatar() {
		 
		int defaultIcon = 0;
		switch (type) {
		case C2C:
			defaultIcon=R.drawable.icon_doctor_head;
			break;
		case Group:
			defaultIcon= R.drawable.icon_doctor_head;
			break;
		default:
			break;
		}
		return defaultIcon;
	}

	@Override
	public String getAvatarURL() {
		String url = null;
		switch (type) {
		case C2C:
			break;
		case Group:
			// Group avatars come from the cached "Public" group profile for groupId. An empty URL
			// is turned into null so callers can fall back to getAvatar.
			GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
			url = groupProfile.getAvatarUrl();
			if (TextUtils.isEmpty(url)) {
				url = null;
			}
			break;
		default:
			break;
		}
		return url;
	}
	
	@Override
	public List<String> getAvatarList(){
		return headerList;
		
	}

	@Override
	public void navToDetail(Context context,Object obj) {
		
		if(obj instanceof List){
			// The object must actually be an ArrayList of conversations, because the cast and the
			// Serializable extra depend on it; other List types would fail the cast.
			ArrayList<ConversationDomain> initconversationList = (ArrayList<ConversationDomain>) obj;
			Intent intent = new Intent(context,WorkGroupConversationsActivity.class);
			intent.putExtra("extra_workgroup_list",initconversationList);
			context.startActivity(intent);

		}
	}

	@Override
	public String getLastMessageSummary() {
	       String message;
	        // Without a representative conversation, the stored snippet is shown. Otherwise the
	        // newest stored message of that conversation is summarised, or the summary is empty if
	        // there is none.
	        if(conversation ==null){
	        	message = this.snippet;
	        }else{
	        	TXChatMessageDomain tempLastMessage = CommDBDAO.getInstance().getLastTXMsg(conversation.getIdentify());
		        if (tempLastMessage != null) {
		            message = MessageFactory.getMessage(tempLastMessage).getSummary();
		        }else{
		        	message = "";
		        }
	        	
	        }

	        return message;
	
	}

	@Override
	public long getUnreadNum() {
		long num = 0;
        if(conversationList!=null&&conversationList.size()!=0){
        	for(Conversation tempConversation : conversationList){
        		// Sums the unread counts of all children, casting the running total to int at each
        		// step. A missing or empty list falls back to the stored unreadCount.
        		num =(int) (num+tempConversation.getUnreadNum());
        	}
        }else{
        	num =  unreadCount;
        }
	  
	        return num;
	}

	@Override
	public void readAllMessage() {
		
	}
	
	@Override
	public void longClickTo(final Activity context,Object objThis) {
		ConversationFragment fragment=null;
		if(objThis instanceof ConversationFragment){
		fragment = (ConversationFragment) objThis;
		}
		if(fragment==null)
			return;
		final ConversationFragment finalFragment = fragment;
		String topLabel = "置顶聊天";
		View.OnClickListener topOnclick;
		// A positive order means the row is pinned, so the dialog offers unpinning. Unpinning
		// resets order locally before saving. Pinning only saves the setting and leaves the local
		// field for the fragment's refresh to update.
		if (order > 0) {
			topLabel = "取消置顶";
			topOnclick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					order = 0;
					CommUtil.setConversationOrder(context, groupId, false);
					finalFragment.updateConversationOrder();
				}
			};
		} else {
			topOnclick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommUtil.setConversationOrder(context, groupId, true);
					finalFragment.updateConversationOrder();
				}
			};
		}
		DialogHelper.getCenterOneButtonDialog(context, topLabel, topOnclick);
	
		
	}
	
	
	@Override
	public long getLastMessageTime() {
		long time;
        // Rows without a lastMessageId use the stored date. The others look up the representative
        // conversation's newest stored message and report 0 when the database has none.
        if(TextUtils.isEmpty(lastMessageId)){
        	time=this.date;
        }else{
        	TXChatMessageDomain lastTXMsg = CommDBDAO.getInstance().getLastTXMsg(conversation.getIdentify());
        	if(lastTXMsg==null){
        		time=0;
        	}else{
        		time=lastTXMsg.date;
        	}
        	
        }
        return time;
	}

	/**
	 * The type key is kept in groupId, so this returns the value given to the constructor.
	 */
	public String getType() {
		return groupId;
	}
	
	

}

/*
 * Serializable state for a knowledge detail page: collection status, share data, and actions for
 * collecting, giving advice, cancelling or showing a send, starting an IM chat and opening the web
 * page. collectionStatus starts at 0 and stays there until it is set to 1.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class ResultKnowledgeDetailDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 收藏状态，1收藏 0未收藏
	 * 
	 */
	public int collectionStatus=0;

	/**
	 * 分享信息
	 * 
	 */
	public ShareDomain share;

	/**
	 * 收藏和取消收藏
	 * 
	 */
	public ActionDomain collectionAction;

	/**
	 * 给目标用户建议
	 * 
	 */
	public ActionDomain opionionAction;

	/**
	 * 发起方取消发送
	 * 
	 */
	public ActionDomain unSendedAction;

	/**
	 * 发起方的发送状态
	 * 
	 */
	public ActionDomain sendedAction;

	/**
	 * 向目标对象发起IM对话
	 * 
	 */
	public ActionDomain sendImAction;

	/**
	 * 网页的地址
	 * 
	 */
	public ActionDomain webAction;
}

/*
 * Describes a question a patient posts in the app, with category, case, doctor, action and share
 * data. Numeric ids are boxed so absent values stay null.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import android.text.TextUtils;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * des: 表示患者在app内提问的问题对象
 * 
 */
public class QuestionJsonDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;// 标题
	public Integer category;// 分类id
	public String categoryName;// 分类名称
	public String content;// 内容
	public String icon;
	public Long id;
	public Long caseId;// 病例id
	public Long doctorId;// 医生Id
	public String ids;

	public ActionDomain action;

	public ActionDomain historyAction;

	public ShareDomain share;

	public String sendAppType;// 发送者平台类型

	/**
	 * Returns true only when title, content and icon are all null or empty; id, category and the
	 * other fields are not checked.
	 */
	public boolean isNull() {
		if(TextUtils.isEmpty(title)&&TextUtils.isEmpty(content)&&TextUtils.isEmpty(icon))
			return true;
		return false;
	}
}

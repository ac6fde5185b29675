package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * 详情
 *
 */
public class HttpResultCourseDetailDomain implements Serializable{
	/**
	 * 网页完整课程
	 */
	public ActionDomain webAction;
	/**
	 * 获取已发送课程
	 */
	public ActionDomain sendedAction;

	/**
	 * 分享
	 */
	public ShareDomain share;
}

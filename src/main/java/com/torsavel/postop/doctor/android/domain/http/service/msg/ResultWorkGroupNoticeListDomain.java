/*
 * One page of work group notices: the notice list plus the action that requests the following
 * page.
 */
package com.torsavel.postop.doctor.android.domain.http.service.msg;

import com.torsavel.postop.doctor.android.domain.msg.WorkGroupNoticeDetailDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultWorkGroupNoticeListDomain implements Serializable {
	private static final long	serialVersionUID	= 1L;

	public ActionDomain nextAction ; 								//下一页请求
	
	public List<WorkGroupNoticeDetailDomain> noticeList ;

}

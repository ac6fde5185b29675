/*
 * Response for a single task: data carries the task's identifiers and status codes, the patient's
 * details in raw and display form, feedback scores, consultation messages, a prescription guide,
 * quick replies, tags and pictures, plus actions for moving to the previous or next item.
 */
package com.torsavel.postop.doctor.android.domain.http.service.home;

import com.torsavel.postop.doctor.android.domain.home.CheckDetailInfoDomain;
import com.torsavel.postop.doctor.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.doctor.android.domain.patient.TagLabelsDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.GuidesDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultTaskDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public class DataDomain implements Serializable{

		private static final long serialVersionUID = 1L;

		public String category;
		public int categoryIndex;
		public String operationName;	//手术名称
		public int taskStatus;
		public long taskId;
		public String teamName;					//组名称	
		public int attendanceStatus;			//参加会诊状态
		public String title;
		public String tip;
		public String patientName;				//患者名
		public int patientAge;					//年龄
		/**
		 * Age and sex arrive both as raw numbers and as display strings, so the screen can show
		 * text without mapping the codes itself.
		 */
		public String patientAgeDisplay;		//年龄显示
		public int patientSex;					//性别
		public String patientSexDisplay;		//性别显示
		public String patientPhoto;				//患者头像
		public String firstDiagnosis;			//诊断
		public String taskComment;				//任务备注
		//得分
		public List<CheckDetailInfoDomain> feedbackItems;
		//会诊留言
		public List<CheckMessageInfoDomain> messages;
		//处方
		public GuidesDomain guide;
		public List<String> fastReplyList;			//快速回复
		public List<ActionDomain> actions; //处理任务后的点亮按钮
		/**
		 * Boxed Long, unlike the primitive fields, so a missing time stays null rather than 0;
		 * unboxing it without a null check throws NullPointerException.
		 */
		public Long feedbackTime;	//答题时间点
		public Long exactDate;
		public String recordGuid;	//随访对应的recordGuid
		public List<TagLabelsDomain> tags;

		/**
		 * Together with preDataCategory and preDataFollowItemType below, this describes the item
		 * before the current one; the next fields mirror them for the item after.
		 */
		public ActionDomain preDataAction;

		public ActionDomain nextDataAction;

		public int preDataCategory;

		public int nextDataCategory;

		public int preDataFollowItemType;

		public int nextDataFollowItemType;
		public List<String> pictures;
	}
	
	public DataDomain data;
}

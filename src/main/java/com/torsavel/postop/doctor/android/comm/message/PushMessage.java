package com.torsavel.postop.doctor.android.comm.message;

/**
 * 推送消息类型: the "mt" of a JPush notification's extras, which BaseFragmentActivity hands to
 * jpushCallBack. Work-group screens reload when one of these arrives.
 */
public class PushMessage {
	/** 小组邀请收到了 */
	public static final String InviteDoctor = "InviteDoctor";
	/** 有人接受了组长的邀请 */
	public static final String ConfirmInvite = "ConfirmInvite";
	/** 被组长移出小组 */
	public static final String RemoveFromTeam = "RemoveFromTeam";
	/** 有医生申请加入小组 */
	public static final String DoctorApplyTeam = "DoctorApplyTeam";
	/** 收到锦旗 */
	public static final String DoctorGetPennants = "DoctorGetPennants";
}

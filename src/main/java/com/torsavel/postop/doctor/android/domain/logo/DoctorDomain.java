package com.torsavel.postop.doctor.android.domain.logo;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;
import com.torsavel.tx.imlib.model.TXUserDomain;

import java.io.Serializable;

/**
 * 医生domain
 *
 */
public class DoctorDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Doctor record id; userId below is a separate key into the user table.
	 */
	public int id;

	//用户和医生的关联ID，对应user表的id
	public int userId;

	//用户姓名
	public String name;

	//用户电话
	public String mobile;

	//用户头像
	public ImageDomain headImg;

	//行为
	public ActionDomain action;

	//需要完善信息
	public boolean needCompleteUserInfo;

	//账户ID
	public String userName;

	//医院名字
	public String hospitalName;
	//医院ID
	public Integer hospitalId;

	//医生职位名称
	public String titleName;
	//医生职位Id
	public String titleId;

	//部门名称
	public String departmentName;
	//部门id
	public String departmentId;

	//头像，字符形式，通常无需使用
	public String header;

	//部门
	public String department;

	//地区ID
	public String regionId;

	//地区名称
	public String regionName;

	//地区全名，含省市区，用逗号隔开
	public String regionFullName;

	//地区
	public String region;

	//地址
	public String address;
	//性别
	public int sex;

	//医生状态
	public int userStatus;

	/**
	 * Plain int, so an absent value reads as 0.
	 */
	public int userType;

	/**
	 * Boxed Long, so null means no birthday was supplied, not the epoch.
	 */
	public Long birthday;

	//创建日期
	public long createdTime;

	//最后一次登陆时间
	public long lastLoginTime;

	//第一次登陆时间
	public long firstLoginTime;

	//紧急联系人一姓名
	public String emergencyContact1;

	//紧急联系人一电话
	public String emergencyMobile1;

	//紧急联系人二姓名
	public String emergencyContact2;

	//紧急联系人二电话
	public String emergencyMobile2;

	//消息数
	public Integer myFlagNum;

	/**
	 * The int counts below default to 0 when absent, while myFlagNum, a boxed Integer, can be
	 * null.
	 */
	public int doctorCount;

	//复查例数
	public int reassureCount;

	//随访例数
	public int fupInstanceCount;

	/**
	 * Set only through direct field access; this class copies no values into it.
	 */
	public YuntongxunDomain yuntongxun;

	//腾讯Im所需字段
	public TXUserDomain tencentIMDto;

	//执业证明
	public ImageDomain cardImg;
}

/*
 * Holds the signed-in user's profile, counters, menu actions and nested doctor record on top of
 * the fields inherited from BaseDataDomain. Callers find a menu entry by its rel through
 * getActionFromMenuActionsByRel rather than walking menuActions themselves.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.BaseDataDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料domain
 * 
 */
public class UserDomain extends BaseDataDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public int userId;

	public int userType;

	public String mobile;

	public String userName;

	public String name;

	public ImageDomain headImg;

	public int sex;

	public String region;

	public String regionFullName;

	public String address;

	public Long birthday;

	public String emergencyContact1;

	public String emergencyMobile1;

	public String emergencyContact2;

	public String emergencyMobile2;

	public long createdTime;

	public long lastLoginTime;

	public long firstLoginTime;

	public List<ActionDomain> menuActions;

	public List<String> imNoticeSwitch;

	public int notJoinTeamCount;

	public int patientApplyCount;

	public DoctorDomain user;

	//心安例数
	public int reassureCount;

	//随访例数
	public int fupInstanceCount;

	//已加入的团队数量
	public int doctorCount;

	public int userStatus;

	public ArrayList<DoctorTitleDomain> titleList;

	/**
	 * Scans menuActions in order and returns the first action whose rel equals the argument, or
	 * null when the list is null or nothing matches; if two entries share a rel, the earlier one
	 * wins. Each listed action needs a non-null rel, because equals is called on it.
	 */
	public ActionDomain getActionFromMenuActionsByRel(String rel){
		ActionDomain act = null;
		if(menuActions!=null){
			for (ActionDomain actionDomain : menuActions) {
				if(actionDomain.rel.equals(rel)){
					act = actionDomain;
					break;
				}
			}
		}
		return act;
	}
}

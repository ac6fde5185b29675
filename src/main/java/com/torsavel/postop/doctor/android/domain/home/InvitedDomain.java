/*
 * Serializable invitation details naming a team, its leader's name and photo, the hospital and
 * department, and both a numeric team id and team code.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;

public class InvitedDomain implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    public String leaderPhoto;//组长图像
    public String leaderName;//组长名称
    public String teamName;//康复组名称
    public long teamId;//康复组id
    public String hospitalName;//医院名称
    public String departmentName;//科室名称
    
    public long teamCode;//康复组code

}

/*
 * Serializable message record with the sender's name, doctor title, message text, send time as a
 * long, user id and user type; toString lists every field in one bracketed line.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;

public class CheckMessageInfoDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String userName;//医生或患者姓名
    public String doctorTitle;//医生职称
    public String message;//消息内容
    public long messageTime;//消息发送时间
    public int userId;
    public int userType; //用户类别
    
    @Override
    public String toString() {
        return "CheckMessageInfoDomain [userName=" + userName + ", doctorTitle=" + doctorTitle + ", message="
                + message + ", messageTime=" + messageTime + ", userId=" + userId + ", userType=" + userType + "]";
    }
    
    
}

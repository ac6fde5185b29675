/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: a video-meeting message, carried in a
 * Bundle; the app reads its meeting number and type. */
package com.yuntongxun.ecsdk.meeting.video;

import android.os.Parcel;
import android.os.Parcelable;

public class ECVideoMeetingMsg implements Parcelable {
    private final String meetingNo;
    private final int msgType;

    public ECVideoMeetingMsg(String meetingNo, int msgType) {
        this.meetingNo = meetingNo;
        this.msgType = msgType;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public int getMsgType() {
        return msgType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetingNo);
        dest.writeInt(msgType);
    }

    public static final Creator<ECVideoMeetingMsg> CREATOR = new Creator<ECVideoMeetingMsg>() {
        @Override
        public ECVideoMeetingMsg createFromParcel(Parcel in) {
            return new ECVideoMeetingMsg(in.readString(), in.readInt());
        }

        @Override
        public ECVideoMeetingMsg[] newArray(int size) {
            return new ECVideoMeetingMsg[size];
        }
    };
}

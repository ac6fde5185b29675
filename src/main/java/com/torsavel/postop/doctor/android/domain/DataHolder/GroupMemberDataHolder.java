/*
 * Holds one process-wide list of group members in an eagerly created singleton; callers store it
 * with setData and read it back with getData, and it stays null until first set.
 */
package com.torsavel.postop.doctor.android.domain.DataHolder;

import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;

import java.util.List;

public class GroupMemberDataHolder {



    private static GroupMemberDataHolder ourInstance = new GroupMemberDataHolder();


    public static GroupMemberDataHolder getInstance() {
        return ourInstance;
    }

    private GroupMemberDataHolder() {
    }

    private List<GroupMemberDomain> data;

    public List<GroupMemberDomain> getData() {
        return data;
    }

    public void setData(List<GroupMemberDomain> data) {
        this.data = data;
    }
}

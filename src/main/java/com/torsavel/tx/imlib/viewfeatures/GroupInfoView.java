/*
 * Callback for a group profile screen that receives a list of group details.
 */
package com.torsavel.tx.imlib.viewfeatures;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群资料界面接口
 */

public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> info);
}

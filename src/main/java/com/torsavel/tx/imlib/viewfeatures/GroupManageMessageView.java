/*
 * Callbacks for a group notification screen: one gets the full pending-request list, the other
 * gets the latest item plus an unread count.
 */
package com.torsavel.tx.imlib.viewfeatures;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * 新的群通知界面显示的接口
 */
public interface GroupManageMessageView {
    void onGetGroupManageMessage(List<TIMGroupPendencyItem> pendencyList);
    void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unReadCount);
}

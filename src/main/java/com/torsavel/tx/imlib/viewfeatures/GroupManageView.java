package com.torsavel.tx.imlib.viewfeatures;

/**
 * 群管理界面接口
 */

public interface GroupManageView {
}

/*
 * Serializable group of home notices: a list of display messages plus a next action.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HomeWorkGroupDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ActionDomain nextAction;
    //消息列表
    public List<MsgDisplayDomain> noticeList;
}

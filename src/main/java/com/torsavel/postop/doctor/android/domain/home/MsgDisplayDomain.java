/*
 * Serializable message row with head, date and content text, an action, and a read flag that
 * defaults to false.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class MsgDisplayDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String head;
    public String date;
    public String content;
    public ActionDomain action;
    public boolean isReadStatus;
}

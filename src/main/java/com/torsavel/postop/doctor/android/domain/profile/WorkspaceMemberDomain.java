/*
 * Serializable workspace member: user id, name, status code, head image and the ActionDomain for
 * that member; nothing here fills or checks any field.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

public class WorkspaceMemberDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int userId;

    public String name;

    public int memberStatus;

    public ImageDomain headImg;

    public ActionDomain action;
}

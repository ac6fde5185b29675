/*
 * Serializable wrapper around one attachment list, typed as ArrayList, so only that concrete list
 * type can be assigned.
 */
package com.torsavel.postop.doctor.android.domain.base;

import com.torsavel.postop.doctor.android.domain.photo.AttachmentDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadPictureDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<AttachmentDomain> filelist;

}

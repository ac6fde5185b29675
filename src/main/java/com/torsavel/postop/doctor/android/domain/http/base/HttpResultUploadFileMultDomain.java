/*
 * Multi-file upload response: data wraps a filelist of ImageDomain entries, so a reader goes
 * through data and then filelist, and either can be null.
 */
package com.torsavel.postop.doctor.android.domain.http.base;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultUploadFileMultDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
    public class DataDomain{
    	public List<ImageDomain> filelist;
    }
    
    public DataDomain data;
}

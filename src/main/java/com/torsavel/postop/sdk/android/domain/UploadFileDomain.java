/*
 * Serializable result of an upload, holding the server's numeric file_id and the file's url.
 */
package com.torsavel.postop.sdk.android.domain;

import java.io.Serializable;

/**
 * 类名称：UploadFileDomain
 * 类描述：上传文件后对应的实体
 */
public class UploadFileDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	public int file_id ;
	public String url ;
	@Override
	public String toString() {
		return "UploadFileDomain [file_id=" + file_id + ", url=" + url + "]";
	}
	
}

/*
 * Serializable record for one uploaded file: who created and last changed it and when, its size,
 * name and type, its full and thumbnail URLs, a deletion flag and a path. All fields are public
 * and assigned directly, with no checks on their values.
 */
package com.torsavel.postop.doctor.android.domain.photo;

import java.io.Serializable;

public class AttachmentDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id
	 * 
	 */
	public int id;
	/**
	 * 所属用户ID
	 * 
	 */
	public int createdBy;
	/**
	 * 创建时间
	 * 
	 */
	public long createdTime;
	/**
	 * 上次修改时间
	 * 
	 */
	public long lastModifiedTime;
	/**
	 * 上次修改人
	 * 
	 */
	public int lastModifiedBy;
	/**
	 * 文件大小
	 * 
	 */
	public long fileSize;
	/**
	 * 文件名称
	 * 
	 */
	public String fileName;
	/**
	 * 文件类型
	 * 
	 */
	public String fileType;
	/**
	 * 文件URL
	 * 
	 */
	public String url;
	/**
	 * 缩略图URL
	 * 
	 */
	public String thumbnail;
	/**
	 * 是否已经删除
	 * 
	 */
	public boolean isDelete;
	/**
	 * 
	 * 文件路径
	 *
	 */
	public String src;

	
	/**
	 * Every field except src is listed, so the path does not appear in strings built by this
	 * method.
	 */
	@Override
	public String toString() {
		return "AttachmentDomain [id=" + id + ", createdBy=" + createdBy
				+ ", createdTime=" + createdTime + ", lastModifiedTime="
				+ lastModifiedTime + ", lastModifiedBy=" + lastModifiedBy
				+ ", fileSize=" + fileSize + ", fileName=" + fileName
				+ ", fileType=" + fileType + ", url=" + url + ", thumbnail="
				+ thumbnail + ", isDelete=" + isDelete + "]";
	}
	
}

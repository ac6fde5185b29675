/*
 * Serializable description of one image used for selecting and showing photos: an id, two path
 * fields, a selection flag, a message id, a bound resource id, an on-screen position and size, and
 * flags for whether it can be deleted and whether it comes from the network. Each of the four
 * constructors fills a different subset of fields, and the others keep their defaults.
 */
package com.torsavel.postop.doctor.android.domain.photo;

import java.io.Serializable;

/**
 * 自定义图片实体类
 *
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int image_id;// 图片的ID
	public String path_file;// 图片文件路径(有时候用来作为它的网络路径，所以可能会拿 http:// 跟这个路径作判断)
	public String path_absolute;// 图片的绝对路径(有时候用来作为它的本地路径)
	public boolean choose = false;// 是否选中
	public String MessageId;//消息ID
	/**
	 * -1 marks that no resource image is bound.
	 */
	public int resId = -1;//绑定的资源图片
	public int mLocationX;
	public int mLocationY;
	public int mWidth;
	public int mHeight;
	public boolean isCanDelete = true;//是否可以被删除
	public boolean isHttpPhoto = false;//是否是网络图片
	public PhotoInfo() {
		super();
	}
	
	public PhotoInfo(String path_file) {
		super();
		this.path_file = path_file;
	}
	
	/**
	 * Only the absolute path, the X and Y position, and the width and height are set here, so
	 * path_file stays null.
	 */
	public PhotoInfo(String path_absolute,int mLocationX, int mLocationY,
			int mWidth, int mHeight) {
		super();
		this.path_absolute = path_absolute;
		this.mLocationX = mLocationX;
		this.mLocationY = mLocationY;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
	}

	public PhotoInfo(String path_file, String path_absolute) {
		super();
		this.path_file = path_file;
		this.path_absolute = path_absolute;
	}
	/**
	 * Only the id, both paths and the choose flag are printed.
	 */
	@Override
	public String toString() {
		return "PhotoInfo [image_id=" + image_id + ", path_file=" + path_file
				+ ", path_absolute=" + path_absolute + ", choose=" + choose
				+ "]";
	}
	
	
	
}

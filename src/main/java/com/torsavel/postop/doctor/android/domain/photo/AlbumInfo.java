/*
 * Serializable holder for one photo album: an id, the album's path, the path of its first image,
 * its name, and the PhotoInfo entries it contains.
 */
package com.torsavel.postop.doctor.android.domain.photo;

import java.io.Serializable;
import java.util.List;

public class AlbumInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int image_id;//相册id
	public String path_absolute;//相册路径
	public String path_file;// 相册的第一张图片路径
	public String name_album;// 相册的名字
	public List<PhotoInfo> list;// 一个相册中的所有图片信息集合对象
	public AlbumInfo() {
		super();	
	}
	/**
	 * The list is printed through each PhotoInfo's own toString, so a large album gives a long
	 * string.
	 */
	@Override
	public String toString() {
		return "AlbumInfo [image_id=" + image_id + ", path_absolute="
				+ path_absolute + ", path_file=" + path_file + ", name_album="
				+ name_album + ", list=" + list + "]";
	}
	
}

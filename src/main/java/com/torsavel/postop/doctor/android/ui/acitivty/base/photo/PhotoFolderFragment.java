/*
 * Lists the device's images grouped by folder and hands a tapped folder's photos to the host
 * activity. onAttach casts the activity to OnPageLodingClickListener, onCreateView loads all
 * albums from the media store, and a TorsaVelAdapter with an inline row callback shows each
 * album's cover, name and photo count. The same albums list backs the adapter, the row callback
 * and the click handler, so a position means the same album in all three.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.photo.AlbumInfo;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelAdapter;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.ThumbnailsUtil;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表: the phone's pictures grouped by folder, newest first. A tapped folder's photos go to
 * the activity, which must implement OnPageLodingClickListener.
 */
public class PhotoFolderFragment extends Fragment {

	public interface OnPageLodingClickListener {
		void onPageLodingClickListener(List<PhotoInfo> photoList);
	}

	private OnPageLodingClickListener listener;
	private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the interface makes this cast throw
		// ClassCastException when the fragment attaches.
		listener = (OnPageLodingClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_folder, container, false);
		ListView lv_photo_folder = (ListView) view.findViewById(R.id.lv_photo_folder);
		// albums is reassigned before the adapter is built, so the adapter, the row callback and
		// the click listener all hold this same list object.
		albums = loadAlbums();
		TorsaVelAdapter<AlbumInfo> adapter = new TorsaVelAdapter<AlbumInfo>();
		adapter.setList(albums);
		adapter.setAdapterView(new IAdapterView() {
			@Override
			public View getViewCallBack(int position, View convertView, ViewGroup parent) {
				// Only the row's root is recycled; its child views are looked up again on every
				// call.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_photo_folder, parent, false);
				}
				AlbumInfo album = albums.get(position);
				ImageView iv_album = (ImageView) convertView.findViewById(R.id.iv_album);
				// The cover is the album's first-seen, and so newest, picture; path_file is the
				// thumbnail key that gets loaded and path_absolute goes with the image view into
				// RotateImageViewAware.
				UniversalImageLoadTool.disPlay(album.path_file, new RotateImageViewAware(iv_album, album.path_absolute),
						R.drawable.iv_defalut_image);
				((TextView) convertView.findViewById(R.id.tv_album_name)).setText(album.name_album);
				((TextView) convertView.findViewById(R.id.tv_album_count)).setText(album.list.size() + "张");
				return convertView;
			}
		});
		lv_photo_folder.setAdapter(adapter);
		lv_photo_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Passes the album's own photo list, not a copy, so the receiver shares it with
				// this fragment.
				listener.onPageLodingClickListener(albums.get(position).list);
			}
		});
		return view;
	}

	/** One AlbumInfo per folder, in the order of each folder's newest picture. */
	private List<AlbumInfo> loadAlbums() {
		// LinkedHashMap keeps insertion order and rows arrive newest first, so folders come out
		// ordered by their newest picture and photos within a folder stay newest first.
		Map<String, AlbumInfo> byFolder = new LinkedHashMap<String, AlbumInfo>();
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		// Columns are read by fixed positions 0, 1 and 2 below, which only works because they
		// match this projection order of ID, path and folder name.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			// A null cursor yields an empty list, so the list view simply shows no albums.
			return new ArrayList<AlbumInfo>();
		}
		try {
			while (cursor.moveToNext()) {
				int imageId = cursor.getInt(0);
				String path = cursor.getString(1);
				String folder = cursor.getString(2);
				// Images whose folder name is null all land in one album under the null key, since
				// LinkedHashMap accepts null keys.
				AlbumInfo album = byFolder.get(folder);
				// The first row seen for a folder becomes its cover and fixes the album's id and
				// paths; later rows for that folder only add photos.
				if (album == null) {
					album = new AlbumInfo();
					album.image_id = imageId;
					album.name_album = folder;
					album.path_absolute = path;
					album.path_file = ThumbnailsUtil.MapgetHashValue(imageId, path);
					album.list = new ArrayList<PhotoInfo>();
					byFolder.put(folder, album);
				}
				// Each photo is built from the same id and path used for the cover, so a folder's
				// first photo and its cover share one thumbnail key.
				PhotoInfo info = new PhotoInfo(ThumbnailsUtil.MapgetHashValue(imageId, path), path);
				info.image_id = imageId;
				album.list.add(info);
			}
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cursor.close();
		}
		// Copies the map's values into a new ArrayList, so the returned list no longer depends on
		// the map.
		return new ArrayList<AlbumInfo>(byFolder.values());
	}
}

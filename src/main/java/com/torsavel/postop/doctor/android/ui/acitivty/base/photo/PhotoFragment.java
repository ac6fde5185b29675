/*
 * Shows one folder's photos as a grid whose check boxes follow each PhotoInfo's choose flag. The
 * arguments give the photos and how many the caller already holds. A tap flips choose unless that
 * would pass SelectPhotoActivity.MAX_SELECT_COUNT; the grid is then redrawn and the whole list
 * goes to the host activity, which must implement OnPhotoSelectClickListener.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.domain.photo.PhotoSerializable;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelAdapter;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;

import java.util.List;

/**
 * 相册中的照片: a grid of one folder's photos ("list"). A tap ticks or unticks a photo; the
 * caller already holds "count" photos, so at most MAX_SELECT_COUNT minus count can be ticked.
 * Every change goes to the activity, which must implement OnPhotoSelectClickListener.
 */
public class PhotoFragment extends Fragment {

	public interface OnPhotoSelectClickListener {
		void onPhotoSelectClickListener(List<PhotoInfo> photoList);
	}

	private OnPhotoSelectClickListener listener;
	private List<PhotoInfo> photoList;
	private int count;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting the host means it must implement OnPhotoSelectClickListener; any other activity
		// fails here with ClassCastException.
		listener = (OnPhotoSelectClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_grid, container, false);
		// Photos already picked elsewhere; 0 when the argument is absent, so the whole limit is
		// open to this grid.
		count = getArguments().getInt(SelectPhotoActivity.EXTRA_COUNT, 0);
		// The "list" argument must hold a PhotoSerializable; its list is the one the grid shows
		// and the taps change.
		photoList = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		GridView gv_photo = (GridView) view.findViewById(R.id.gv_photo);
		final TorsaVelAdapter<PhotoInfo> adapter = new TorsaVelAdapter<PhotoInfo>();
		adapter.setList(photoList);
		adapter.setAdapterView(new IAdapterView() {
			@Override
			public View getViewCallBack(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so a view is inflated only when the grid has none to reuse.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_photo_grid, parent, false);
				}
				PhotoInfo info = photoList.get(position);
				ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				UniversalImageLoadTool.disPlay(info.path_file, new RotateImageViewAware(iv_photo, info.path_absolute),
						R.drawable.iv_defalut_image);
				((CheckBox) convertView.findViewById(R.id.cb_photo)).setChecked(info.choose);
				// The check box is set from choose on every bind because a recycled view keeps the
				// previous photo's state.
				return convertView;
			}
		});
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PhotoInfo info = photoList.get(position);
				// Unticking is always allowed. Ticking is refused once this grid's ticks plus
				// count reach the maximum: with count 2 and three ticked here, a new tick is
				// refused when 3 + 2 is at least MAX_SELECT_COUNT.
				if (!info.choose && chosenCount() + count >= SelectPhotoActivity.MAX_SELECT_COUNT) {
					Toast.makeText(getActivity(), "最多只能选择" + SelectPhotoActivity.MAX_SELECT_COUNT + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				info.choose = !info.choose;
				adapter.notifyDataSetChanged();
				// The listener gets the fragment's own list with every choose flag, not just the
				// photo that changed.
				listener.onPhotoSelectClickListener(photoList);
			}
		});
		return view;
	}

	/**
	 * Counts ticked photos in this grid only; the caller's photos are in count.
	 */
	private int chosenCount() {
		int chosen = 0;
		for (PhotoInfo info : photoList) {
			if (info.choose) {
				chosen++;
			}
		}
		return chosen;
	}
}

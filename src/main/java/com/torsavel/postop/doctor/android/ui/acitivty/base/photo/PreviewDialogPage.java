/*
 * One page of the dialog preview: a PhotoView showing a single photo, where a tap closes the
 * hosting activity. The constructor builds the view before loading the image into it, so
 * intentData always has an imageView to display into.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BasePage;
import com.torsavel.postop.sdk.android.view.photoview.PhotoView;

public class PreviewDialogPage extends BasePage {
	PhotoView imageView;
	PhotoInfo photoInfo = null;
	private Activity activity;

	public PreviewDialogPage(Activity activity, PhotoInfo photoInfo) {
		super(activity);
		this.photoInfo = photoInfo;
		this.activity = activity;
		// rootView has to be set here, before intentData, because the image is displayed into the
		// view this call creates.
		rootView = initView();
		intentData();
	}

	@Override
	public View initView() {
		imageView = new PhotoView(ct);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		return imageView;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void intentData() {
		// path_file is used when it is set; when it is empty, path_absolute is displayed instead.
		if (TextUtils.isEmpty(photoInfo.path_file)) {
			finalBitmap.display(imageView,photoInfo.path_absolute);
		} else {
			finalBitmap.display(imageView,photoInfo.path_file);
		}

	}
}

/*
 * Shows one PhotoInfo passed under EXTRA_PHOTO in a single ImageView under an empty title.
 * intentData finishes the screen when no photo was passed; otherwise initUI displays path_file,
 * falling back to path_absolute when path_file is empty.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.ViewTool;

/**
 * 预览个人头像
 * 
 */
public class PreviewUserHeaderActivity extends BaseFragmentActivity {
	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;
	/**
	 * 头像实体
	 */
	PhotoInfo photoInfo;
	public static final String EXTRA_PHOTO = "extra_photo";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the VM to collect after teardown so the displayed bitmap can be freed; the VM may
		// ignore the request.
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initTitle() {
		// Empty title text and a null listener for the left button.
		ViewTool.setTitileInfo(this, "", null, R.id.tv_title_info, R.id.iv_left);
	}

	@Override
	protected boolean intentData() {
		photoInfo = (PhotoInfo) getIntent().getSerializableExtra(EXTRA_PHOTO);
		if (photoInfo == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void initUI() {
		initTitle();
		if (TextUtils.isEmpty(photoInfo.path_file)) {
			finalBitmap.display(iv_photo, photoInfo.path_absolute);
		} else {
			finalBitmap.display(iv_photo, photoInfo.path_file);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo_preview_user_header);
	}

	@Override
	protected void setUI() {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

}

/*
 * Fragment that shows one image, from the URL given to its constructor, in the iv_photo view of
 * its inflated layout. initView inflates the layout and initUI passes the URL to the shared image
 * loader with a rotation-aware wrapper and a default image.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;

/**
 * The annotation silences the lint check on fragments that have a constructor taking arguments,
 * which this class needs to receive photoUrl.
 */
@SuppressLint("ValidFragment")
public class PreviewFragment extends BaseFragment {

    public PreviewFragment(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    protected boolean intentData() {
        return false;
    }

    String photoUrl = null;
    @ViewInject(R.id.iv_photo)
    ImageView iv_photo;

    @Override
    protected void initUI() {
        UniversalImageLoadTool.disPlay(photoUrl, new RotateImageViewAware(iv_photo, photoUrl),
            R.drawable.iv_defalut_image);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        this.viewRoot = inflater.inflate(R.layout.activity_fragment_photo_preview_dialog, null);
        return viewRoot;
    }

    @Override
    protected void setUI() {
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }
}

/*
 * Two-step photo picker hosted in R.id.body: PhotoFolderFragment lists albums, and picking one
 * calls onPageLodingClickListener, which hides the folder list and pushes a PhotoFragment for that
 * album. That fragment reports ticks through onPhotoSelectClickListener, which keeps
 * selectedPhotos and the preview button in step. backInt records which step is showing, and both
 * the back key and the title's left button use it to finish or return to the folder list. The
 * bottom-right button compresses the chosen images on a worker thread and returns them under
 * EXTRA_PHOTOS with RESULT_OK.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.domain.photo.PhotoSerializable;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseFragmentActivity implements PhotoFolderFragment.OnPageLodingClickListener, PhotoFragment.OnPhotoSelectClickListener {
    public static final int HANDLER_PHOTO = 13;
    public static final String EXTRA_PHOTOS = "photos";
    /**
     * Its string differs from EXTRA_PHOTOS's value "photos", so the two keys never collide in one
     * intent.
     */
    public static final String EXTRA_TRASH = "EXTRA_PHOTOS";
    public static final String EXTRA_COUNT = "count";
    /**
     * Read from the launching intent in initUI (default 0) and passed to each PhotoFragment under
     * EXTRA_COUNT.
     */
    private int count;
    public static final int MAX_SELECT_COUNT = 9;
    @ViewInject(R.id.iv_bottom_left)
    Button iv_bottom_left;
    @ViewInject(R.id.iv_bottom_right)
    Button iv_bottom_right;
    @ViewInject(R.id.rl_bottom)
    View rl_bottom;
    @ViewInject(R.id.iv_left)
    View iv_left;

    @Override
    protected void onStart() {
        super.onStart();
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
    }

    @ViewInject(R.id.tv_title_info)
    TextView tv_title_info;
    private PhotoFolderFragment photoFolderFragment;
    private FragmentManager manager;
    private ArrayList<PhotoInfo> selectedPhotos;

    @Override
    public void onPageLodingClickListener(List<PhotoInfo> photoList) {
        tv_title_info.setText("相机胶卷");
        rl_bottom.setVisibility(View.VISIBLE);
        iv_bottom_left.setText("预览");
        // Preview stays disabled until onPhotoSelectClickListener sees at least one ticked photo.
        iv_bottom_left.setEnabled(false);
        iv_bottom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPhotos.size() > 0) {
                    // Opened without a position, so PreviewNormalActivity starts on the first
                    // selected photo.
                    Intent intent = new Intent(ct, PreviewNormalActivity.class);
                    intent.putExtra(EXTRA_PHOTOS, selectedPhotos);
                    IntentTool.startActivity(ct, intent);
                }
            }
        });
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        PhotoSerializable photosSerializable = new PhotoSerializable();
        // Clears every choose flag so the album opens with nothing ticked, even when the PhotoInfo
        // objects were ticked before.
        for (PhotoInfo photoInfoBean : photoList) {
            photoInfoBean.choose = false;
        }
        photosSerializable.setList(photoList);
        bundle.putInt(EXTRA_COUNT, count);
        bundle.putSerializable("list", photosSerializable);
        photoFragment.setArguments(bundle);
        FragmentTransaction addtranscation = manager.beginTransaction();
        // The hide is committed on its own, off the back stack, so popping the stack does not show
        // the folder list again; both back paths call show explicitly.
        addtranscation.hide(photoFolderFragment).commit();
        addtranscation = manager.beginTransaction();
        addtranscation.add(R.id.body, photoFragment);
        addtranscation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        addtranscation.addToBackStack(null);
        addtranscation.commit();
        // Marks the album grid as showing; the back paths test for 1 to undo this step.
        backInt++;
    }

    /**
     * 更新数量
     */
    @Override
    public void onPhotoSelectClickListener(List<PhotoInfo> photoList) {
        // Rebuilds selectedPhotos from the choose flags on every call, so it always mirrors the
        // grid. For example, 3 ticked photos show "预览(3)".
        selectedPhotos.clear();
        for (PhotoInfo photoInfoBean : photoList) {
            if (photoInfoBean.choose) {
                selectedPhotos.add(photoInfoBean);
            }
        }
        if (selectedPhotos.size() > 0) {
            iv_bottom_left.setEnabled(true);
            iv_bottom_left.setText("预览(" + selectedPhotos.size() + ")");
        } else {
            iv_bottom_left.setText("预览");
            iv_bottom_left.setEnabled(false);
        }
    }

    /**
     * 0 while the folder list is showing and 1 while an album grid is showing.
     */
    private int backInt = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false in every branch, so the key event is never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 0) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 1) {
            backInt--;
            selectedPhotos.clear();
            tv_title_info.setText("请选择相册");
            rl_bottom.setVisibility(View.GONE);
            FragmentTransaction addtranscation = manager.beginTransaction();
            addtranscation.show(photoFolderFragment).commit();
            // Pops every entry above the one with id 0, which is the folder fragment's add from
            // initUI, so only the PhotoFragment is removed.
            manager.popBackStack(0, 0);
        }
        return false;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_selectphoto);
    }

    @Override
    protected void initUI() {
        count = getIntent().getIntExtra(EXTRA_COUNT, 0);
        manager = getSupportFragmentManager();
        // Created before any fragment exists, so the selection callbacks never see it null.
        selectedPhotos = new ArrayList<PhotoInfo>();
        iv_left.setVisibility(View.VISIBLE);
        // Does the same as the back key: finish from the folder list, or drop the selection and
        // return to it from an album.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backInt == 0) {
                    finish();
                } else if (backInt == 1) {
                    backInt--;
                    selectedPhotos.clear();
                    tv_title_info.setText("请选择相册");
                    rl_bottom.setVisibility(View.GONE);
                    FragmentTransaction addtranscation = manager.beginTransaction();
                    addtranscation.show(photoFolderFragment).commit();
                    manager.popBackStack(0, 0);
                }
            }
        });
        iv_bottom_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing requires at least one photo; otherwise a toast asks for one.
                if (selectedPhotos.size() > 0) {
                    showPhoto(selectedPhotos);
                } else {
                    Toast.makeText(SelectPhotoActivity.this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_title_info.setText("请选择相册");
        rl_bottom.setVisibility(View.GONE);
        photoFolderFragment = new PhotoFolderFragment();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        beginTransaction.add(R.id.body, photoFolderFragment);
        // Being first on the back stack gives this entry id 0, which the back paths keep when
        // popping.
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    private void showPhoto(final ArrayList<PhotoInfo> photoInfos) {
        // The dialog is closed in the runnable posted after the worker finishes.
        showDialog(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PhotoInfo photoInfo : photoInfos) {
                    String tempPath = photoInfo.path_absolute;
                    if (!TextUtils.isEmpty(tempPath)) {
                        // Compressed to the screen width; if no file name comes back, the original
                        // path is kept.
                        String fileName = PhotoTool.imageCompressForBytes(tempPath, ViewTool.getWidth(GoGoApp.getInstance().getActivity()));
                        if (!TextUtils.isEmpty(fileName)) {
                            tempPath = fileName;
                        }
                        photoInfo.path_file = "file://" + tempPath;
                        photoInfo.path_absolute = tempPath;
                    }
                }
                // The result carries photoInfos itself. The loop changed the PhotoInfo items in
                // place, so selectedPhotos holds the new paths too.
                baseHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        DismissDialog();
                        Intent data = new Intent();
                        data.putExtra(EXTRA_PHOTOS, photoInfos);
                        // The result goes to whoever started this activity for a result; finishing
                        // right after hands it back.
                        SelectPhotoActivity.this.setResult(RESULT_OK, data);
                        SelectPhotoActivity.this.finish();
                    }
                });
            }
        }).start();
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

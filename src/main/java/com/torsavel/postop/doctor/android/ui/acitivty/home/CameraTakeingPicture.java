/*
 * Shows a back-camera preview, takes up to nine PNG photos into external storage, lists them as
 * thumbnails in a horizontal strip, and passes the list to the add-record screen. initUI creates
 * the CameraView 100 ms later on baseHandler, and initCamera then builds the Shutter; setUI wires
 * the capture and album buttons, which read photo_list and shutter. The mutx flag is cleared when
 * a capture starts and set again by the shutter listeners, so taps during a capture are ignored.
 * onActivityResult rebuilds the strip from the list the preview screen returns, or from the album
 * picker's photos appended to the current list.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.AfterShutterListener;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.BeforeShutterListener;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.CameraFailedListener;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.CameraType;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.CameraView;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.Options;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.PictureSize;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.PictureType;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.Shutter;
import com.torsavel.postop.doctor.android.ui.widgets.Camera.ShutterFailedListener;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameraTakeingPicture extends BaseFragmentActivity{

	/**
	 * Stays null until the delayed runnable in initUI runs, which is why the torch handler checks
	 * it first.
	 */
	CameraView cameraView;
	
	@ViewInject(value = R.id.hs_view)
	HorizontalScrollView hs_view;
	
	@ViewInject(value = R.id.ll_group_view)
	LinearLayout ll_group_view;
	
	
	@ViewInject(value = R.id.iv_right)
	View iv_right;
	
	@OnClick(value = {R.id.iv_right})
	public void iv_rightOnClick(View v)
	{
		if(cameraView!=null){
			// Flips the stored torch state and applies it, so each tap toggles the light.
			torch = !torch;
			cameraView.setCameraTorch(torch);
		}
	}
	
	@OnClick(value = {R.id.iv_left})
	public void iv_leftOnClick(View v)
	{
		finish();
	}
	
	/**
	 * Last torch state sent to the camera; it starts off.
	 */
	boolean torch = false;
	@ViewInject(value = R.id.im_takephoto)
	View im_takephoto;
	
	@ViewInject(value = R.id.iv_localAlbum)
	View iv_localAlbum;
	
	@ViewInject(value = R.id.ll_gallery)
	LinearLayout ll_gallery;
	
	@OnClick(value = {R.id.tv_save})
	public void tv_saveOnClick(View v)
	{ 
		// Sends whatever photo_list holds at the moment of the tap, which may be an empty list.
		startAddTeleTextRecordActivity(photo_list);
	}
	

	/**
	 * Needs both the stored user and its image-and-text action; if either is missing it shows a
	 * toast and stays on this screen. Otherwise it opens the add-record screen with the photos and
	 * both add and edit flags set to true.
	 */
	private void startAddTeleTextRecordActivity(ArrayList<PhotoInfo> photos) {
		UserDomain userDomain = commDBDAO.getUserDomain();
		if (userDomain == null) {
			showTost("userDomain 为空");
			return;
		}
		ActionDomain domain = userDomain.getActionByRel(RelUtil.DR_HEALTHDATA_ADDIMAGEANDTEXT);
		if (domain == null) {
			showTost("action 为空");
			return;
		}
		Intent in = new Intent(ct, AddRecordTeletextOrExaminationActivity.class);
		in.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_PHOTO_PATH, photos);
		in.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_ADD, true);
		in.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT, true);
		in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain);
		IntentTool.startActivity(ct, in);
		
		// Finishing here means going back from the add-record screen does not return to the
		// camera.
		finish();
	}
	
	public void saveDataPhoto(ArrayList<PhotoInfo> photos) {
		// Replaces the current list before handing it on, so photos taken here are not merged in.
		photo_list = photos;
		startAddTeleTextRecordActivity(photo_list);
	}
	@OnClick(value = {R.id.tv_save_cancel})
	public void tv_saveOnCancel(View v)
	{
		finish();
	}
	
	
	/**
	 * Shared by the capture, album, preview and save paths. It is created on first appearance in
	 * initUI, and the buttons keep it at nine entries or fewer.
	 */
	ArrayList<PhotoInfo> photo_list;
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}

	@Override
	protected boolean intentData() {
		 
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_take_photo);
	}
  
	@Override
	protected void initUI() {
		 
		// cameraView and shutter exist only after this runnable has run, 100 ms after initUI.
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cameraView = new CameraView(ct);
				cameraView.setFocusMode("continuous-picture");
				cameraView.setCameraType(CameraType.BACK);
				LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				ll_group_view.addView(cameraView,lp);
				initCamera();
			}
	     }, 100);
        // Only the first call creates the list, so a later initUI keeps the photos already taken.
        if (isFirstAppear) {
        	photo_list = new ArrayList<PhotoInfo>();
			isFirstAppear = false;
		}
		setUI();
	}
	
	
	void initCamera()
	{
        Options options = new Options();
        cameraView.setCameraPreviewFocus("auto");
        cameraView.setCameraFailedListener(new CameraFailedListener() {
			public void onFailed(String errorMessage) {
				Toast.makeText(cameraView.getContext(), errorMessage, Toast.LENGTH_LONG).show();
			}
		});
        // Each shot is 1600x1200 PNG at quality 60, with autofocus before the shutter and the
        // preview restarted afterwards so shooting can continue.
        options.setCalculateScale(4);
        options.setPictureSize(new PictureSize(1600, 1200));
        options.setPictureType(PictureType.PNG);
        options.setQuality(60);
        options.setExecAutoFocusWhenShutter(true);
        options.setRestartPreviewAfterShutter(true);
       shutter = new Shutter(cameraView, this, options);
        shutter.setBeforeShutterListener(new BeforeShutterListener() {
			public void beforeShutter() {
				showDialog("正在拍照");
			}
		});
        shutter.setAfterShutterListener(new AfterShutterListener() {
			public void afterShutter(){
				DismissDialog();
				// With nine photos already in the list, the new picture is not added to the list
				// or to the strip.
				if(photo_list.size()==9)
				{
					Toast.makeText(cameraView.getContext(), "最多9张照片", Toast.LENGTH_LONG).show();
				}
				else 
				{
					mutx = true;
					// The thumbnail and the full picture use the same file, the path that was
					// passed to exec for this capture.
					String thumbPath = savePath;
					ImageView iv = new ImageView(ct);
					LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// Thumbnails are as tall as the scroll view, with width at 3:4; a height of
					// 400 gives a width of 300, and the 10 px right margin makes each slot 310.
					ps.height = hs_view.getHeight();
					ps.width = (ps.height *3)/4;
					ps.setMargins(0, 0, 10, 0);
					 iv.setLayoutParams(ps);
					 finalBitmap.display(iv, thumbPath);
					 ll_gallery.addView(iv);
					 PhotoInfo photoInfo = new PhotoInfo(savePath, thumbPath);
					 photo_list.add(photoInfo);
	            	 // Scrolls to the end of the strip; after the third photo with width 300 this
	            	 // is 3 × 310 = 930.
	            	 int translateX = photo_list.size()*(ps.width+10);
	            	 hs_view.smoothScrollTo(translateX, (int)hs_view.getY());
					 // Taken as final so that each thumbnail opens the preview at its own position
					 // in the list.
					 final int index = photo_list.size()-1;
					 iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startToPreviewForIndex(index);
						}
					});
				}	
			}
		});
        shutter.setShutterFailedListener(new ShutterFailedListener() {
			public void onFailed(String errorMessage) {
				// Enables capture again so a failed shot does not lock the button.
				mutx = true;
				Toast.makeText(cameraView.getContext(), "Failed shutter", Toast.LENGTH_LONG).show();
			}
		}); 
	}
	Shutter shutter;
	
	/**
	 * Sends the whole list and the tapped position; the edited list comes back through
	 * onActivityResult under Http_Start_Result.
	 */
	protected void startToPreviewForIndex(int position) {
		Intent intent = new Intent(ct, PreviewActivity.class);
		intent.putExtra("photos",photo_list);
		intent.putExtra("EXTRA_PHOTOS",true);
		intent.putExtra("extra_current_position",position);
		IntentTool.startActivityForResult(this, intent, Http_Start_Result);
	}
	static int Http_Start_Result = 10012;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled result leaves the list and the strip as they
		// were.
		switch (resultCode) {
		case Activity.RESULT_OK:
			//点击查看图片后
			if(requestCode == Http_Start_Result)
			{
				// The preview's list replaces photo_list completely, so photos removed there are
				// gone here too.
				ArrayList<PhotoInfo> photolist = (ArrayList<PhotoInfo>) data.getSerializableExtra("extra_current_photolist");
				  // An empty returned list clears the strip and becomes the new, empty photo_list.
				  if(photo_list==null||photolist.size()==0)
				  {
					  photo_list = photolist;	
					  ll_gallery.removeAllViews();
					  return;
				  }
				  photo_list = photolist;	
				  ll_gallery.removeAllViews();
				   // ii counts from 1, so index ii-1 matches the list position. The last of three
				   // photos at width 300 scrolls to 2 × 310 = 620.
				   int i=0;
				   for(final PhotoInfo tmp:photolist)
					{
					    final int ii = ++i;
						ImageView iv = new ImageView(ct);
						LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						ps.height = hs_view.getHeight();
						ps.width = (ps.height *3)/4;
						ps.setMargins(0, 0, 10, 0);
						 iv.setLayoutParams(ps);
						 finalBitmap.display(iv, tmp.path_file);
						 ll_gallery.addView(iv);
						 	int translateX = (ii-1)*(ps.width+10);
			            	 hs_view.smoothScrollTo(translateX, (int)hs_view.getY());
						 final int index = ii-1; 
						 iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startToPreviewForIndex(index);
							}
						});
					}				   
			}
			if(requestCode == PhotoTool.REQUEST_CODE_ALBUM)
			{
				// The album picker's photos are appended to the existing list, not used to replace
				// it.
				ArrayList<PhotoInfo> photolist = (ArrayList<PhotoInfo>) data.getSerializableExtra("photos");
				  // An empty selection leaves the list and the strip unchanged.
				  if(photolist.size()==0)
				  {
					  return;
				  }
				  // With no list yet, the selection becomes the list but no thumbnails are drawn.
				  if(photo_list==null)
				  {
					  photo_list = photolist;	
					  ll_gallery.removeAllViews();
					  return;
				  }
				  for(PhotoInfo tmp:photolist)
				  {
					  if(!TextUtils.isEmpty(tmp.path_file))
					    tmp.path_file = tmp.path_file.replace("file://", "");
					  if(!TextUtils.isEmpty(tmp.path_absolute))
					    tmp.path_absolute = tmp.path_absolute.replace("file://", "");
				  }
				  photo_list.addAll(photolist);	
				   // The strip is rebuilt from the whole list, old and new, with the same sizing
				   // and indexing as the preview branch.
				   ll_gallery.removeAllViews();
				   int i=0;
				   for(final PhotoInfo tmp:photo_list)
					{
					    final int ii = ++i;
						ImageView iv = new ImageView(ct);
						LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						ps.height = hs_view.getHeight();
						ps.width = (ps.height *3)/4;
						ps.setMargins(0, 0, 10, 0);
						 iv.setLayoutParams(ps);
						 finalBitmap.display(iv, tmp.path_file);
						 ll_gallery.addView(iv);
						 	int translateX = (ii-1)*(ps.width+10);
			            	 hs_view.smoothScrollTo(translateX, (int)hs_view.getY());
						 final int index = ii-1; 
						 iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startToPreviewForIndex(index);
							}
						});
					}				   
			}
			break;
		default:

			break;
		}
	}

	
	@Override
	protected void loadInitData() {
	}
	
	
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
	
	
	/**
	 * Path of the latest capture; it is set just before exec and read in afterShutter.
	 */
	String savePath;
	/**
	 * True while no capture is running.
	 */
	boolean mutx = true;
    public String createSavePath() {
        // The timestamp is to the millisecond, giving a 17-digit name under the external storage root.
        // The .png ending matches PictureType.PNG in the shutter options.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String format = ".png";
        savePath += File.separator + timeStamp + format;
        return savePath;
    }
	
    
	@Override
	protected void setUI() {
		iv_localAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Passes the current count to the album picker; at nine photos it only shows a
                // toast.
                if(photo_list.size()>=9)showTost("最多9张");
                else PhotoTool.doTakePhotoFromSelectPhotoActivity(CameraTakeingPicture.this,photo_list.size());
			}
		});
		
		im_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  if(photo_list.size()>=9)showTost("最多9张");
				  else {
					  // Taps that arrive while a shot is in progress do nothing until a shutter
					  // listener sets mutx back to true.
					  if(mutx)
					  {
						  mutx = false;
						  // Each shot gets a new timestamped path, so an earlier photo is not
						  // overwritten.
						  savePath = createSavePath();
						 shutter.exec(savePath);
					  }
				  }
			}
		});
	}

}

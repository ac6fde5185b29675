/*
 * Creates or edits a doctor's work record, either an image-and-text record or an examination
 * record with pictures only. Intent extras choose the mode and supply the action. refreshData
 * stores the loaded DoctorRecordDomain, keeps a JSON snapshot of it in oldData, merges its server
 * pictures into photo_list and calls setUI to bind the views. photo_list keeps a placeholder "add"
 * entry as its last item, which is why many size checks subtract one. On save, uploadPhotoData
 * first uploads local pictures, then rebuilds the list with the returned URLs, and send2Service
 * posts to saveAction; isHttpService blocks overlapping requests, and checkIsChanged compares the
 * screen against the snapshot.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PatientDynamicTool;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.base.HttpResultBaseUploadDomain;
import com.torsavel.postop.doctor.android.domain.http.base.HttpResultUploadFileMultDomain;
import com.torsavel.postop.doctor.android.domain.patient.DoctorRecordDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.SelectPatientActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryDynamicListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.doctor.android.ui.widgets.SwitchButton;
import com.torsavel.postop.doctor.android.ui.widgets.UnScrollGridViewWithAdapter;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 图文或检验检查
 *
 */
public class AddRecordTeletextOrExaminationActivity extends
		BaseHttpToDataActivity<DoctorRecordDomain> {
	/**
	 * Request code for the picture upload. It is passed to uploadImage and matched in that
	 * callback's switch; the save request uses 0 instead.
	 */
	public static final int HTTP_HANDLER_UPLOAD = 11;
	/**
	 * Intent key for an optional serializable list of PhotoInfo that starts photo_list, ahead of
	 * the add entry.
	 */
	public static String EXTRA_PHOTO_PATH = "extra_photo_path";
	/**
	 * When true, a patient must be chosen before saving (caseId non-null), and the patient picker
	 * row can be shown.
	 */
	public static String EXTRA_BOOLEAN_ADD = "extra_boolean_add";
	/**
	 * When true, the screen runs in text mode even if the action's rel is not the image-and-text
	 * rel.
	 */
	public static String EXTRA_BOOLEAN_EDIT_TELETEXT = "extra_boolean_edit_teletext";
	public static final String ISEDIT = "isEdit";

	// KeyBoard
	private boolean keybord_visible;

	@ViewInject(R.id.layout_preview)
	LinearLayout layout_preview;

	@ViewInject(R.id.layout_next)
	LinearLayout layout_next;

	@ViewInject(R.id.layout_pre_next)
	LinearLayout layout_pre_next;

	@ViewInject(R.id.image_pre)
	ImageView image_pre;

	@ViewInject(R.id.image_next)
	ImageView image_next;

	@ViewInject(R.id.text_pre)
	TextView text_pre;

	@ViewInject(R.id.text_next)
	TextView text_next;

	/**
	 * Title-bar right button, which initRight turns into the save button.
	 */
	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	@ViewInject(R.id.ll_parent)
	View ll_parent;

	@ViewInject(R.id.tv_content_title)
	private TextView tv_content_title;

	/**
	 * 控件
	 */
	// 选择患者的整行
	@ViewInject(R.id.ll_add_search_patient)
	private LinearLayout ll_add_search_patient;
	/**
	 * Shown only in text mode; its content is sent as "message".
	 */
	@ViewInject(R.id.me_edit_text)
	private MaxLengthEdit me_edit_text;
	/**
	 * Checked means the record is hidden from the patient, so isPatientVisible is always the
	 * inverse of the switch.
	 */
	@ViewInject(R.id.sb_show_patient)
	private SwitchButton sb_show_patient;
	@ViewInject(R.id.gv_gridView)
	private UnScrollGridViewWithAdapter gv_gridView;
	@ViewInject(R.id.tv_patient_name)
	private TextView tv_patient_name;
	/**
	 * 全局变量
	 */
	private ArrayList<PhotoInfo> photo_list;
	/**
	 * Working copy of the loaded record. It is rebuilt from oldData after every save response.
	 */
	private DoctorRecordDomain doctorRecord;
	/**
	 * Kept with nextDataAction so the layout listener can decide whether to show the previous/next
	 * bar again once the keyboard closes.
	 */
	private ActionDomain preDataAction;
	private ActionDomain nextDataAction;
	/**
	 * JSON of the record as loaded, taken before any edits; checkIsChanged uses it as the
	 * baseline.
	 */
	private String oldData;
	/**
	 * Comes from action.obj, the loaded record or savePatient; null means no patient has been
	 * chosen.
	 */
	private String caseId;
	/**
	 * Screen width minus 20dp; each grid cell is a quarter of this, e.g. a width of 1000 gives 250
	 * px cells.
	 */
	private int width;
	// 是否需要选择患者
	boolean isAddPatient = false;
	/* 图文记录 */
	boolean isTeletext = false;
	/**
	 * In edit mode recordGuid is sent and the success message says the record was modified.
	 */
	boolean isEdit = false;

	// 最多能上传的图片数
	private static final int UPLOADPHOTOMAXSIZE = 9;
	/**
	 * Rebuilt from photo_list on every send2Service call, then serialised as the imageUrls
	 * parameter.
	 */
	private List<String> photoUrls = new ArrayList<>();
	/**
	 * Set just before each network call and cleared in its callback; while true, both upload and
	 * save refuse to start.
	 */
	private boolean isHttpService;

	/**
	 * The save button rejects a missing patient first. It then hands off to uploadPhotoData, which
	 * either uploads local pictures or goes straight to send2Service.
	 */
	private void initRight() {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAddPatient && caseId == null) {
					DismissDialog();
					showTost("患者必须不为空");
					return;
				}
				uploadPhotoData(photo_list);
			}

		});

	}

	/**
	 * Hides the bar unless the record has a previous or next neighbour. Each arrow is drawn
	 * clickable and given a listener only when its action exists; the listener opens that record
	 * through PatientDynamicTool and closes this screen.
	 */
	private void setPreAndNext(final DoctorRecordDomain resultRecordDomain) {
		layout_pre_next.setVisibility(View.GONE);
		if (resultRecordDomain != null
				&& (resultRecordDomain.preDataAction != null || resultRecordDomain.nextDataAction != null)) {
			layout_pre_next.setVisibility(View.VISIBLE);
			if (resultRecordDomain.preDataAction != null) {// 上一条可以点击
				image_pre.setBackgroundResource(R.drawable.base_btn_pre_clickable);
				text_pre.setTextColor(getResources().getColor(R.color.black));
				layout_preview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PatientDynamicTool.gotoDynamicActivity(ct,
								resultRecordDomain.preDataCategory,
								resultRecordDomain.preDataFollowItemType,
								resultRecordDomain.preDataAction);
						finish();
					}
				});
			} else {
				image_pre.setBackgroundResource(R.drawable.base_btn_pre_unclickable);
				text_pre.setTextColor(getResources().getColor(R.color.grey));
			}
			if (resultRecordDomain.nextDataAction != null) {// 下一条可以点击
				image_next
						.setBackgroundResource(R.drawable.base_btn_next_clickable);
				text_next.setTextColor(getResources().getColor(R.color.black));
				layout_next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PatientDynamicTool.gotoDynamicActivity(ct,
								resultRecordDomain.nextDataCategory,
								resultRecordDomain.nextDataFollowItemType,
								resultRecordDomain.nextDataAction);
						finish();
					}
				});
			} else {
				image_next
						.setBackgroundResource(R.drawable.base_btn_next_unclickable);
				text_next.setTextColor(getResources().getColor(R.color.grey));
			}

		}
	}

	/**
	 * A list of size 0 or 1 holds at most the add entry, so it saves without uploading. Entries
	 * with an empty path (the add entry) and server pictures are skipped, so only local files are
	 * uploaded. For example, [server A, local B, add] uploads just [B]; if nothing local is left,
	 * it saves directly.
	 */
	private void uploadPhotoData(List<PhotoInfo> photoInfoList) {
		if (isHttpService) {
			showTost("正发送给服务器,请稍后");
			return;
		}
		if (photoInfoList == null || photoInfoList.size() <= 1) {// 说明没图片，直接提交不上传
			send2Service();
			return;
		}
		ArrayList<String> photoList = new ArrayList<String>();
		for (PhotoInfo tmp : photoInfoList) {
			if (TextUtils.isEmpty(tmp.path_file)) {
				continue;
			}
			if (tmp.isHttpPhoto) {
				continue;
			}
			if(!TextUtils.isEmpty(tmp.path_file)){
				photoList.add(tmp.path_file);
			}
		}

		if (photoList.size() == 0) {
			send2Service();
			return;
		}
		// The upload endpoint is looked up by rel in the local action store; if it is missing,
		// nothing is sent.
		ActionDomain action = commDBDAO
				.getActionDomainByRel(RelUtil.DR_BASE_UPLOADFILE);
		if (action == null) {
			showTost("服务器打瞌睡了");
			return;
		}
		showDialog();
		isHttpService = true;
		Http2Service.uploadImage(
				HttpResultUploadFileMultDomain.class, action.href, null,
				photoList, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						// Cleared before any later step, because send2Service refuses to run while
						// the flag is set.
						isHttpService = false;
						if (errCode != 0) {
							DismissDialog();
							return;
						}
						switch (what) {
						case HTTP_HANDLER_UPLOAD:
							HttpResultUploadFileMultDomain tempResultDomain = (HttpResultUploadFileMultDomain) data;
							if (tempResultDomain.apiStatus != 0
									|| tempResultDomain.data == null) {
								DismissDialog();
								showTost(tempResultDomain.info + "");
								return;
							}
							// 重新组合图片的列表,为了包含已上传的列表
							if (tempResultDomain.data.filelist == null) {
								// With no file list the screen stays open and nothing is saved.
								showTost(tempResultDomain.info + "");
								return;
							}
							// Rebuilds the list with server pictures first, in their current
							// order, then the newly uploaded URLs; local entries are dropped.
							// Example: [server A, local B, add] with upload result C becomes
							// [add], then [A, C, add], where every picture is a deletable server
							// entry.
							List<String> tempHttpPictures = new ArrayList<String>();

							for (PhotoInfo info : photo_list) {
								if (info.isHttpPhoto) {
									tempHttpPictures.add(info.path_file);
								}
							}
							for (ImageDomain domain : tempResultDomain.data.filelist) {
								tempHttpPictures.add(domain.src);
							}
							photo_list.clear();
							setAddIconToList();
							setAlreadyUploadPictureToList(tempHttpPictures);
							// At this point photo_list holds only server URLs, so the save sends
							// URLs and no local paths.
							send2Service();
							showTost(tempResultDomain.info + "");
							break;
						default:
							break;
						}
					}
				}, HTTP_HANDLER_UPLOAD);
	}

	/**
	 * Builds the form parameters from the record and the screen. It checks that there is content
	 * and that something changed, then posts to the loaded record's saveAction with no files.
	 */
	private void send2Service() {
		if (isHttpService) {
			showTost("正发送给服务器,请稍后");
			return;
		}
		ActionDomain saveAction = null;
		if (null!=resultHttpDomain&&resultHttpDomain.data!=null) {
			saveAction = resultHttpDomain.data.saveAction;
		}
		if (saveAction == null || TextUtils.isEmpty(saveAction.href)) {
			DismissDialog();
			showTost("save action 不可用");
			return;
		}
		if (isAddPatient && caseId == null) {
			DismissDialog();
			showTost("请选择患者~");
			return;
		}
		// params is inherited and replaced on each call, so no values from an earlier attempt
		// remain.
		params = new HashMap<String, String>();
		params.put("isPatientVisible", doctorRecord.isPatientVisible + "");
		if (caseId != null) {
			params.put("caseId", this.caseId);
		}
		if (isEdit && doctorRecord != null
				&& !TextUtils.isEmpty(doctorRecord.recordGuid)) {
			params.put("recordGuid", doctorRecord.recordGuid);
		}
		// Collects every non-empty path; the add entry has no path and drops out.
		photoUrls.clear();
		for (PhotoInfo photoInfo : photo_list) {
			if (!TextUtils.isEmpty(photoInfo.path_file)){
				photoUrls.add(photoInfo.path_file);
			}
		}
		params.put("imageUrls", GsonUtil.toJson(photoUrls));
		// Only text mode sends a message, and it also writes the text into doctorRecord.
		if (RelUtil.DR_HEALTHDATA_ADDIMAGEANDTEXT.equals(action.rel)
				|| isTeletext) {
			String message = me_edit_text.getText().toString();
			doctorRecord.text = message;
			params.put("message", message);
		}
		// Text mode needs either text or at least one picture; examination mode needs at least one
		// picture.
		if ((RelUtil.DR_HEALTHDATA_ADDIMAGEANDTEXT.equals(action.rel) || isTeletext)
				&& params.containsKey("message")
				&& TextUtils.isEmpty(params.get("message"))
				&& photoUrls.size() == 0) {
			showTost("请上传图片或者说点什么");
			return;
		} else if (!(RelUtil.DR_HEALTHDATA_ADDIMAGEANDTEXT.equals(action.rel)
				|| isTeletext) && photoUrls.size() == 0) {
			showTost("请上传图片");
			return;
		}
		// Stops here when the screen matches the snapshot, so unchanged data is never posted.
		if (!checkIsChanged()) {
			showTost("您未做任何更改");
			return;
		}

		showDialog();
		isHttpService = true;
		// The save uses the same multipart helper with params and no file list. Its response code
		// 0 is not checked in the callback.
		Http2Service.uploadImage(HttpResultBaseUploadDomain.class,
				saveAction.href, params, null, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						DismissDialog();
						if (errCode == 0) {
							HttpResultBaseUploadDomain result = (HttpResultBaseUploadDomain) data;
							// On success, the patient detail list and the category list refresh if
							// those screens are still alive, and then this screen closes.
							if (result.apiStatus == 0) {
								PatientDetailActivity pt = GoGoActivityManager
										.getActivityManager().getActivity(
												PatientDetailActivity.class);
								if (pt != null) {
									PatientDynamicListFragment dynamicListFragment = pt
											.getListFragment();
									if (dynamicListFragment != null) {
										dynamicListFragment.refresh();
									}
								}

								PatientCategoryDynamicListActivity categoryDynamicListActivity = GoGoActivityManager
										.getActivityManager()
										.getActivity(
												PatientCategoryDynamicListActivity.class);
								if (categoryDynamicListActivity != null) {
									categoryDynamicListActivity.refresh();
								}
								if (isEdit) {
									showTost("修改工作记录成功");
								} else {
									showTost("添加工作记录成功");
								}
								finish();
							} else {
								showTost(result);
							}
						} else {
							// Transport or HTTP errors are handed to MyViewTool to report.
							MyViewTool.checkCentreError(ct, errCode, data);
						}
						isHttpService = false;
						// Whatever the result, doctorRecord is rebuilt from the snapshot taken at
						// load, so local edits to its text are discarded. Visibility is taken
						// again from the switch.
						doctorRecord = GsonUtil.toDomain(oldData,
								DoctorRecordDomain.class);
						doctorRecord.isPatientVisible = !sb_show_patient.isChecked();
					}
				}, 0);
	}

	/**
	 * Fills in the patient chosen elsewhere. A domain without a caseId changes the shown name but
	 * keeps the previous caseId.
	 */
	public void savePatient(PatientDomain domain) {
		if (domain != null) {
			tv_patient_name.setText("" + domain.userName);
			if (domain.caseId != null) {
				caseId = domain.caseId.toString();
			}
		}
	}

	/*
	 * init
	 */
	@Override
	protected void onStart() {
		// Makes sure the image loader is configured before grid thumbnails are loaded.
		super.onStart();
		/* check ImageLoaderConfiguration */
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	/**
	 * Sets the title, turns the right button into save, and then starts the base class data load
	 * with loadInitData.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		if (action == null) {
			showTost("服务器异常，请稍后重试");
			finish();
		}
		initTitle();
		initRight();
		loadInitData();
	}

	/**
	 * The title comes from the action text. The back arrow asks for confirmation only when
	 * checkIsChanged reports edits.
	 */
	private void initTitle() {
		String title = "";
		if (!TextUtils.isEmpty(action.text)) {
			title = action.text;
		}
		MyViewTool.setTitileInfo(this, title, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIsChanged()) {
					DialogHelper.getDialogWithBtnDialog(ct, null,
							"您的资料尚未提交,您确定要退出?", null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_teletext_or_examination_record);
	}

	/**
	 * 监控/拦截/屏蔽系统按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press, not key repeats. With edits it shows the confirm
		// dialog and consumes the key; without edits it finishes and still passes the key to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (checkIsChanged()) {
				DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?",
						null, new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Parses oldData again on each call, so the snapshot is never changed. Pictures are compared
	 * first: the count without the add entry, then each non-empty path must be one of the old
	 * URLs, so any local file counts as a change. Visibility and text are then copied onto the
	 * parsed copy, and its JSON is compared with the snapshot.
	 */
	private boolean checkIsChanged() {
		DoctorRecordDomain oldDoctorRecord = GsonUtil.toDomain(oldData,
				DoctorRecordDomain.class);
		if (oldDoctorRecord == null) {
			return false;
		}
		if (oldDoctorRecord.pictures != null) {
			if (photo_list.size() - 1 != oldDoctorRecord.pictures.size()) {
				return true;
			}
			for (PhotoInfo tmp : photo_list) {
				if (TextUtils.isEmpty(tmp.path_file)) {
					continue;
				}
				// An empty old list with a matching count means no pictures at all, so there is
				// nothing to look up.
				if (oldDoctorRecord.pictures.size() <= 0) {
					continue;
				}
				if (!oldDoctorRecord.pictures.contains(tmp.path_file)) {
					return true;
				}
			}
		} else if (photo_list.size() - 1 > 0) {
			return true;
		}
		oldDoctorRecord.isPatientVisible = !sb_show_patient.isChecked();
		if (RelUtil.DR_HEALTHDATA_ADDIMAGEANDTEXT.equals(action.rel)
				|| isTeletext) {
			String message = me_edit_text.getText().toString();
			// The text is copied only when one side is non-empty, so a null old text and an empty
			// editor do not count as a difference. Example: old "abc" and an empty editor gives ""
			// and reports a change.
			if (!TextUtils.isEmpty(message)
					|| !TextUtils.isEmpty(oldDoctorRecord.text)) {
				oldDoctorRecord.text = message;
			}
		}
		if (oldData.equals(GsonUtil.toJson(oldDoctorRecord))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads the mode flags and the action. Without an action it finishes and returns false.
	 * action.obj, when present, is taken as the caseId string.
	 */
	@Override
	protected boolean intentData() {
		action = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		isAddPatient = getIntent().getBooleanExtra(EXTRA_BOOLEAN_ADD, false);
		isTeletext = getIntent().getBooleanExtra(EXTRA_BOOLEAN_EDIT_TELETEXT,
				false);
		isEdit = getIntent().getBooleanExtra(ISEDIT,false);

		if (action == null) {
			showTost("服务器出错，请稍后重试");
			finish();
			return false;
		}

		if (action.obj != null) {
			caseId = (String) action.obj;
		}
		// The starting pictures come from the intent; the add entry is appended after them so it
		// ends up last.
		photo_list = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(
				EXTRA_PHOTO_PATH);
		if (photo_list == null) {
			photo_list = new ArrayList<PhotoInfo>();
		}
		setAddIconToList();
		width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 20);
        me_edit_text.setVisibility(View.GONE);
		tv_content_title.setText("检查检验");
		// Text mode shows the editor and the image-and-text title; otherwise the editor stays
		// hidden under the examination title.
		if (RelUtil.DR_HEALTHDATA_ADDIMAGEANDTEXT.equals(action.rel)
				|| isTeletext) {
			me_edit_text.setVisibility(View.VISIBLE);
			tv_content_title.setText("图文记录");
		}
		return true;
	}

	/**
	 * The add entry has a drawable and no path. An empty path is how the rest of the class
	 * recognises it, and isCanDelete false keeps its delete button hidden.
	 */
	private void setAddIconToList() {
		PhotoInfo addPhoto = new PhotoInfo();
		addPhoto.resId = R.drawable.gzt_btn_add_f;
		addPhoto.isCanDelete = false;
		photo_list.add(addPhoto);
	}

	/**
	 * Reuses the view's existing params when present and forces a square cell of width/4.
	 */
	private AbsListView.LayoutParams setLayoutParam(View convertView) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(width / 4, width / 4);
		} else {
			params.width = width / 4;
			params.height = width / 4;
		}
		return params;
	}

	/**
	 * Hides the soft keyboard on every way out of the screen before closing.
	 */
	@Override
	public void finish() {
		ViewTool.onHideInputSoftKeyboard(me_edit_text);
		super.finish();
	}

	/**
	 * Offers album or camera. The size check counts the add entry, so 8 pictures (size 9) still
	 * allow more, while 9 pictures (size 10) are refused. The album gets the current picture
	 * count.
	 */
	private void addPicture() {
		DialogHelper.getPhotoDialog(ct, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photo_list.size() > UPLOADPHOTOMAXSIZE) {
					showTost("图片不能超过" + UPLOADPHOTOMAXSIZE + "张");
				} else {
					PhotoTool
							.doTakePhotoFromSelectPhotoActivity(
									AddRecordTeletextOrExaminationActivity.this,
									photo_list.size() - 1);
				}
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photo_list.size() > UPLOADPHOTOMAXSIZE) {
					showTost("图片不能超过" + UPLOADPHOTOMAXSIZE + "张");
				} else {
					PhotoTool.doTakePhoto(ct);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		/* 拍照 */
		case PhotoTool.REQUEST_CODE_CAPTURE:
			if (PhotoTool.mAvatarFile == null) {
				break;
			}
			String mPhotoPath = PhotoTool.mAvatarFile.getAbsolutePath();
			if (TextUtils.isEmpty(mPhotoPath)) {
				break;
			}
			String fileName = PhotoTool.imageCompressForBytes(mPhotoPath,
					MyViewTool.getWindow().width);
			if (!TextUtils.isEmpty(fileName)) {
				mPhotoPath = fileName;
			}
			PhotoInfo info = new PhotoInfo();
			info.path_file = mPhotoPath;
			info.path_absolute = mPhotoPath;
			info.isHttpPhoto = false;
			ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
			photoInfos.add(info);
			addPhoto(photoInfos);
			break;
		/* 相册 */
		case PhotoTool.REQUEST_CODE_ALBUM:
			if (data == null) {
				return;
			}
			ArrayList<PhotoInfo> albumPhotos = (ArrayList<PhotoInfo>) data
					.getSerializableExtra("photos");
			if (albumPhotos != null) {
				// Collected separately and removed after the loop, because removing from
				// albumPhotos while iterating it would break the for-each.
				ArrayList<PhotoInfo> badPhoto = new ArrayList<PhotoInfo>();
				for (PhotoInfo tmp : albumPhotos) {
					if (!TextUtils.isEmpty(tmp.path_file)) {
						tmp.path_file = tmp.path_file.replace("file://", "");
					} else if (albumPhotos.contains(tmp)) {
						showTost("存在异常图片");
						badPhoto.add(tmp);
					}
					if (!TextUtils.isEmpty(tmp.path_absolute)) {
						tmp.path_absolute = tmp.path_absolute.replace("file://",
								"");
					} else {
						if (albumPhotos.contains(tmp)) {
							if (!badPhoto.contains(tmp)) {
								showTost("存在异常图片");
								badPhoto.add(tmp);
							}
						}
					}
					tmp.isHttpPhoto = false;
				}
				if (badPhoto != null && badPhoto.size() > 0) {
					albumPhotos.removeAll(badPhoto);
				}
				addPhoto(albumPhotos);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the views of one picture cell. ViewUtils injects them, and the holder is stored as the
	 * cell view's tag for reuse.
	 */
	public class PhotoViewHolder {
		@ViewInject(R.id.iv_opinion_image)
		public ImageView iv_opinion_image;
		@ViewInject(R.id.iv_delete)
		public ImageView iv_delete;
	}

	/**
	 * Binds the loaded record to the switch, the patient row, the editor and the picture grid. It
	 * installs the keyboard listener and draws the previous/next bar.
	 */
	@Override
	protected void setUI() {
		preDataAction = doctorRecord.preDataAction;
		nextDataAction = doctorRecord.nextDataAction;
		sb_show_patient.setChecked(!doctorRecord.isPatientVisible);
		sb_show_patient
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						doctorRecord.isPatientVisible = !doctorRecord.isPatientVisible;
					}
				});
		// The patient picker row appears only when a patient is required and the record offers a
		// search action.
		if (isAddPatient && doctorRecord.searchCaseAction != null) {
			ll_add_search_patient.setVisibility(View.VISIBLE);
			ll_add_search_patient.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到选择患者界面
					Intent intent = new Intent(
							AddRecordTeletextOrExaminationActivity.this,
							SelectPatientActivity.class);
					intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
							doctorRecord.searchCaseAction);
					IntentTool.startActivity(
							AddRecordTeletextOrExaminationActivity.this, intent);
				}
			});
		} else {
			ll_add_search_patient.setVisibility(View.GONE);
		}
		// 设置文本输入框信息
		me_edit_text.setText("");
		if (!TextUtils.isEmpty(doctorRecord.text)) {
			me_edit_text.setText(doctorRecord.text);
			me_edit_text.setSelection(doctorRecord.text.length());
		}

		// The grid callback builds each cell. Entries with path_absolute get a thumbnail with
		// preview and delete; the add entry gets a plain ImageView that opens addPicture.
		if (photo_list != null && photo_list.size() != 0) {
			gv_gridView.setList(photo_list);
			gv_gridView.setDataChanged();
			gv_gridView.setCallBackView(new IAdapterView() {

				@Override
				public View getViewCallBack(final int position,
						View convertView, ViewGroup parent) {
					if (!TextUtils.isEmpty(photo_list.get(position).path_absolute)) {
						PhotoViewHolder holder;
						if (convertView == null
								|| convertView.getTag() == null) {
							convertView = inflater.inflate(
									R.layout.item_opinion_image, null);
							holder = new PhotoViewHolder();
							ViewUtils.inject(holder, convertView);
							convertView.setTag(holder);
						} else {
							holder = (PhotoViewHolder) convertView.getTag();
						}
						convertView.setLayoutParams(setLayoutParam(convertView));
						setViewsOnClick(position, holder.iv_opinion_image,
								holder.iv_delete);
						if (!photo_list.get(position).isHttpPhoto) {
							UniversalImageLoadTool.customLoadImageSync("file://"
									+ photo_list.get(position).path_file,
									new RotateImageViewAware(
											holder.iv_opinion_image, "file://"
													+ photo_list.get(position).path_absolute),
									R.drawable.iv_defalut_image, true);
						}else{
							UniversalImageLoadTool.customLoadImageSync(photo_list.get(position).path_absolute + Constants.MIDDLE_PICTRUE,
									new RotateImageViewAware(
											holder.iv_opinion_image, photo_list.get(position).path_absolute
											+ Constants.MIDDLE_PICTRUE),
									R.drawable.iv_defalut_image, false);
						}
						return convertView;
					} else {
						ImageView view = new ImageView(
								AddRecordTeletextOrExaminationActivity.this.ct);
						convertView = view;
						view.setLayoutParams(setLayoutParam(convertView));
						view.setPadding(
								ViewTool.dip2px(
										AddRecordTeletextOrExaminationActivity.this.ct,
										5),
								ViewTool.dip2px(
										AddRecordTeletextOrExaminationActivity.this.ct,
										5),
								ViewTool.dip2px(
										AddRecordTeletextOrExaminationActivity.this.ct,
										5),
								ViewTool.dip2px(
										AddRecordTeletextOrExaminationActivity.this.ct,
										5));
						view.setImageResource(R.drawable.gzt_btn_add_f);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								addPicture();
							}
						});
						view.setVisibility(View.VISIBLE);
						// Hides the add cell once the list has more than 9 entries, i.e. 9
						// pictures plus the add entry.
						if (photo_list != null
								&& photo_list.size() > UPLOADPHOTOMAXSIZE) {
							view.setVisibility(View.GONE);
						}
					}
					return convertView;
				}
			});
		}
		// Treats the keyboard as open when the root view is more than 100 px taller than
		// ll_parent, and hides the bar then. Once the keyboard closes, the bar reappears after 300
		// ms, but only if a neighbour exists.
		ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = ll_parent.getRootView().getHeight()
								- ll_parent.getHeight();
						if (heightDiff > 100) {
							layout_pre_next.setVisibility(View.GONE);
							if (!keybord_visible) {
								keybord_visible = true;
							}
						} else {
							keybord_visible = false;
							if (preDataAction == null
									&& nextDataAction == null) {
								layout_pre_next.setVisibility(View.GONE);
							} else {
								layout_pre_next.postDelayed(new Runnable() {
									@Override
									public void run() {
										layout_pre_next
												.setVisibility(View.VISIBLE);
									}
								}, 300);
							}
						}
					}
				});
		// Run last, so the bar's initial state and click targets come from the loaded record.
		setPreAndNext(doctorRecord);
	}

	/**
	 * Returns every entry except the last, the add entry, for the preview screen.
	 */
	private ArrayList<PhotoInfo> getAllPhotoList() {
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		for (int i = 0; i < photo_list.size() - 1; i++) {
			templist.add(photo_list.get(i));
		}
		return templist;
	}

	/**
	 * Every cell except the last one opens the preview at its position. Deletable entries remove
	 * themselves by the position stored in the tag and then redraw the grid.
	 */
	private void setViewsOnClick(final int i, ImageView iv_opinion_image,
			ImageView iv_delete) {
		if (i != (photo_list.size() - 1)) { // 不是最后一张“+”时 加点击事件
			iv_opinion_image.setTag(i);
			iv_opinion_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					startToPreviewForIndex(index);
				}
			});
		}
		if (photo_list.get(i).isCanDelete) {
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setTag(i);
			iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag(); // 通过tag找到position
					photo_list.remove(index);
					gv_gridView.setList(photo_list);
					gv_gridView.setDataChanged();
				}
			});
		} else {
			iv_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * The preview receives the pictures without the add entry plus the tapped index, so the
	 * indexes line up with photo_list.
	 */
	protected void startToPreviewForIndex(int position) {
		Intent intent = new Intent(ct, PreviewNormalActivity.class);
		intent.putExtra("photos", getAllPhotoList());
		intent.putExtra("EXTRA_PHOTOS", false);
		intent.putExtra("extra_current_position", position);
		IntentTool.startActivity(ct, intent);
	}

	/**
	 * Inserts before the add entry, or at 0 if the list is empty, and redraws the grid. Example:
	 * [A, add] plus [B, C] gives [A, B, C, add].
	 */
	private void addPhoto(ArrayList<PhotoInfo> photoList) {
		if (photoList != null) {
			photo_list.addAll(photo_list.size() > 0 ? photo_list.size() - 1 : 0,
					photoList);
		}
		gv_gridView.setList(photo_list);
		gv_gridView.setDataChanged();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	/**
	 * 刷新数据
	 */
	@Override
	public void refreshData(BaseDomain<DoctorRecordDomain> data) {
		if (data == null || data.data == null) {
			setLoadProgerss(false);
			return;
		}
		doctorRecord = data.data;
		oldData = GsonUtil.toJson(doctorRecord);
		if (doctorRecord.caseId != null) {
			caseId = doctorRecord.caseId.toString();
		}
		setAlreadyUploadPictureToList(doctorRecord.pictures);
		setUI();
	}

	/**
	 * Wraps each server URL as a deletable entry with isHttpPhoto set, so uploads skip it and
	 * checkIsChanged can match it against the old pictures.
	 */
	private void setAlreadyUploadPictureToList(List<String> httpPictures) {
		if (httpPictures != null) {
			ArrayList<PhotoInfo> plist = new ArrayList<PhotoInfo>();
			for (String tmp : httpPictures) {
				PhotoInfo pi = new PhotoInfo();
				pi.path_absolute = tmp;
				pi.path_file = tmp;
				pi.isCanDelete = true;
				pi.isHttpPhoto = true;
				plist.add(pi);
			}
			if (plist.size() != 0) {
				addPhoto(plist);
			}
		}
	}
}

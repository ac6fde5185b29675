/*
 * Shows one patient follow-up record loaded from the server and lets the doctor answer it with a
 * comment, photos or changed tags. intentData takes the ActionDomain passed in. initUI prepares
 * the photo grid and calls loadInitData, whose reply reaches handleHttpResult under what 100. That
 * reply fills resultDomain, and setUI and addTags then draw the patient header, feedback items,
 * messages, photos and tags from it. Every send uses a link looked up by rel in actionDomains, and
 * a successful send reloads the record. photo_list is shared by the grid, the upload helpers and
 * the preview, and it keeps the add-photo cell as its last entry.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PatientDynamicTool;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.home.CheckDetailInfoDomain;
import com.torsavel.postop.doctor.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.doctor.android.domain.http.service.home.HttpResultTaskDomain;
import com.torsavel.postop.doctor.android.domain.patient.TagLabelsDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.WordWrapView;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.ThumbnailsUtil;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ct, inflater, baseHandler, finalBitmap and the dialog, toast and progress helpers used below are
 * not declared here, so they come from BaseFragmentActivity.
 */
public class PatientFeedbackActivtiy extends BaseFragmentActivity {

	@ViewInject(R.id.iv_round_head)
	ImageView iv_round_head;
	@ViewInject(R.id.tv_outpatients)
	TextView tv_outpatients;
	@ViewInject(R.id.tv_patient_tags)
	TextView tv_patient_tags;
	@ViewInject(R.id.ll_date_two)
	View ll_date_two;
	@ViewInject(R.id.tv_date_two)
	TextView tv_date_two;

	@ViewInject(R.id.tv_disease)
	TextView tv_disease;
	@ViewInject(R.id.tv_treatment)
	TextView tv_treatment;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_change_plan)
	TextView tv_change_plan;
	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.ll_notice)
	LinearLayout ll_notice;
	@ViewInject(R.id.tv_notice_name)
	private TextView tv_notice_name;
	@ViewInject(R.id.ll_message_space)
	private View ll_message_space;

	@ViewInject(R.id.tv_time_name)
	TextView tv_time_name;
	@ViewInject(R.id.tv_date)
	TextView tv_date;
	@ViewInject(R.id.tv_sf_lb)
	private TextView tv_sf_lb;
	@ViewInject(R.id.tv_sf_date)
	private TextView tv_sf_date;

	@ViewInject(R.id.tv_title_patient_diagnose)
	private TextView tv_title_patient_diagnose;

	@ViewInject(R.id.tv_sex_and_age)
	TextView tv_sex_and_age;
	@ViewInject(R.id.tv_belong_to)
	TextView tv_belong_to;
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.gv_gridView)
	GridView gv_gridView;
	@ViewInject(R.id.gv_wordwrapView)
	WordWrapView gv_wordwrapView;
	@ViewInject(R.id.btn_send_message)
	Button btn_send_message;
	@ViewInject(R.id.btn_quick_send)
	Button btn_quick_send;

	@ViewInject(R.id.ll_parent)
	View ll_parent;

	@ViewInject(R.id.scrollView)
	ScrollView scrollView;

	@ViewInject(R.id.ll_condition_detail)
	View ll_condition_detail;

	@ViewInject(R.id.ll_feedback_scale)
	LinearLayout ll_feedback_scale;

	@ViewInject(R.id.ll_feedback_condition)
	View ll_feedback_condition;

	@ViewInject(R.id.ll_feedback_scale_detail)
	LinearLayout ll_feedback_scale_detail;
	@ViewInject(R.id.ll_feedback_scale_detail_all)
	LinearLayout ll_feedback_scale_detail_all;

	@ViewInject(R.id.ll_message_detail)
	LinearLayout ll_message_detail;

	@ViewInject(R.id.ll_message)
	LinearLayout ll_message;

	@ViewInject(R.id.ll_gridView)
	View ll_gridView;

	@ViewInject(R.id.id_flowlayout)
	TagFlowLayout id_flowlayout;

	@ViewInject(R.id.cb_show_all)
	CheckBox cb_show_all;

	@ViewInject(R.id.ll_remain)
	LinearLayout ll_remain;

	@ViewInject(R.id.layout_pre_next)
	LinearLayout layout_pre_next;
	@ViewInject(R.id.layout_preview)
	LinearLayout layout_preview;
	@ViewInject(R.id.layout_next)
	LinearLayout layout_next;
	@ViewInject(R.id.image_pre)
	ImageView image_pre;
	@ViewInject(R.id.image_next)
	ImageView image_next;
	@ViewInject(R.id.text_pre)
	TextView text_pre;
	@ViewInject(R.id.text_next)
	TextView text_next;
	/**
	 * True while the layout listener in initUI judges the soft keyboard to be open. The
	 * quick-reply button reads it to decide whether to hide the keyboard before opening its
	 * dialog.
	 */
	private boolean keybord_visible;
	/**
	 * Links to the neighbouring records, copied from the loaded data in setUI. When both are null,
	 * the pre/next bar stays hidden.
	 */
	private ActionDomain preDataAction;
	private ActionDomain nextDataAction;

	/**
	 * Created by the first addPhoto call and reused after that. onDestroy reads its bplist.
	 */
	public GridViewAdapter adapter;
	/** 上个页面传进来的参数 **/
	private ActionDomain actionDomain;

	/**
	 * Last successful load result, assigned only in the what-100 branch of handleHttpResult.
	 * setUI, the pre/next listeners and every send read it, so they expect a load to have
	 * succeeded first.
	 */
	private HttpResultTaskDomain resultDomain;

	/**
	 * Current tags. addTags replaces them after each load and saveTagsData after editing, and
	 * their tagId values become the tagIds parameter built in setParamsMap.
	 */
	private List<TagLabelsDomain> tagList;

	/**
	 * Copied from the loaded data in setUI and sent as the taskId parameter of the feedback
	 * upload.
	 */
	private long taskId;

	/**
	 * Request codes given to Http2Service and handed back as what in handleHttpResult. The initial
	 * load uses the literal 100 instead.
	 */
	public static final int HTTP_HANDLER_UPLOAD = 11;
	public static final int HTTP_HANDLER_UPLOAD_COMMENT = 12;

	/**
	 * Finds the tag-chooser link among the server-provided actions and hands it the current
	 * tagList through action.obj. If no such link exists, only a toast is shown.
	 */
	@OnClick(R.id.tv_patient_tags)
	void tv_patient_tagsOnClick(View v) {
		ActionDomain action = RelUtil.getLinkDomian(actionDomains,
				RelUtil.DR_FUP_TAG_CHOSELIST);
		if (action != null) {
			action.obj = tagList;
			RelUtil.goActivityByAction(ct, action);
		} else {
			showTost("actoin 为空");
		}
	}

	/**
	 * mHandler message code. msg.obj must be an ArrayList<PhotoInfo>; those photos are inserted
	 * before the add cell and the progress dialog is dismissed.
	 */
	public static final int HANDLER_PHOTO = 13;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity and
	 * handleMessage runs there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_PHOTO: {
				ArrayList<PhotoInfo> photoInfos = (ArrayList<PhotoInfo>) msg.obj;
				addPhoto(photoInfos);
				isUpload = false;
				DismissDialog();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Read from the have_botton_view intent extra. The pre/next bar appears only when this is true
	 * and at least one neighbour link exists.
	 */
	boolean hasBottonView = false;

	/**
	 * Links from the loaded record, searched by rel through RelUtil.getLinkDomian for the comment,
	 * feedback, image and tag actions. It stays null until setUI runs.
	 */
	private List<ActionDomain> actionDomains;

	private int categoryType;

	/** 屏幕宽度 **/
	private int width;

	/**
	 * Rebuilt from tagList on every setParamsMap call; see the worked example there.
	 */
	String tagIds = "";

	public static String EXTRA_PAGE_TYPE = "extra_page_type";
	public static String EXTRA_TASK_ID = "extra_task_id";
	public static String EXTRA_CATEGORY_TYPE = "extra_category_type";
	public static String EXTRA_ITEM_NAME = "extra_item_name";
	public static String EXTRA_TASK_STATUS = "extra_task_status";
	public static String EXTRA_FEEDBACK_CONTENT = "extra_feedback_content";

	/**
	 * Set only by saveTagsData and never cleared. It lets uploadData accept a send that carries
	 * only a tag change, with no comment and no photo.
	 */
	private boolean isChangeTags = false;

	/**
	 * 修改标签后回调
	 * 
	 * @param tagList
	 */
	public void saveTagsData(ArrayList<TagLabelsDomain> tagList) {
		// Marks the change, redraws the tags, and then sends them at once through uploadData,
		// together with any comment text and local photos.
		isChangeTags = true;
		isUpload = false;
		this.tagList = tagList;
	
		setTags(this.tagList);
		uploadData();
	}

	/**
	 * A null list leaves tagList as a new empty list, so setParamsMap can always loop over it. A
	 * non-null list replaces tagList by reference. The redraw runs in both cases.
	 */
	private void addTags(List<TagLabelsDomain> list) {

		if (tagList == null || list == null) {
			tagList = new ArrayList<TagLabelsDomain>();
		}

		if (list != null) {
			tagList = list;
		}

		setTags(this.tagList);

	}

	/**
	 * Builds a fresh TagAdapter on each call. Each tag gets one text view inflated from
	 * R.layout.tv, labelled with its toString and tagged with the domain object.
	 * setSelectedAllList(true) is applied before the adapter is attached.
	 */
	private void setTags(List<TagLabelsDomain> tagList) {
		if (tagList == null) {
			tagList  =new ArrayList<TagLabelsDomain>();
		}
		final LayoutInflater mInflater = LayoutInflater.from(ct);
		TagAdapter<TagLabelsDomain> tagAd = new TagAdapter<TagLabelsDomain>(
				tagList) {

			@Override
			public View getView(FlowLayout parent, int position, TagLabelsDomain t) {
				TextView tv = (TextView) mInflater.inflate(R.layout.tv,
						id_flowlayout, false);
				tv.setText(t.toString());
				tv.setTag(t);
				return tv;
			}
		};
		tagAd.setSelectedAllList(true);
		id_flowlayout.setAdapter(tagAd);
	}

	/**
	 * One callback for all three requests, dispatched on what. A nonzero err means the request
	 * itself failed and goes to MyViewTool.checkCentreError. With err zero, success still needs
	 * apiStatus 0. The progress dialog is dismissed on every path.
	 */
	@Override
	public void handleHttpResult(int err, int what, Object data) {
		if (err == 0) {
			switch (what) {
			case HTTP_HANDLER_UPLOAD: {
				HttpResultDomain tempResultDomain = (HttpResultDomain) data;
				if (tempResultDomain.apiStatus == 0) {
					// initPhoto drops the local photos, and loadInitData fetches the record again
					// so setUI rebuilds the grid from the server pictures. The category list
					// activity is then flagged for refresh, and the detail screen's list is
					// refreshed directly when it exists.
					initPhoto();
					isUpload = true;
					loadInitData();
					PatientCategoryDynamicListActivity activity = GoGoActivityManager
							.getActivityManager().getActivity(
									PatientCategoryDynamicListActivity.class);
					if (activity != null) {
						activity.needRefresh = true;
					}

					PatientDetailActivity detailActivity = GoGoActivityManager
							.getActivityManager().getActivity(
									PatientDetailActivity.class);
					if (detailActivity != null) {
						PatientDynamicListFragment listFragment = detailActivity
								.getListFragment();
						if (listFragment != null) {
							listFragment.refresh();
						}
					}
				}
				// The server's info text is shown on success and on failure alike.
				showTost(""+ tempResultDomain.info);
			}
				break;
			case HTTP_HANDLER_UPLOAD_COMMENT: {
				HttpResultDomain commentResultDomain = (HttpResultDomain) data;
				if (commentResultDomain.apiStatus == 0) {
					// Refreshes like the upload branch and also sets two CommUtil refresh flags.
					// Clearing the input makes the text watcher switch back to the quick-reply
					// button.
					CommUtil.IS_REFRESH_WITHOUT_CHECK = true;
					CommUtil.IS_REFRESH_RECOVERY_STEPS = true;
					initPhoto();
					et_content.setText("");
					loadInitData();
					PatientDetailActivity detailActivity = GoGoActivityManager
							.getActivityManager().getActivity(
									PatientDetailActivity.class);
					if (detailActivity != null) {
						PatientDynamicListFragment listFragment = detailActivity
								.getListFragment();
						if (listFragment != null) {
							listFragment.refresh();
						}
					}
				}
				showTost(""+ commentResultDomain.info);
			}
				break;
			/** 页面初始化 **/
			case 100:
				// Success needs both apiStatus 0 and non-null data. resultDomain is assigned
				// before setUI because setUI reads it, and the tags are applied from the same data
				// afterwards.
				HttpResultTaskDomain loadResultDomain = (HttpResultTaskDomain) data;
				if (loadResultDomain.apiStatus == 0 && loadResultDomain.data != null) {
					resultDomain = loadResultDomain;
					setUI();
					addTags(resultDomain.data.tags);
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
					showTostError(""+ loadResultDomain.info);
				}
				break;
			}
		} else {
			// Only a failed initial load clears the load progress state; a failed send leaves it
			// as it is.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, err, data);
		}
		DismissDialog();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, so the image loader that the grid's getView uses is configured
		// before thumbnails load.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		actionDomain = (ActionDomain) in
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		hasBottonView = getIntent().getBooleanExtra("have_botton_view", false);
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	/**
	 * Label for the date row: categories 4 and 5 each get their own label, and any other value
	 * keeps the default.
	 */
	private String getTimeName(int categoryType) {
		String name = "反馈日期";
		switch (categoryType) {
		case 4:
			name = "实际门诊日期";
			break;
		case 5:
			name = "检查日期";
			break;
		}
		return name;
	}

	private boolean isUpload = true;

	/**
	 * Grid contents. After initPhoto, the add-photo cell is the last entry, and addPhoto only
	 * inserts before it. getPhotoList, getAllPhotoList, setViewsOnClick and addPicture all rely on
	 * that last position.
	 */
	ArrayList<PhotoInfo> photo_list;

	@Override
	protected void onDestroy() {
		// Recycles each bitmap the adapter recorded and skips the null slots that keepBitmap
		// leaves as padding.
		super.onDestroy();
		 /** 释放所有bitmap **/
		 for (Bitmap tmp : adapter.bplist) {
			 if (tmp != null) {
				 tmp.recycle();
			 }
		 }
		
		 System.gc();

	}

	@Override
	protected void initUI() {
		// initPhoto runs before loadInitData so that photo_list exists when setUI later calls
		// addPhoto, which adds into it.
		initTitle();
		initPhoto();
		// Hides the keyboard on any touch but returns false, so the ScrollView still handles the
		// touch and scrolls.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewTool.onHideInputSoftKeyboard(PatientFeedbackActivtiy.this);
				return false;
			}
		});

		ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// Compares the root view height with this layout's height, because the
						// layout shrinks while the keyboard is open. For example, a root of 1920
						// px and a layout of 1100 px give 820, which is above the 100 px
						// threshold.
						int heightDiff = ll_parent.getRootView().getHeight()
								- ll_parent.getHeight();
						if (heightDiff > 100) { // if more than 100 pixels, its
												// probably a keyboard...
							layout_pre_next.setVisibility(View.GONE);
							if (!keybord_visible) {
								keybord_visible = true;
							}
						} else {
							keybord_visible = false;

							// Once the keyboard closes, the bar comes back after 300 ms under the
							// same condition setPreAndNext uses. Otherwise it stays hidden.
							if ((preDataAction != null || nextDataAction != null)
									&& hasBottonView) {
								layout_pre_next.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										layout_pre_next.setVisibility(View.VISIBLE);
									}
								}, 300);
							} else {
								layout_pre_next.setVisibility(View.GONE);
							}
						}
					}
				});

		ll_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // A tap on the background hides the keyboard opened for the comment field.
				 ViewTool.onHideInputSoftKeyboard(et_content);
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text decides which button shows: non-blank text shows the send
				// button, and blank text shows quick reply. Text of only spaces counts as blank
				// here, while sendCommentMessage checks the untrimmed text.
				String content = s.toString().trim();
				if (!TextUtils.isEmpty(content)) {
					isUpload = false;
					btn_quick_send.setVisibility(View.GONE);
					btn_send_message.setVisibility(View.VISIBLE);
				} else {
					btn_quick_send.setVisibility(View.VISIBLE);
					btn_send_message.setVisibility(View.GONE);
				}
			}
		});

		// Starts the what-100 load; the rest of the screen is filled in when its result arrives.
		loadInitData();
	}

	@Override
	protected void setUI() {
		// Delayed by 100 ms so the scroll back to the top runs after this method has filled the
		// views below.
		baseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		}, 100);
		// These copies feed later steps: actionDomains serves every send, taskId goes into
		// setParamsMap, and the neighbour links drive setPreAndNext.
		categoryType = resultDomain.data.categoryIndex;
		tv_name.setText(resultDomain.data.patientName);
		actionDomains = resultDomain.data.actions;
		taskId = resultDomain.data.taskId;

		preDataAction = resultDomain.data.preDataAction;
		nextDataAction = resultDomain.data.nextDataAction;

		String type = "";
		// Values 0 to 2 map to fixed labels, and any other value leaves the label empty.
		// tv_outpatients finally shows this label, which replaces the patient name written into it
		// just before.
		switch (resultDomain.data.attendanceStatus) {
		case 0:
			type = "门诊";
			break;
		case 1:
			type = "住院";
			break;
		case 2:
			type = "出院";
			break;

		default:
			break;
		}

		setPreAndNext(resultDomain);

		tv_outpatients.setText(resultDomain.data.patientName);
		tv_belong_to.setText(resultDomain.data.teamName);
		tv_treatment.setText(TextUtils.isEmpty(resultDomain.data.operationName) ? "未填写治疗方式"
				: resultDomain.data.operationName);
		tv_disease.setText(TextUtils.isEmpty(resultDomain.data.firstDiagnosis) ? "未填写诊断"
				: resultDomain.data.firstDiagnosis);
		tv_outpatients.setText("" + type);

		tv_time_name.setText(getTimeName(resultDomain.data.categoryIndex));

		// Loads the patient photo into the round head view, with R.drawable.head given to
		// MyBitmapCallBack.
		finalBitmap.display(iv_round_head, resultDomain.data.patientPhoto,
				new MyBitmapCallBack(R.drawable.head));

		// The feedback time is formatted with TimerTool.getStandardYMDHM. When it is null, the
		// date view is hidden rather than left with old text.
		if (resultDomain.data.feedbackTime != null) {
			tv_date.setText("" + TimerTool.getStandardYMDHM(resultDomain.data.feedbackTime));
			tv_date.setVisibility(View.VISIBLE);
		} else {
			tv_date.setVisibility(View.GONE);
		}

		tv_sf_lb.setText(resultDomain.data.title);
		MyViewTool.setTitlePatientOtherInf(this, resultDomain.data.patientName,
				resultDomain.data.firstDiagnosis,
				resultDomain.data.operationName,
				resultDomain.data.patientSex,
				resultDomain.data.patientAgeDisplay, null, true);

		// Category 4 shows the notice with the server's tip and hides the message spacer. The same
		// category also hides the photo grid below.
		if (resultDomain.data.categoryIndex == 4) {
			ll_notice.setVisibility(View.VISIBLE);
			ll_message_space.setVisibility(View.GONE);
			tv_notice_name.setText(resultDomain.data.tip);
		} else {
			ll_notice.setVisibility(View.GONE);
		}

		List<String> pics;
		// For other categories, each server picture becomes a PhotoInfo with isCanDelete false.
		// The adapter then loads it from the URL plus MIDDLE_PICTRUE, and getPhotoList never
		// uploads it again.
		if (resultDomain.data.categoryIndex == 4) {
			ll_gridView.setVisibility(View.GONE);
		} else {
			ll_gridView.setVisibility(View.VISIBLE);
			pics = resultDomain.data.pictures;
			if (pics == null) {
				pics = new ArrayList<String>();
			}
			ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();

			for (String pic : pics) {
				PhotoInfo photo = new PhotoInfo();
				photo.path_file = pic;
				photo.path_absolute = photo.path_file;
				photo.isCanDelete = false;
				photoList.add(photo);
			}

			addPhoto(photoList);
		}

		/**
		 * 快捷回复
		 */
		btn_quick_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the keyboard is open, it is hidden first and the dialog opens 300 ms later,
				// so the dialog does not appear while the keyboard is still closing.
				if (keybord_visible) {
					ViewTool.onHideInputSoftKeyboard(PatientFeedbackActivtiy.this);
					baseHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showMessageDialog();
						}
					}, 300);

				} else {
					showMessageDialog();
				}

			}
		});

		btn_send_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCommentMessage();
			}

		});

		// Both lists are rebuilt on every load, so a reload after a send shows the new entries.
		addDetailItem(resultDomain.data.feedbackItems);

		addMessageItem(resultDomain.data.messages);

	}

	/**
	 * The listeners read resultDomain when clicked, not when set. finish() follows the start of
	 * the neighbouring screen, so this screen is closed rather than left behind it.
	 */
	private void setPreAndNext(HttpResultTaskDomain resultDomain) {
		if ((preDataAction != null || nextDataAction != null) && hasBottonView) {
			layout_pre_next.setVisibility(View.VISIBLE);
			if(preDataAction != null){
				image_pre.setBackgroundResource(R.drawable.base_btn_pre_clickable);
				text_pre.setTextColor(getResources().getColor(R.color.black));
				layout_preview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PatientDynamicTool.gotoDynamicActivity(ct,
								PatientFeedbackActivtiy.this.resultDomain.data.preDataCategory,
								PatientFeedbackActivtiy.this.resultDomain.data.preDataFollowItemType,
								PatientFeedbackActivtiy.this.resultDomain.data.preDataAction);
						finish();
					}
				});
			}else{
				image_pre.setBackgroundResource(R.drawable.base_btn_pre_unclickable);
				text_pre.setTextColor(getResources().getColor(R.color.grey));
			}
			
			if(nextDataAction != null){
				image_next.setBackgroundResource(R.drawable.base_btn_next_clickable);
				text_next.setTextColor(getResources().getColor(R.color.black));
				layout_next.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PatientDynamicTool.gotoDynamicActivity(ct,
								PatientFeedbackActivtiy.this.resultDomain.data.nextDataCategory,
								PatientFeedbackActivtiy.this.resultDomain.data.nextDataFollowItemType,
								PatientFeedbackActivtiy.this.resultDomain.data.nextDataAction);
						finish();
					}
				});
			}else{
				image_next.setBackgroundResource(R.drawable.base_btn_next_unclickable);
				text_next.setTextColor(getResources().getColor(R.color.grey));
			}
			
		} else {
			layout_pre_next.setVisibility(View.GONE);
		}
	}

	/***
	 * * 发送留言
	 */
	private void sendCommentMessage() {
		// Needs the comment link from actionDomains. It posts recordGuid and the untrimmed
		// comment, and the result arrives as HTTP_HANDLER_UPLOAD_COMMENT.
		ActionDomain action = RelUtil.getLinkDomian(actionDomains,
				RelUtil.DR_HEALTHDATA_RECORD_COMMENT);
		if (action == null) {
			showTost("服务器打瞌睡了");
		} else {

			String comment = et_content.getText().toString();
			if(TextUtils.isEmpty(comment)){
				showTostError("您还没有做留言操作");
				return;
			}
			
			showDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("recordGuid", resultDomain.data.recordGuid + "");
			params.put("comment", comment);

			Http2Service.doHttp(HttpResultDomain.class, action, params, this,
					HTTP_HANDLER_UPLOAD_COMMENT);
		}
	}

	/***
	 * 上传图片+评论
	 */
	private void uploadData() {
		// Sends a multipart upload to the feedback link: the setParamsMap fields plus the paths of
		// the local photos. It refuses when there is no comment text, no local photo and no tag
		// change.
		ActionDomain action = RelUtil.getLinkDomian(actionDomains,
				RelUtil.DR_FUP_ADDFEEDBACK);
		if (action == null) {
			showTost("服务器打瞌睡了");
		} else {
			String comment = et_content.getText().toString();
			if (TextUtils.isEmpty(comment) && getPhotoListPath().size() == 0 && !isChangeTags) {
				showTostError("您还没有做任何操作");
				return;
			}
			showDialog();
			Http2Service.uploadImage(HttpResultDomain.class, action.href,
					setParamsMap(), getPhotoListPath(), this,
					HTTP_HANDLER_UPLOAD);
		}
	}

	/**
	 * 上传图片 *只能上传图片
	 */
	private void uploadPhotoData(List<PhotoInfo> photoList) {
		// Sends the chosen photos straight to the image link with only recordGuid. The
		// HTTP_HANDLER_UPLOAD success branch then reloads the record, so uploaded images come back
		// as server pictures instead of being added to photo_list here.
		if (photoList == null || photoList.size() == 0) {
			return;
		}
		List<String> photos = new ArrayList<String>();
		for (PhotoInfo tmp : photoList) {
			photos.add(tmp.path_absolute);
		}
		ActionDomain action = RelUtil.getLinkDomian(actionDomains,
				RelUtil.DR_HEALTHDATA_RECORD_IMAGE);
		if (action == null) {
			showTost("服务器打瞌睡了");
		} else {
			showDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("recordGuid", resultDomain.data.recordGuid + "");
			Http2Service.uploadImage(HttpResultDomain.class, action.href,
					params, photos, this, HTTP_HANDLER_UPLOAD);
		}
	}

	/**
	 * 快捷消息
	 */
	private void showMessageDialog() {

		// Blank input falls back to a fixed string, which is what getMultipleBottomDialog receives
		// as its second text argument.
		String words = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(words)) {
			words = "取消";
		}
		DialogHelper.getMultipleBottomDialog(ct, "用以下信息回复", words,
				resultDomain.data.fastReplyList,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v;
						/**
						 * 不追加，直接替换原先的文字
						 */
						String message = tv.getText().toString().trim();
						// The chosen reply replaces the input rather than appending, and the
						// cursor moves to its end. The text watcher then swaps in the send button.
						et_content.setText(message);
						et_content.requestFocus();
						et_content.setSelection(message.length());
					}
				}, null);

	}

	/**
	 * 已图片初始化为首
	 */
	private void initPhoto() {
		// Resets photo_list to the add cell alone and recomputes width as the window width minus
		// 20 dp converted by ViewTool.dip2px. addPhoto(null) then gives the new list to the
		// adapter. If width comes to 1020 px, setLayoutParam makes each cell 255 px square.
		photo_list = new ArrayList<PhotoInfo>();

		width = MyViewTool.getWindow().width
				- ViewTool.dip2px(ct, 5.0f * 4.0f);

		PhotoInfo addPhoto = new PhotoInfo();
		addPhoto.resId = R.drawable.btn_take_photo_xml;
		addPhoto.isCanDelete = false;
		photo_list.add(addPhoto);

		addPhoto(null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_check_detail);
	}

	private void initTitle() {
		String title = "";

		MyViewTool.setTitileInfo(this, title, null);
	}

	private void addDetailItem(List<CheckDetailInfoDomain> list) {
		// With no items, the whole scale section is hidden and its old rows stay untouched.
		if(list == null || list.size() == 0){
			ll_feedback_scale.setVisibility(View.GONE);
			return;
		}
		ll_feedback_scale.setVisibility(View.VISIBLE);

		// Both containers are cleared first, so a reload does not duplicate rows.
		ll_feedback_scale_detail.removeAllViews();
		ll_feedback_scale_detail_all.removeAllViews();

		for (CheckDetailInfoDomain domain : list) {
			View view = inflater.inflate(
					R.layout.item_home_check_detail,
					null);
			TextView tv_detail_content = (TextView) view
					.findViewById(R.id.tv_detail_content);
			TextView tv_detail_level = (TextView) view
					.findViewById(R.id.tv_detail_level);

			if(TextUtils.isEmpty(domain.title)){
				tv_detail_content.setVisibility(View .GONE);
			}else{
				tv_detail_content.setVisibility(View.VISIBLE);
				tv_detail_content.setText(""+ domain.title);
			}
			
			if(TextUtils.isEmpty(domain.answer)){
				tv_detail_level.setVisibility(View .GONE);
			}else{
				tv_detail_level.setVisibility(View.VISIBLE);
				tv_detail_level.setText(""+ domain.answer);
			}

			// the first item is always shown, the rest only when expanded
			if (list.indexOf(domain) > 0) {
				ll_feedback_scale_detail_all.addView(view);
			} else {
				ll_feedback_scale_detail.addView(view);
			}

		}

		ll_feedback_scale_detail.setVisibility(View.VISIBLE);
		ll_feedback_scale_detail_all.setVisibility(View.GONE);

		// The expand checkbox appears only when there is a hidden remainder, which means more than
		// one item. Checking it shows all the rest.
		if (list.size() > 1) {
			cb_show_all.setVisibility(View.VISIBLE);
			cb_show_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						ll_feedback_scale_detail_all.setVisibility(View.VISIBLE);
					} else {
						ll_feedback_scale_detail_all.setVisibility(View.GONE);
					}
				}
			});
		} else {
			cb_show_all.setVisibility(View.GONE);
		}
	}

	private void addMessageItem(List<CheckMessageInfoDomain> list) {
		// An empty or null list returns before removeAllViews, so messages drawn by an earlier
		// load stay on screen.
		if(list == null || list.size() == 0){
			return;
		}
		
		ll_message_detail.removeAllViews();

		for (CheckMessageInfoDomain domain : list) {
			View view = inflater.inflate(R.layout.item_home_check_message,
					null);
			 TextView tv_patient = (TextView) view
					.findViewById(R.id.tv_patient);
			 TextView tv_doctor = (TextView) view
					.findViewById(R.id.tv_doctor);
			TextView tv_message_date = (TextView) view
					.findViewById(R.id.tv_message_date);
			TextView tv_message_content = (TextView) view
					.findViewById(R.id.tv_message_content);
			
			// userType 2 shows the patient marker, and 1 shows the doctor marker with the sender's
			// name. Other values leave both views as the layout sets them.
			if(domain.userType == 2){
				tv_patient.setVisibility(View.VISIBLE);
				tv_doctor.setVisibility(View.GONE);
			}else if(domain.userType == 1){
				tv_patient.setVisibility(View.GONE);
				tv_doctor.setVisibility(View.VISIBLE);
				tv_doctor.setText(domain.userName);
			}
			// messageTime is parsed with Long.valueOf, which throws NumberFormatException for text
			// that is not a whole number.
			tv_message_date
					.setText(TimerTool.getStandardYMDHM(Long.valueOf(domain.messageTime)));
			tv_message_content.setText(domain.message);

			ll_message_detail.addView(view);
		}
	}

	/**
	 * 添加图片
	 */
	private void addPhoto(ArrayList<PhotoInfo> list) {
		// New entries go in just before the add cell. For example, [A, B, add] has size 3, so the
		// list is inserted at index 2 and gives [A, B, new, add]. An empty photo_list inserts at
		// 0.
		if (list != null) {
			this.photo_list
					.addAll((photo_list.size() > 0) ? photo_list.size() - 1 : 0,
							list);
		}
		if (adapter == null) {
			adapter = new GridViewAdapter(photo_list);
			gv_gridView.setAdapter(adapter);
		} else {
			adapter.setList(photo_list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取所有图片列表
	 * 
	 * @return
	 */
	private ArrayList<PhotoInfo> getPhotoList() {
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		// Stops before the last entry, the add cell, and keeps only entries marked isCanDelete, so
		// server pictures are left out.
		for (int i = 0; i < this.photo_list.size() - 1; i++) {
			if (this.photo_list.get(i).isCanDelete) {
				templist.add(this.photo_list.get(i));
			}
		}
		return templist;
	}

	/**
	 * 获取所有图片列表
	 * 
	 * @return
	 */
	private List<String> getPhotoListPath() {
		ArrayList<PhotoInfo> templist = getPhotoList();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < templist.size(); i++) {
			paths.add(templist.get(i).path_absolute);
		}
		return paths;
	}

	/**
	 * 封装上传病情反馈参数
	 * 
	 * @return
	 */
	private Map<String, String> setParamsMap() {
		Map<String, String> map = new HashMap<String, String>();
		// tagList must be non-null here, which addTags ensures after a load. Tag ids 3 and 7 build
		// "3,7,", and dropping the trailing comma sends "3,7". No tags send no tagIds key at all.
		map.put("taskId", taskId + "");

		String comment = et_content.getText().toString().trim();
		if (!TextUtils.isEmpty(comment)) {
			map.put("comment", comment);
		}

		tagIds = "";
		for (TagLabelsDomain tmp : tagList) {
			tagIds += tmp.tagId + ",";
		}

		if (!TextUtils.isEmpty(tagIds)) {
			tagIds = tagIds.substring(0, tagIds.length() - 1);
			map.put("tagIds", tagIds);
		}

		return map;
	}

	/**
	 * 设置监听
	 * 
	 * @param iv_opinion_image
	 * @param iv_delete
	 */
	private void setViewsOnClick(final int position,
			final ImageView iv_opinion_image, ImageView iv_delete) {
		// The last position is the add cell and opens the photo dialog. Any other cell stores its
		// position as the view tag, so the click previews that index. The delete icon is hidden in
		// both cases.
		if (position == this.photo_list.size() - 1) {
			iv_delete.setVisibility(View.GONE);

			iv_opinion_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addPicture();
				}
			});
		} else {

			iv_opinion_image.setTag(position);

			iv_opinion_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					startToPreviewForIndex(index);
				}
			});

			iv_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击图片跳转到预览界面
	 * 
	 * @param position
	 */
	protected void startToPreviewForIndex(int position) {
		// Passes every photo except the add cell, plus the tapped index, so the index lines up
		// with the preview list.
		Intent intent = new Intent(this.ct, PreviewNormalActivity.class);
		intent.putExtra("photos", getAllPhotoList());
		intent.putExtra("extra_current_position", position);
		IntentTool.startActivity(this.ct, intent);
	}

	/**
	 * 获取所有图片列表
	 * 
	 * @return
	 */
	private ArrayList<PhotoInfo> getAllPhotoList() {
		ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
		for (int i = 0; i < this.photo_list.size() - 1; i++) {
			templist.add(this.photo_list.get(i));
		}
		return templist;
	}

	private void addPicture() {
		// The first option opens the album picker with the number of entries before the add cell.
		// The second takes a photo with the camera. Both results return through onActivityResult.
		DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoTool.doTakePhotoFromSelectPhotoActivity(
						PatientFeedbackActivtiy.this,
						PatientFeedbackActivtiy.this.photo_list.size() - 1);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoTool.doTakePhoto(ct);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped, and super is not called for them either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			/** 拍照 **/
			case PhotoTool.REQUEST_CODE_CAPTURE:

				if (PhotoTool.mAvatarFile != null) {
					String mPhotoPath = PhotoTool.mAvatarFile.getAbsolutePath();
					if (!TextUtils.isEmpty(mPhotoPath)) {

						// Compresses the capture using the window width. When compression yields
						// no file name, the original capture path is kept.
						String fileName = PhotoTool.imageCompressForBytes(
								mPhotoPath, MyViewTool.getWindow().width);
						if (!TextUtils.isEmpty(fileName)) {
							mPhotoPath = fileName;
						}

						PhotoInfo info = new PhotoInfo();
						info.path_file = "file://" + mPhotoPath;
						info.path_absolute = mPhotoPath;

						ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
						photoInfos.add(info);
						uploadPhotoData(photoInfos);
					}
					isUpload = false;
				}

				break;
			/** 相册选择 **/
			case PhotoTool.REQUEST_CODE_ALBUM:
				// A null data Intent returns early, so super.onActivityResult is skipped only in
				// that case. All other OK results reach the super call.
				if (data != null) {
					ArrayList<PhotoInfo> photoInfos = (ArrayList<PhotoInfo>) data
							.getSerializableExtra("photos");
					if (photoInfos != null) {
						uploadPhotoData(photoInfos);
						isUpload = false;
					}
					break;
				}
				return;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void loadInitData() {
		// Shows load progress and requests the passed-in action. The reply comes back as what 100
		// in handleHttpResult.
		setLoadProgerss(true);
		Http2Service.doHttp(HttpResultTaskDomain.class, actionDomain, null,
				this, 100);
	}

	@Override
	protected void jpushCallBack(Object obj, int jpushType) {

	}

	/**
	 * Grid of record photos followed by the add cell. The latest bitmap loaded for each cell is
	 * kept in bplist so onDestroy can recycle them.
	 */
	class GridViewAdapter extends BaseAdapter {

		/**
		 * Either the same list object as photo_list or a copy of its first nine entries; see the
		 * constructor.
		 */
		private ArrayList<PhotoInfo> list;

		public ArrayList<Bitmap> bplist = new ArrayList<Bitmap>();

		public GridViewAdapter(ArrayList<PhotoInfo> list) {

			// At most nine entries are shown. A longer list is copied down to its first nine,
			// while a shorter one is shared by reference, so later inserts into photo_list show up
			// after notifyDataSetChanged.
			if (list.size() > 9) {
				ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
				for (int i = 0; i < 9; i++) {
					templist.add(list.get(i));
				}
				this.list = templist;
			} else {
				this.list = list;
			}
		}

		public void setList(ArrayList<PhotoInfo> list) {
			if (list.size() > 9) {
				ArrayList<PhotoInfo> templist = new ArrayList<PhotoInfo>();
				for (int i = 0; i < 9; i++) {
					templist.add(list.get(i));
				}
				this.list = templist;
			} else {
				this.list = list;
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An entry with no path is the add cell. It always gets a new ImageView without a tag,
			// so the holder check below never reuses it as a photo cell.
			if (list.get(position).path_absolute == null
					|| TextUtils.isEmpty(list.get(position).path_absolute)) {

				ImageView iv = new ImageView(ct);
				iv.setLayoutParams(setLayoutParam(iv));
				iv.setPadding(ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5),
						ViewTool.dip2px(ct, 5), ViewTool.dip2px(ct, 5));
				iv.setImageResource(R.drawable.btn_take_photo_xml);
				convertView = iv;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addPicture();
					}
				});

			} else {
				ViewHolder holder;
				// A recycled view is reused only when it carries a ViewHolder tag. Otherwise
				// item_opinion_image is inflated and injected again.
				if (convertView == null || convertView.getTag() == null) {
					convertView = inflater.inflate(
							R.layout.item_opinion_image, null);

					holder = new ViewHolder();
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				convertView.setLayoutParams(setLayoutParam(convertView));

				setViewsOnClick(position, holder.iv_opinion_image,
						holder.iv_delete);
				// Entries with isCanDelete set are loaded through the ThumbnailsUtil key built
				// from image_id and path_file. Other entries load path_absolute plus
				// MIDDLE_PICTRUE. Both load synchronously and keep the bitmap for recycling.
				if (list.get(position).isCanDelete) {
					Bitmap bp = UniversalImageLoadTool.customLoadImageSync(
							ThumbnailsUtil.MapgetHashValue(
									list.get(position).image_id,
									list.get(position).path_file),
							new RotateImageViewAware(
									holder.iv_opinion_image,
									list.get(position).path_absolute),
							R.drawable.iv_defalut_image, true);

					keepBitmap(position, bp);
				} else {
					Bitmap bp = UniversalImageLoadTool.customLoadImageSync(
							list.get(position).path_absolute
									+ Constants.MIDDLE_PICTRUE,
							new RotateImageViewAware(
									holder.iv_opinion_image,
									list.get(position).path_absolute
											+ Constants.MIDDLE_PICTRUE),
							R.drawable.iv_defalut_image, false);
					keepBitmap(position, bp);

				}
			}
			return convertView;
		}

		/**
		 * Pads with nulls up to the position and then overwrites that slot. For position 3 on an
		 * empty list, three nulls and the bitmap give size 4, and a later redraw of the same cell
		 * replaces only slot 3.
		 */
		private void keepBitmap(int position, Bitmap bp) {
			while (bplist.size() <= position) {
				bplist.add(null);
			}
			bplist.set(position, bp);
		}

		/**
		 * Reuses the view's existing AbsListView params when present, and sizes every cell to a
		 * square a quarter of width.
		 */
		private AbsListView.LayoutParams setLayoutParam(View convertView) {
			AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView
					.getLayoutParams();

			if (param == null) {
				param = new AbsListView.LayoutParams(width / 4, width / 4);
			} else {
				param.width = width / 4;
				param.height = width / 4;
			}
			return param;
		}

		public class ViewHolder {
			@ViewInject(R.id.iv_opinion_image)
			public ImageView iv_opinion_image;

			@ViewInject(R.id.iv_delete)
			public ImageView iv_delete;

		}
	}
}

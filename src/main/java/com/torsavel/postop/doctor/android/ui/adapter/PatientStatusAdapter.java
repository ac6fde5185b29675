/*
 * Binds a patient's timeline of dynamic status entries to a list view, choosing a row layout from
 * each DynamicStatusDomain's category (notice, smart follow-up, doctor record, follow-up item,
 * system notice, doctor receiving a patient) and filling it through the matching Set method. Every
 * list handed to the adapter gets an empty sentinel entry inserted at index 0, which renders as a
 * hidden one-pixel row. When the adapter is built from the fragment constructor, the row right
 * after the sentinel also shows a header of category tags. Grids nested inside a row (photos,
 * question or scale answers, indicator values) are bound through UnScrollGridViewWithAdapter
 * callbacks, and each answer badge is coloured from its feedback level. Click handlers open record
 * editors, photo previews or the re-invite screen, while toasts and patient-info requests go back
 * to whichever host, fragment or category activity, was supplied.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.patient.CategoryDomain;
import com.torsavel.postop.doctor.android.domain.patient.DynamicStatusDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientDynamiStateDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryDynamicListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientKeyIndexActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientReInviteActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddIndicatorRecordActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordFilloutScaleActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.UnScrollGridViewWithAdapter;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class PatientStatusAdapter extends BaseAdapter
{
	/**
	 * Backing rows for the list. Index 0 holds the sentinel added by InitStatusList or addMore, so
	 * real entries start at index 1 and getCount includes the sentinel.
	 */
	private List<DynamicStatusDomain> statusList; // 动态列表
	/**
	 * Patient-level data the row binders read: phone, name, and the re-invite, case and
	 * association actions. Only the domain-based constructors and
	 * setList(ResultPatientDynamiStateDomain) set it, so with the list-only constructor notice
	 * rows are left unbound.
	 */
	private ResultPatientDynamiStateDomain dynamiStateDomain;
	/**
	 * Category codes compared against DynamicStatusDomain.category in getView and initConvertView.
	 * They span 0 to 5, which is why getViewTypeCount returns 6.
	 */
	private static final int NOTIFY = 0;// 通知
	private static final int SMARTFOLLOWUP = 1;// 表示智能随访的状态
	private static final int HANDLINGRECORD = 2;// 诊疗记录状态
	private static final int FOLLOWUPITEM = 3;// 患者随访状态
	private static final int SYSNOTICE = 4;// 系统提示
	private static final int DOCTORRECEIVEPATIENT = 5;// 医生接诊患者
	/**
	 * Category tags shown in the header above the first real row; only the fragment constructor
	 * sets them.
	 */
	private List<CategoryDomain> categoryDomains;
	private Context ct;
	/**
	 * True only for the fragment constructor; gates the category header in getView.
	 */
	private boolean isAppearHeader = false;
	/**
	 * Intent extra key that every editor launch in startDoctorRecordAcitivity sets to true.
	 */
	public static final String ISEDIT = "isEdit";

	/** 诊疗记录子类型 医生嘱托 */
	private static final int iDoctorAdvice = 1;
	/** 诊疗记录子类型 急诊 */
	private static final int iEmergency = 2;
	/** 诊疗记录子类型 住院 */
	private static final int iMedical = 3;
	/** 诊疗记录子类型 门诊 */
	private static final int iOutPatient = 4;
	/** 诊疗记录子类型 检查 */
	private static final int iExamination = 5;
	/** 诊疗记录子类型 调查问卷 */
	private static final int iQuestionnaire = 6;
	/** 诊疗记录子类型 量表 */
	private static final int iScale = 7;
	/** 诊疗记录子类型 一般体征 */
	private static final int iGeneralPhysicalSigns = 8;
	/** 诊疗记录子类型 图文心得 */
	private static final int iImageText = 9;
	/** 无答案 */
	private static final int NO_ANSWER = 0;
	/** 正常 */
	private static final int GREEN = 1;
	/** 注意 */
	private static final int YELLOW = 2;
	/** 异常 */
	private static final int RED = 3;

	/**
	 * Host fragment. When non-null it receives toasts, patient-info completion requests and
	 * follow-up creation, and its activity serves as the Context.
	 */
	private PatientDynamicListFragment fragment;
	/**
	 * Alternative host set through setActivity. It is used for the same callbacks when fragment is
	 * null, and showToast also sends to it when both hosts are set.
	 */
	private PatientCategoryDynamicListActivity categoryDynamicListActivity;
	/**
	 * Image loader used by addPhotos, configured with the xUtils cache path and a default
	 * placeholder drawable.
	 */
	private BitmapUtils finalBitmap;
	/**
	 * Square cell edge for photo grids. It is recomputed on every getView call and read later by
	 * addPhotos and its cell callback.
	 */
	private int gridWidth;

	/**
	 * Builds from a bare list, so dynamiStateDomain stays null: NOTIFY rows skip binding and smart
	 * follow-up rows get no click action. The passed list itself receives the sentinel at index 0.
	 */
	public PatientStatusAdapter(Context ct, List<DynamicStatusDomain> statusList)
	{
		this.ct = ct;
		this.statusList = statusList;
		InitStatusList(statusList);
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	/**
	 * Builds from a patient result. Its dynamicList is adopted by reference and gets the sentinel
	 * inserted, so the result object's own list grows by one.
	 */
	public PatientStatusAdapter(Context ct, ResultPatientDynamiStateDomain resultPatientDynamiStateDomain)
	{
		this.ct = ct;
		this.dynamiStateDomain = resultPatientDynamiStateDomain;
		this.statusList = resultPatientDynamiStateDomain.dynamicList;
		InitStatusList(statusList);
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	/**
	 * Fragment-hosted variant and the only constructor that enables the category header and keeps
	 * categoryList. The Context comes from fragment.getActivity(), so the fragment must already be
	 * attached when this runs.
	 */
	public PatientStatusAdapter(PatientDynamicListFragment fragment, ResultPatientDynamiStateDomain dynamiStateDomain)
	{
		this.isAppearHeader = true;
		this.fragment = fragment;
		this.ct = fragment.getActivity();
		this.dynamiStateDomain = dynamiStateDomain;
		this.statusList = dynamiStateDomain.dynamicList;
		InitStatusList(statusList);
		this.categoryDomains = dynamiStateDomain.categoryList;
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	/**
	 * Replaces the rows and inserts a fresh sentinel at index 0 of the new list; the caller then
	 * has to notify the adapter. Example: a list of 10 entries becomes 11 and getCount returns 11.
	 */
	public void setList(List<DynamicStatusDomain> lists)
	{
		this.statusList = lists;
		InitStatusList(statusList);
	}

	/**
	 * Appends a further page. A sentinel is added only when no list existed yet, so appended
	 * entries land after the current rows with no extra sentinel. The argument must be a non-null
	 * collection for addAll.
	 */
	public void addMore(List<DynamicStatusDomain> lists)
	{
		if (statusList == null)
		{
			this.statusList = new ArrayList<DynamicStatusDomain>();
			statusList.add(0, new DynamicStatusDomain(true));
		}
		statusList.addAll(lists);
	}

	/**
	 * Same as the list overload, but it also swaps the patient-level data that notice and smart
	 * follow-up rows read.
	 */
	public void setList(ResultPatientDynamiStateDomain dynamiStateDomain)
	{
		this.dynamiStateDomain = dynamiStateDomain;
		this.statusList = dynamiStateDomain.dynamicList;
		InitStatusList(statusList);
	}

	/**
	 * Row count including the sentinel. After construction statusList is never null, because
	 * InitStatusList creates it if needed.
	 */
	public int size()
	{
		return statusList.size();
	}

	/**
	 * Guarantees a non-null list with the empty marker at index 0. In the null case a new list is
	 * created and stored; otherwise the caller's list is changed in place, and each call inserts
	 * one more sentinel. Example: passing null leaves statusList as a one-element list holding
	 * only the sentinel, and getCount returns 1.
	 */
	private void InitStatusList(List<DynamicStatusDomain> statusList)
	{
		if (statusList == null)
		{
			statusList = new ArrayList<DynamicStatusDomain>();
			this.statusList = statusList;
		}
		statusList.add(0, new DynamicStatusDomain(true));
	}

	/**
	 * Paging overload of addMore that takes the next page's dynamicList. As with the list
	 * overload, a sentinel is added only when statusList was null.
	 */
	public void addMore(ResultPatientDynamiStateDomain dynamiStateDomain)
	{
		if (statusList == null)
		{
			this.statusList = new ArrayList<DynamicStatusDomain>();
			statusList.add(0, new DynamicStatusDomain(true));
		}
		statusList.addAll(dynamiStateDomain.dynamicList);
	}

	/**
	 * Counts the sentinel row, so an adapter with no real entries still reports 1.
	 */
	@Override
	public int getCount()
	{
		return statusList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return statusList.get(position);
	}

	/**
	 * The position doubles as the id, so an entry's id shifts whenever rows before it are added or
	 * replaced.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Registers the category activity as host; it is needed for toasts and patient-info callbacks
	 * when no fragment was given.
	 */
	public void setActivity(PatientCategoryDynamicListActivity categoryDynamicListActivity)
	{
		this.categoryDynamicListActivity = categoryDynamicListActivity;
	}

	/**
	 * The list recycles views by this type, so a row only ever receives a convertView inflated for
	 * the same category. That lets getView reuse the ViewHolder without checking the layout. The
	 * returned value must stay within 0 to getViewTypeCount() - 1.
	 */
	@Override
	public int getItemViewType(int position)
	{
		DynamicStatusDomain doctorRecoveryStatus = statusList.get(position);
		return doctorRecoveryStatus.category;
	}

	/**
	 * Six types, one per category code 0 through 5.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 6;
	}

	/**
	 * Builds one row. The sentinel becomes an invisible placeholder; any other entry gets a
	 * category layout, new or recycled, whose holder the matching Set method then fills, plus the
	 * optional header and the trailing spacer.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View returnView = null;
		int gv_WindowWidth = MyViewTool.getWindow().width;
		// Photo cell width is the window width minus 56dp of margins, split into five columns.
		// Example: with a 1080px window and dip2px returning 168, (1080 - 168) / 5 = 182px, with
		// integer division dropping the remainder.
		gridWidth = (gv_WindowWidth - ViewTool.dip2px(ct, 40 + 16)) / 5;// 计算每个Item的宽度
		final DynamicStatusDomain patientStatus = statusList.get(position);
		// The sentinel row is a new TextView set to gone and one pixel high. It carries no tag, so
		// it is never reused as a holder-backed row.
		if (patientStatus.isEmpty)
		{
			TextView textView = new TextView(ct);
			returnView = textView;
			textView.setVisibility(View.GONE);
			textView.setLayoutParams(new AbsListView.LayoutParams(gv_WindowWidth, 1));
		} else
		{
			ViewHolder mHolder;
			// Only views carrying a ViewHolder tag are reused. The fallback views made here and
			// for the sentinel have no tag, which forces a fresh inflate.
			if (convertView != null && convertView.getTag() != null)
			{
				mHolder = (ViewHolder) convertView.getTag();
			} else
			{
				mHolder = new ViewHolder();
				convertView = initConvertView(ct, patientStatus);
				// An unknown category has no layout, so a one-pixel untagged LinearLayout is
				// returned. The list still gets a view, and nothing is bound.
				if (convertView == null)
				{
					LinearLayout ll = new LinearLayout(ct);
					ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
					return ll;
				}
				// Injection fills the holder's annotated fields from the inflated layout. The tag
				// lets later getView calls skip both the inflate and the injection.
				ViewUtils.inject(mHolder, convertView);
				convertView.setTag(mHolder);
			}
			// Reset first, because a recycled view may have shown the header for another position.
			mHolder.ll_header.setVisibility(View.GONE);
			// The header shows only on the first real row (position 1, right after the sentinel)
			// and only for the fragment constructor. It hides again when there are no categories
			// or no Context.
			if (position == 1 && isAppearHeader && statusList.get(0).isEmpty)
			{
				mHolder.ll_header.setVisibility(View.VISIBLE);
				if (!addCategoryList(categoryDomains, mHolder.tg_category_wordwrapview))
				{
					mHolder.ll_header.setVisibility(View.GONE);
				}
			}
			// Binding goes to the Set method for the row's category. The same category picked the
			// layout in initConvertView, so the holder's fields match the layout.
			switch (patientStatus.category)
			{
				case NOTIFY:
					// Notice rows read patient-level fields, so they keep their inflated state
					// when no result domain was supplied.
					if (dynamiStateDomain != null)
					{
						SetNotify(mHolder, patientStatus);
					}
					break;
				case SMARTFOLLOWUP:
					SetSmartFollowUp(mHolder, patientStatus);
					break;
				case HANDLINGRECORD:
					SetHandlingRecord(mHolder, patientStatus);
					break;
				case FOLLOWUPITEM:
					SetFollowupItem(mHolder, patientStatus);
					break;
				case SYSNOTICE:
					SetSysNotice(mHolder, patientStatus);
					break;
				case DOCTORRECEIVEPATIENT:
					SetDoctorReceivePatient(mHolder, patientStatus);
					break;
				default:
					break;
			}
			// Extra bottom spacing appears only on the last row; for example, with 5 rows only
			// position 4 shows it.
			mHolder.spaceingview.setVisibility(View.GONE);
			if (position + 1 == statusList.size())
			{
				mHolder.spaceingview.setVisibility(View.VISIBLE);
			}
			returnView = convertView;
		}
		return returnView;
	}

	/**
	 * Union of the view ids across all six category layouts. Each Set method touches only the
	 * fields its own layout uses.
	 */
	class ViewHolder
	{
		@ViewInject(R.id.spaceingview)
		View spaceingview;

		@ViewInject(R.id.ll_recovery_status_body)
		View ll_recovery_status_body;

		/**
		 * notify和系统、智能随访
		 */
		@ViewInject(R.id.iv_left_tag_icon)
		ImageView iv_left_tag_icon;

		@ViewInject(R.id.rl_patient_status_body)
		View rl_patient_status_body;

		@ViewInject(R.id.tv_feedback_date)
		TextView tv_feedback_date;
		@ViewInject(R.id.ll_invite_again)
		View ll_invite_again;
		@ViewInject(R.id.bt_invite_again)
		Button bt_invite_again;
		@ViewInject(R.id.ll_remind)
		View ll_remind;
		@ViewInject(R.id.tv_feedback_title)
		TextView tv_feedback_title;
		@ViewInject(R.id.iv_feedback_judge_tag)
		ImageView iv_feedback_judge_tag;
		@ViewInject(R.id.tv_feedback_msg)
		TextView tv_feedback_msg;
		@ViewInject(R.id.ll_call_for_remind)
		View ll_call_for_remind;
		@ViewInject(R.id.bt_call_for_remind)
		Button bt_call_for_remind;
		@ViewInject(R.id.iv_status_title_right_icon)
		ImageView iv_status_title_right_icon;

		@ViewInject(R.id.us_photo_gridView)
		UnScrollGridViewWithAdapter us_photo_gridView;

		@ViewInject(R.id.rl_tag_and_opinionnum)
		View rl_tag_and_opinionnum;
		@ViewInject(R.id.tg_flowlayout)
		TagFlowLayout tg_flowlayout;
		@ViewInject(R.id.tv_opinion_num)
		TextView tv_opinion_num;

		/**
		 * 智能随访
		 */
		@ViewInject(R.id.ll_goto_recovery_plan)
		View ll_goto_recovery_plan;
		@ViewInject(R.id.ll_msg_and_pic_layout)
		View ll_msg_and_pic_layout;

		/**
		 * 诊疗记录
		 */
		@ViewInject(R.id.ic_msg_and_pic_line)
		View ic_msg_and_pic_line;
		@ViewInject(R.id.ll_doctor_content_layout)
		View ll_doctor_content_layout;
		@ViewInject(R.id.us_doctor_content_gridView)
		UnScrollGridViewWithAdapter us_doctor_content_gridView;
		@ViewInject(R.id.rl_msg_and_pic_tag_layout)
		View rl_msg_and_pic_tag_layout;
		@ViewInject(R.id.ll_doctor_record_ques_or_scale_title)
		View ll_doctor_record_ques_or_scale_title;
		@ViewInject(R.id.ll_doctor_record_ques_or_scale_layout)
		View ll_doctor_record_ques_or_scale_layout;
		@ViewInject(R.id.us_doctor_record_ques_or_scale_gridView)
		UnScrollGridViewWithAdapter us_doctor_record_ques_or_scale_gridView;

		@ViewInject(R.id.ic_doctor_record_ques_or_scale_line)
		View ic_doctor_record_ques_or_scale_line;

		/**
		 * 随访记录
		 */
		@ViewInject(R.id.ll_patient_indicator_layout)
		View ll_patient_indicator_layout;
		@ViewInject(R.id.us_patient_indicator_gridView)
		UnScrollGridViewWithAdapter us_patient_indicator_gridView;

		@ViewInject(R.id.ll_patient_content)
		View ll_patient_content;
		@ViewInject(R.id.ll_patient_content_title)
		View ll_patient_content_title;
		@ViewInject(R.id.tv_patient_content_title)
		View tv_patient_content_title;
		@ViewInject(R.id.us_patient_content_gridView)
		UnScrollGridViewWithAdapter us_patient_content_gridView;

		@ViewInject(R.id.ll_header)
		View ll_header;
		@ViewInject(R.id.tg_category_wordwrapview)
		TagFlowLayout tg_category_wordwrapview;
		@ViewInject(R.id.tv_header_text)
		TextView tv_header_text;
	}

	/**
	 * Holder for one answer line in the nested question, scale or indicator grids.
	 */
	class ContentViewHolder
	{
		@ViewInject(R.id.tv_title)
		TextView tv_title;

		@ViewInject(R.id.tv_answer)
		TextView tv_answer;
		@ViewInject(R.id.ic_content_item_line)
		View ic_content_item_line;
	}

	/**
	 * Inflates the layout for the entry's category. Any other code returns null, which getView
	 * turns into a placeholder.
	 */
	protected View initConvertView(Context ct, DynamicStatusDomain doctorRecoveryStatus)
	{
		View convertView = null;
		switch (doctorRecoveryStatus.category)
		{
			case NOTIFY:
				convertView = View.inflate(ct, R.layout.item_patient_recovery_status_notify, null);
				break;
			case SMARTFOLLOWUP:
				convertView = View.inflate(ct, R.layout.item_patient_recovery_status_smartfollow, null);
				break;
			case HANDLINGRECORD:
				convertView = View.inflate(ct, R.layout.item_patient_recovery_status_handlingrecord, null);
				break;
			case FOLLOWUPITEM:
				convertView = View.inflate(ct, R.layout.item_patient_recovery_status_followupitem, null);
				break;
			case SYSNOTICE:
				convertView = View.inflate(ct, R.layout.item_patient_recovery_status_sysnotice, null);
				break;
			case DOCTORRECEIVEPATIENT:
				convertView = View.inflate(ct, R.layout.item_patient_recovery_status_receivepatient, null);
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * Holder for a category tag view; addCategoryList looks up its text view directly instead.
	 */
	class CategoryViewHolder
	{
		@ViewInject(R.id.ll_patient_status_category_tag)
		View ll_patient_status_category_tag;
		@ViewInject(R.id.tv_patient_status_category_tag)
		TextView tv_patient_status_category_tag;
	}

	/**
	 * 通知 状态
	 * 
	 * @param mHolder
	 * @param dynamicStatusDomain
	 */
	protected void SetNotify(ViewHolder mHolder, final DynamicStatusDomain dynamicStatusDomain)
	{
		// Each field below is reset before it is set, because the holder may come from a recycled
		// notice row.
		mHolder.iv_left_tag_icon.setBackgroundResource(R.drawable.huanzhe_icon_xiaotongzhi);

		mHolder.tv_feedback_date.setText("");
		if (!TextUtils.isEmpty(dynamicStatusDomain.eventTimeDisplay))
		{
			mHolder.tv_feedback_date.setText("" + dynamicStatusDomain.eventTimeDisplay);
		}

		// The fallback title is replaced by the entry's own title whenever one is present.
		mHolder.tv_feedback_title.setTextColor(ct.getResources().getColor(R.color.color_text_grey_9));
		mHolder.tv_feedback_title.setText("温馨提示");
		if (!TextUtils.isEmpty(dynamicStatusDomain.title))
		{
			mHolder.tv_feedback_title.setText(dynamicStatusDomain.title);
		}

		// The summary line is shown only when non-empty, and it is trimmed of surrounding
		// whitespace before display.
		mHolder.tv_feedback_msg.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(dynamicStatusDomain.summary))
		{
			mHolder.tv_feedback_msg.setVisibility(View.VISIBLE);
			mHolder.tv_feedback_msg.setText("" + dynamicStatusDomain.summary.trim());
		}

		// The re-invite button appears only when the patient data carries a re-invite action.
		mHolder.ll_invite_again.setVisibility(View.GONE);
		if (dynamiStateDomain.reInviteAction != null)
		{
			mHolder.ll_invite_again.setVisibility(View.VISIBLE);
			mHolder.bt_invite_again.setVisibility(View.VISIBLE);
			mHolder.bt_invite_again.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Without a phone number, a missing case action means the data is incomplete,
					// and only an error toast is shown. Otherwise the host is asked to complete
					// the patient info and the doctor is prompted to add the number.
					if (TextUtils.isEmpty(dynamiStateDomain.patientPhone))
					{
						if (dynamiStateDomain.getCaseAction == null)
						{
							showToast("数据出错，请稍后重试");
						} else
						{
							if (fragment != null)
							{
								fragment.completePatientInf();
							} else if (categoryDynamicListActivity != null)
							{
								categoryDynamicListActivity.completePatientInf();
							}
							showToast("请完善该患者的手机号码");
						}
					} else
					{
						// With a phone number, the case action is attached to the re-invite
						// action's obj before launch, so the re-invite screen receives both in one
						// object.
						if (dynamiStateDomain.getCaseAction != null)
						{
							dynamiStateDomain.reInviteAction.obj = dynamiStateDomain.getCaseAction;
							IntentTool.startActivity(ct, PatientReInviteActivity.class, dynamiStateDomain.reInviteAction);
						} else
						{
							showToast("服务器出错");
						}
					}

				}
			});
		}

		mHolder.iv_status_title_right_icon.setVisibility(View.GONE);

		// The call button is shown for every notice row. Its click applies the same phone check as
		// the re-invite button.
		mHolder.ll_call_for_remind.setVisibility(View.VISIBLE);
		mHolder.bt_call_for_remind.setVisibility(View.VISIBLE);
		mHolder.bt_call_for_remind.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TextUtils.isEmpty(dynamiStateDomain.patientPhone))
				{
					if (dynamiStateDomain.getCaseAction == null)
					{
						showToast("数据出错，请稍后重试");
					} else
					{
						if (fragment != null)
						{
							fragment.completePatientInf();
						} else if (categoryDynamicListActivity != null)
						{
							categoryDynamicListActivity.completePatientInf();
						}
						showToast("请完善该患者的手机号码");
					}
				} else
				{
					// The dialog text names the patient, and confirming it dials the patient's
					// phone.
					final TelphoneDomain telphoneDomain = new TelphoneDomain(dynamiStateDomain.patientPhone,
							("将使用您的手机给" + dynamiStateDomain.patientName + "拨打电话"));
					if (telphoneDomain != null)
					{
						// The dialog needs an Activity, taken from whichever host exists; with
						// neither host set, nothing is shown.
						if (fragment != null)
						{

							DialogHelper.getOrderCustomerServiceDialog(telphoneDomain, fragment.getActivity(), "", null, new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									// The number is checked again inside the confirm handler
									// before dialing.
									if (!TextUtils.isEmpty(telphoneDomain.mobile))
									{
										IntentTool.callDialPhone(ct, telphoneDomain.mobile);
									}
								}
							}, null);
						} else if (categoryDynamicListActivity != null)
						{
							DialogHelper.getOrderCustomerServiceDialog(telphoneDomain, categoryDynamicListActivity, "", null, new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									if (!TextUtils.isEmpty(telphoneDomain.mobile))
									{
										IntentTool.callDialPhone(ct, telphoneDomain.mobile);
									}
								}
							}, null);
						}
					}
				}
			}
		});

	}

	/**
	 * 智能随访状态
	 * 
	 * @param mHolder
	 * @param dynamicStatusDomain
	 */
	protected void SetSmartFollowUp(ViewHolder mHolder, DynamicStatusDomain dynamicStatusDomain)
	{
		// Smart follow-up rows reuse the notice icon. The body becomes clickable only when the
		// patient data has an association action.
		mHolder.iv_left_tag_icon.setBackgroundResource(R.drawable.huanzhe_icon_xiaotongzhi);

		mHolder.tv_feedback_date.setText("");
		if (!TextUtils.isEmpty(dynamicStatusDomain.eventTimeDisplay))
		{
			mHolder.tv_feedback_date.setText("" + dynamicStatusDomain.eventTimeDisplay);
		}

		mHolder.tv_feedback_title.setTextColor(ct.getResources().getColor(R.color.color_text_grey_9));
		mHolder.tv_feedback_title.setText("智能随访");
		if (!TextUtils.isEmpty(dynamicStatusDomain.title))
		{
			mHolder.tv_feedback_title.setText(dynamicStatusDomain.title);
		}

		// The body and message area are forced visible for this category.
		mHolder.rl_patient_status_body.setVisibility(View.VISIBLE);

		mHolder.ll_msg_and_pic_layout.setVisibility(View.VISIBLE);

		mHolder.tv_feedback_msg.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(dynamicStatusDomain.summary))
		{
			mHolder.tv_feedback_msg.setVisibility(View.VISIBLE);
			mHolder.tv_feedback_msg.setText("" + dynamicStatusDomain.summary.trim());
		}

		mHolder.iv_status_title_right_icon.setVisibility(View.GONE);

		mHolder.ll_goto_recovery_plan.setVisibility(View.GONE);
		// This needs the patient-level data, so rows built by the list-only constructor show no
		// link to the recovery plan.
		if (dynamiStateDomain != null && dynamiStateDomain.associationAction != null)
		{
			mHolder.ll_goto_recovery_plan.setVisibility(View.VISIBLE);
			mHolder.ll_recovery_status_body.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Same phone check as the notice buttons; with a phone present, the host opens
					// the follow-up creation flow.
					if (TextUtils.isEmpty(dynamiStateDomain.patientPhone))
					{
						if (dynamiStateDomain.getCaseAction == null)
						{
							showToast("数据出错，请稍后重试");
						} else
						{
							if (fragment != null)
							{
								fragment.completePatientInf();
							} else if (categoryDynamicListActivity != null)
							{
								categoryDynamicListActivity.completePatientInf();
							}
							showToast("请完善该患者的手机号码");
						}
					} else
					{
						if (fragment != null)
						{
							fragment.gotoPatientCreatFollow();
						} else if (categoryDynamicListActivity != null)
						{
							categoryDynamicListActivity.gotoPatientCreatFollow();
						}
					}
				}
			});
		}
	}

	/**
	 * 诊疗记录状态
	 * 
	 * @param mHolder
	 * @param dynamicStatusDomain
	 */
	protected void SetHandlingRecord(ViewHolder mHolder, final DynamicStatusDomain dynamicStatusDomain)
	{
		// Doctor record rows bind text and photos first, then answer content chosen by
		// followupItemType, then tags, then the tap action.
		mHolder.iv_left_tag_icon.setBackgroundResource(R.drawable.huanzhe_icon_yishentouxiang);

		mHolder.tv_feedback_date.setText("");
		if (!TextUtils.isEmpty(dynamicStatusDomain.eventTimeDisplay))
		{
			mHolder.tv_feedback_date.setText("" + dynamicStatusDomain.eventTimeDisplay);
		}

		mHolder.tv_feedback_title.setTextColor(ct.getResources().getColor(R.color.color_text_grey_9));
		mHolder.tv_feedback_title.setText("医生记录");
		if (!TextUtils.isEmpty(dynamicStatusDomain.title))
		{
			mHolder.tv_feedback_title.setText(dynamicStatusDomain.title);
		}

		mHolder.tv_feedback_msg.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(dynamicStatusDomain.summary))
		{
			mHolder.tv_feedback_msg.setVisibility(View.VISIBLE);
			mHolder.tv_feedback_msg.setText("" + dynamicStatusDomain.summary.trim());
		}
		// The photo grid is shown and filled only when the entry has at least one picture.
		mHolder.us_photo_gridView.setVisibility(View.GONE);
		if (dynamicStatusDomain.pictures != null && dynamicStatusDomain.pictures.size() > 0)
		{
			mHolder.us_photo_gridView.setVisibility(View.VISIBLE);
			addPhotos(dynamicStatusDomain.pictures, mHolder.us_photo_gridView);
		}
		mHolder.ll_msg_and_pic_layout.setVisibility(View.VISIBLE);
		// The whole message-and-photo block hides when there is neither a summary nor a picture,
		// so no empty gap remains.
		if (TextUtils.isEmpty(dynamicStatusDomain.summary) && (dynamicStatusDomain.pictures == null || dynamicStatusDomain.pictures.size() <= 0))
		{
			mHolder.ll_msg_and_pic_layout.setVisibility(View.GONE);
		}

		// All content sections start hidden, and the branch below reveals at most one of them.
		mHolder.ic_msg_and_pic_line.setVisibility(View.GONE);
		mHolder.ll_doctor_content_layout.setVisibility(View.GONE);
		mHolder.ll_doctor_record_ques_or_scale_layout.setVisibility(View.GONE);

		// Content grids are drawn only for questionnaire, scale and general physical sign records.
		// Other record types with content show the divider but no grid.
		if (dynamicStatusDomain.content != null && dynamicStatusDomain.content.size() > 0)
		{
			mHolder.ic_msg_and_pic_line.setVisibility(View.VISIBLE);

			// For questionnaires, the section title shows only when feedbackLevel says an answer
			// exists (not NO_ANSWER).
			if (dynamicStatusDomain.followupItemType == iQuestionnaire)
			{
				// 调查问卷
				mHolder.ll_doctor_record_ques_or_scale_title.setVisibility(View.GONE);
				if (dynamicStatusDomain.feedbackLevel != NO_ANSWER)
				{
					mHolder.ll_doctor_record_ques_or_scale_title.setVisibility(View.VISIBLE);
				}
				mHolder.ll_doctor_record_ques_or_scale_layout.setVisibility(View.VISIBLE);
				mHolder.us_doctor_record_ques_or_scale_gridView.setVisibility(View.VISIBLE);
				setHandingRecordScaleOrQuesContentView(dynamicStatusDomain.content, mHolder.us_doctor_record_ques_or_scale_gridView);
			} else if (dynamicStatusDomain.followupItemType == iScale)
			{
				// 量表
				mHolder.ll_doctor_record_ques_or_scale_title.setVisibility(View.GONE);
				mHolder.ll_doctor_record_ques_or_scale_layout.setVisibility(View.VISIBLE);
				mHolder.us_doctor_record_ques_or_scale_gridView.setVisibility(View.VISIBLE);
				setHandingRecordScaleOrQuesContentView(dynamicStatusDomain.content, mHolder.us_doctor_record_ques_or_scale_gridView);
			} else if (dynamicStatusDomain.followupItemType == iGeneralPhysicalSigns)
			{
				// 一般体征
				mHolder.ll_doctor_content_layout.setVisibility(View.VISIBLE);
				mHolder.us_doctor_content_gridView.setVisibility(View.VISIBLE);
				setHandingRecordIndicatorContentView(dynamicStatusDomain.content, mHolder.us_doctor_content_gridView);
			}
		}

		// The tag strip and its divider appear whenever the tag list is non-null, so an empty list
		// still shows the strip.
		mHolder.tv_opinion_num.setVisibility(View.GONE);
		mHolder.ic_doctor_record_ques_or_scale_line.setVisibility(View.GONE);
		mHolder.rl_tag_and_opinionnum.setVisibility(View.GONE);
		if (dynamicStatusDomain.tags != null)
		{
			mHolder.ic_doctor_record_ques_or_scale_line.setVisibility(View.VISIBLE);
			mHolder.rl_tag_and_opinionnum.setVisibility(View.VISIBLE);
			mHolder.tg_flowlayout.setVisibility(View.VISIBLE);
			addTags(dynamicStatusDomain.tags, mHolder.tg_flowlayout);
		}

		// Clearing the listener first stops a recycled row from keeping the previous entry's
		// action.
		mHolder.iv_status_title_right_icon.setVisibility(View.GONE);
		mHolder.ll_recovery_status_body.setOnClickListener(null);
		// Rows with an action show the right arrow icon and open the matching editor on tap.
		if (dynamicStatusDomain.action != null)
		{
			mHolder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
			mHolder.ll_recovery_status_body.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					startDoctorRecordAcitivity(dynamicStatusDomain);
				}
			});
		}
	}

	/**
	 * Maps followupItemType to an editor screen, passing the entry's action and marking it as edit
	 * mode. Examination and image-text share one screen and differ only in the teletext flag
	 * (false and true). Questionnaire and scale share the scale screen, and general signs open the
	 * indicator screen. Types 1 to 4 (doctor advice, emergency, inpatient, outpatient) fall to
	 * default and open nothing.
	 */
	protected void startDoctorRecordAcitivity(DynamicStatusDomain dynamicStatusDomain)
	{
		switch (dynamicStatusDomain.followupItemType)
		{
			default:
				break;
			case iExamination:
				Intent examinationIntent = new Intent(ct, AddRecordTeletextOrExaminationActivity.class);
				examinationIntent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, dynamicStatusDomain.action);
				examinationIntent.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT, false);
				examinationIntent.putExtra(ISEDIT, true);
				IntentTool.startActivity(ct, examinationIntent);
				break;
			case iImageText:
				Intent intent = new Intent(ct, AddRecordTeletextOrExaminationActivity.class);
				intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, dynamicStatusDomain.action);
				intent.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT, true);
				intent.putExtra(ISEDIT, true);
				IntentTool.startActivity(ct, intent);
				break;
			case iQuestionnaire:
				Intent questionnaireIntent = new Intent(ct, AddRecordFilloutScaleActivityV2.class);
				questionnaireIntent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, dynamicStatusDomain.action);
				questionnaireIntent.putExtra(ISEDIT, true);
				IntentTool.startActivity(ct, questionnaireIntent);
				break;
			case iScale:
				Intent scaleIntent = new Intent(ct, AddRecordFilloutScaleActivityV2.class);
				scaleIntent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, dynamicStatusDomain.action);
				scaleIntent.putExtra(ISEDIT, true);
				IntentTool.startActivity(ct, scaleIntent);
				break;
			case iGeneralPhysicalSigns:// 一般体征
				Intent indicatorIntent = new Intent(ct, AddIndicatorRecordActivity.class);
				indicatorIntent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, dynamicStatusDomain.action);
				indicatorIntent.putExtra(ISEDIT, true);
				IntentTool.startActivity(ct, indicatorIntent);
				break;
		}
	}

	/**
	 * 随访事项状态
	 * 
	 * @param mHolder
	 * @param dynamicStatusDomain
	 */
	protected void SetFollowupItem(ViewHolder mHolder, final DynamicStatusDomain dynamicStatusDomain)
	{
		// Follow-up item rows use the patient icon. The content layout depends on
		// followupItemType, and a tap routes through FollowUpItemGoActivity.
		mHolder.iv_left_tag_icon.setBackgroundResource(R.drawable.huanzhe_icon_binrentouxiang);

		mHolder.tv_feedback_date.setText("");
		if (!TextUtils.isEmpty(dynamicStatusDomain.eventTimeDisplay))
		{
			mHolder.tv_feedback_date.setText("" + dynamicStatusDomain.eventTimeDisplay);
		}
		// The judge tag is always hidden in this category.
		mHolder.iv_feedback_judge_tag.setVisibility(View.GONE);

		mHolder.tv_feedback_title.setTextColor(ct.getResources().getColor(R.color.color_text_grey_9));
		mHolder.tv_feedback_title.setText("随访记录");
		if (!TextUtils.isEmpty(dynamicStatusDomain.title))
		{
			mHolder.tv_feedback_title.setText(dynamicStatusDomain.title);
		}

		mHolder.tv_feedback_msg.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(dynamicStatusDomain.summary))
		{
			mHolder.tv_feedback_msg.setVisibility(View.VISIBLE);
			mHolder.tv_feedback_msg.setText("" + dynamicStatusDomain.summary.trim());
		}
		mHolder.us_photo_gridView.setVisibility(View.GONE);
		if (dynamicStatusDomain.pictures != null && dynamicStatusDomain.pictures.size() > 0)
		{
			mHolder.us_photo_gridView.setVisibility(View.VISIBLE);
			addPhotos(dynamicStatusDomain.pictures, mHolder.us_photo_gridView);
		}

		mHolder.ll_patient_content.setVisibility(View.GONE);

		mHolder.ll_patient_indicator_layout.setVisibility(View.GONE);
		// Scale content hides both the content title text and the title row. Questionnaire content
		// hides the title row when feedbackLevel is NO_ANSWER. General signs hide the content
		// section and use the indicator grid instead.
		if (dynamicStatusDomain.content != null && dynamicStatusDomain.content.size() > 0)
		{
			mHolder.tv_patient_content_title.setVisibility(View.VISIBLE);

			if (iScale == dynamicStatusDomain.followupItemType)
			{
				mHolder.tv_patient_content_title.setVisibility(View.GONE);
			}
			mHolder.ll_patient_content.setVisibility(View.VISIBLE);

			if (iScale == dynamicStatusDomain.followupItemType)
			{
				// scale量表
				mHolder.ll_patient_content.setVisibility(View.VISIBLE);
				mHolder.ll_patient_content_title.setVisibility(View.GONE);
				mHolder.ll_patient_indicator_layout.setVisibility(View.GONE);

				mHolder.us_patient_content_gridView.setVisibility(View.VISIBLE);
				setFollowUpItemContentView(dynamicStatusDomain.content, mHolder.us_patient_content_gridView);

			} else if (iQuestionnaire == dynamicStatusDomain.followupItemType)
			{
				// question问题
				mHolder.ll_patient_content.setVisibility(View.VISIBLE);
				mHolder.ll_patient_content_title.setVisibility(View.VISIBLE);
				mHolder.us_patient_content_gridView.setVisibility(View.VISIBLE);
				mHolder.ll_patient_indicator_layout.setVisibility(View.GONE);
				if (dynamicStatusDomain.feedbackLevel == NO_ANSWER)
				{
					mHolder.ll_patient_content_title.setVisibility(View.GONE);
				}
				setFollowUpItemContentView(dynamicStatusDomain.content, mHolder.us_patient_content_gridView);
			} else if (iGeneralPhysicalSigns == dynamicStatusDomain.followupItemType)
			{
				// 一般体征
				mHolder.ll_patient_content.setVisibility(View.GONE);
				mHolder.ll_patient_indicator_layout.setVisibility(View.VISIBLE);
				mHolder.us_patient_indicator_gridView.setVisibility(View.VISIBLE);
				setHandingRecordIndicatorContentView(dynamicStatusDomain.content, mHolder.us_patient_indicator_gridView);
			}
			mHolder.us_patient_content_gridView.setVisibility(View.VISIBLE);
			setFollowUpItemContentView(dynamicStatusDomain.content, mHolder.us_patient_content_gridView);
		}

		// The message count is written on every bind. Concatenating it into a string keeps setText
		// from taking the int as a resource id.
		mHolder.tv_opinion_num.setText("" + dynamicStatusDomain.messageCount);
		mHolder.tg_flowlayout.setVisibility(View.GONE);
		// Tags show whenever the list is non-null, even when it is empty.
		if (dynamicStatusDomain.tags != null)
		{
			mHolder.tg_flowlayout.setVisibility(View.VISIBLE);
			addTags(dynamicStatusDomain.tags, mHolder.tg_flowlayout);
		}

		mHolder.iv_status_title_right_icon.setVisibility(View.GONE);
		// Cleared first so a recycled row does not keep the previous entry's handler.
		mHolder.ll_recovery_status_body.setOnClickListener(null);
		if (dynamicStatusDomain.action != null)
		{
			mHolder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
			mHolder.ll_recovery_status_body.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (dynamicStatusDomain != null)
					{
						FollowUpItemGoActivity(dynamicStatusDomain);
					}
				}
			});
		}
	}

	/**
	 * 警告 系统通知
	 * 
	 * @param mHolder
	 * @param dynamicStatusDomain
	 */
	protected void SetSysNotice(ViewHolder mHolder, DynamicStatusDomain dynamicStatusDomain)
	{
		// System notices bind only the icon, the date and a yellow title; a title from the entry
		// replaces the default text.
		mHolder.iv_left_tag_icon.setBackgroundResource(R.drawable.huanzhe_icon_xiaotongzhi);

		mHolder.tv_feedback_date.setText("");
		if (!TextUtils.isEmpty(dynamicStatusDomain.eventTimeDisplay))
		{
			mHolder.tv_feedback_date.setText("" + dynamicStatusDomain.eventTimeDisplay);
		}

		mHolder.tv_feedback_title.setTextColor(ct.getResources().getColor(R.color.color_text_yellow));
		mHolder.tv_feedback_title.setText("提示");

		mHolder.iv_status_title_right_icon.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(dynamicStatusDomain.title))
		{
			mHolder.tv_feedback_title.setText(dynamicStatusDomain.title);
		}
	}

	/**
	 * 医生接诊患者
	 * 
	 * @param mHolder
	 * @param dynamicStatusDomain
	 */
	protected void SetDoctorReceivePatient(ViewHolder mHolder, final DynamicStatusDomain dynamicStatusDomain)
	{
		// Similar to the doctor record row but without content grids. Tags need a non-empty list
		// here, and taps go straight to the router with the entry's action.
		mHolder.iv_left_tag_icon.setBackgroundResource(R.drawable.icon_bqfk);

		mHolder.tv_feedback_date.setText("");
		if (!TextUtils.isEmpty(dynamicStatusDomain.eventTimeDisplay))
		{
			mHolder.tv_feedback_date.setText("" + dynamicStatusDomain.eventTimeDisplay);
		}

		mHolder.tv_feedback_title.setTextColor(ct.getResources().getColor(R.color.color_text_grey_9));
		mHolder.tv_feedback_title.setText("医生记录");
		if (!TextUtils.isEmpty(dynamicStatusDomain.title))
		{
			mHolder.tv_feedback_title.setText(dynamicStatusDomain.title);
		}

		mHolder.tv_feedback_msg.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(dynamicStatusDomain.summary))
		{
			mHolder.tv_feedback_msg.setVisibility(View.VISIBLE);
			mHolder.tv_feedback_msg.setText("" + dynamicStatusDomain.summary.trim());
		}
		mHolder.us_photo_gridView.setVisibility(View.GONE);
		if (dynamicStatusDomain.pictures != null && dynamicStatusDomain.pictures.size() > 0)
		{
			mHolder.us_photo_gridView.setVisibility(View.VISIBLE);
			addPhotos(dynamicStatusDomain.pictures, mHolder.us_photo_gridView);
		}

		mHolder.tv_opinion_num.setText("" + dynamicStatusDomain.messageCount);
		mHolder.tg_flowlayout.setVisibility(View.GONE);
		if (dynamicStatusDomain.tags != null && dynamicStatusDomain.tags.size() > 0)
		{
			mHolder.tg_flowlayout.setVisibility(View.VISIBLE);
			addTags(dynamicStatusDomain.tags, mHolder.tg_flowlayout);
		}

		mHolder.iv_status_title_right_icon.setVisibility(View.GONE);
		mHolder.ll_recovery_status_body.setOnClickListener(null);
		if (dynamicStatusDomain.action != null)
		{
			mHolder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
			mHolder.ll_recovery_status_body.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// RelUtil picks the target screen from the action.
					RelUtil.goActivityByAction(ct, dynamicStatusDomain.action);
				}
			});
		}
	}

	/**
	 * 添加tag标签
	 * 
	 * @param tagList
	 * @param view
	 */
	private void addTags(List<String> tagList, final TagFlowLayout view)
	{
		// A null list becomes empty, so the adapter renders no tags.
		if (tagList == null)
		{
			tagList = new ArrayList<String>();
		}
		// Without a Context no adapter is set, and the layout keeps whatever tags it had.
		if (ct != null)
		{
			final LayoutInflater mInflater = LayoutInflater.from(ct);
			TagAdapter<String> tagAd = new TagAdapter<String>(tagList)
			{
				@Override
				public View getView(FlowLayout parent, int position, String t)
				{
					// Each tag inflates its own TextView against the flow layout without attaching
					// it, and keeps the string as the view's tag.
					TextView tv = (TextView) mInflater.inflate(R.layout.tv_patient_status_tag, view, false);
					tv.setText(t.toString());
					tv.setTag(t);
					return tv;
				}
			};
			tagAd.setSelectedAllList(true);
			view.setAdapter(tagAd);
		}
	}

	/**
	 * Fills the header's category tags. Returns true only when there is at least one category and
	 * a Context; getView hides the header on false.
	 */
	private boolean addCategoryList(List<CategoryDomain> categoryDomains, final TagFlowLayout view)
	{
		boolean bound = false;
		if (categoryDomains == null || categoryDomains.size() < 1)
		{
			return bound;
		}
		if (ct != null)
		{
			bound = true;
			final LayoutInflater mInflater = LayoutInflater.from(ct);
			TagAdapter<CategoryDomain> tagAd = new TagAdapter<CategoryDomain>(categoryDomains)
			{
				@Override
				public View getView(FlowLayout parent, int position, final CategoryDomain t)
				{
					final View ll_status_category = mInflater.inflate(R.layout.ll_patient_status_category_tag, view, false);
					TextView tv_category = (TextView) ll_status_category.findViewById(R.id.tv_patient_status_category_tag);
					tv_category.setText("" + t.categoryName);
					tv_category.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// The code "indicator" (after trimming) opens the key index screen,
							// and any other code opens the category-filtered dynamic list. Both
							// receive the category's action.
							if (t.categoryCode.trim().equals("indicator"))
							{
								Intent intent = new Intent(ct, PatientKeyIndexActivity.class);
								intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, t.action);
								IntentTool.startActivity(ct, intent);
							} else
							{
								Intent intent = new Intent(ct, PatientCategoryDynamicListActivity.class);
								intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, t.action);
								IntentTool.startActivity(ct, intent);
							}
						}
					});
					return ll_status_category;
				}
			};
			tagAd.setSelectedAllList(true);
			view.setAdapter(tagAd);
		}
		return bound;
	}

	/**
	 * 添加图片
	 * 
	 * @param list
	 * @param view
	 */
	private void addPhotos(List<String> list, UnScrollGridViewWithAdapter view)
	{
		// An empty list hides the grid and binds nothing; the list must not be null.
		if (list.size() < 1)
		{
			view.setVisibility(View.GONE);
			return;
		}
		if (ct != null)
		{
			// PhotoInfo wrappers feed the full-screen preview, while the grid itself is given the
			// raw URL strings.
			List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
			for (String photo : list)
			{
				photoList.add(new PhotoInfo(photo));
			}
			// The cast holds because photoList was created as an ArrayList, and it lets putExtra
			// take the list as a Serializable.
			ArrayList<PhotoInfo> disPlayList = (ArrayList<PhotoInfo>) photoList;
			view.setList(list);
			view.setDataChanged();
			// Columns use the width computed in getView, so getView must have run before this.
			view.setColumnWidth(gridWidth);
			final LayoutInflater mInflater = LayoutInflater.from(ct);
			view.setCallBackView(new IAdapterView()
			{

				@Override
				public View getViewCallBack(int position, View convertView, ViewGroup parent)
				{
					if (convertView == null)
					{
						// New cells are square, gridWidth on each side, and centred.
						convertView = mInflater.inflate(R.layout.ll_patient_status_photo, view, false);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridWidth, gridWidth, Gravity.CENTER);
						convertView.setLayoutParams(params);
					}
					ImageView imageCell = (ImageView) convertView.findViewById(R.id.iv_patient_status_photo);
					// Loads each photo through the xUtils cache, with Constants.MIDDLE_PICTRUE
					// appended to its URL.
					finalBitmap.display(imageCell, list.get(position) + Constants.MIDDLE_PICTRUE);
					// The grid's item listener is set again on every cell bind. A click opens the
					// preview at the tapped index with all of this entry's photos, under the
					// "photos" and "extra_current_position" keys.
					view.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
						{
							Intent intent = new Intent(ct, PreviewNormalActivity.class);
							intent.putExtra("photos", disPlayList);
							intent.putExtra("extra_current_position", arg2);
							IntentTool.startActivity(ct, intent);
						}
					});
					return convertView;
				}
			});
		}
	}

	/**
	 * 设置随访事项的内容部分
	 * 
	 * @param list
	 * @param view
	 */
	private void setFollowUpItemContentView(final List<DynamicStatusDomain.ContentDomain> list, UnScrollGridViewWithAdapter view)
	{
		// Binds answer rows for follow-up item content; does nothing without a Context.
		if (ct != null)
		{
			view.setList(list);
			view.setDataChanged();
			final LayoutInflater inflater = LayoutInflater.from(ct);
			view.setCallBackView(new IAdapterView()
			{

				@Override
				public View getViewCallBack(int position, View convertView, ViewGroup parent)
				{

					ContentViewHolder mHolder;
					if (convertView != null && convertView.getTag() != null)
					{
						mHolder = (ContentViewHolder) convertView.getTag();
					} else
					{
						mHolder = new ContentViewHolder();
						convertView = inflater.inflate(R.layout.item_recovery_status_patient_content_item, null);
						ViewUtils.inject(mHolder, convertView);
						convertView.setTag(mHolder);
					}
					// The divider under each row hides only on the last one. For example, with 3
					// answers positions 0 and 1 keep it and position 2 hides it.
					mHolder.ic_content_item_line.setVisibility(View.VISIBLE);
					if (position + 1 == list.size())
					{
						if (mHolder.ic_content_item_line != null)
						{
							mHolder.ic_content_item_line.setVisibility(View.GONE);
						}
					}

					DynamicStatusDomain.ContentDomain contentDomain = list.get(position);
					mHolder.tv_title.setText("" + contentDomain.title);
					mHolder.tv_answer.setText("" + contentDomain.answer);
					// An empty answer is made invisible rather than gone, so the row keeps its
					// layout. A non-empty answer gets a badge coloured by its level.
					mHolder.tv_answer.setVisibility(View.INVISIBLE);

					if (!TextUtils.isEmpty(contentDomain.answer))
					{
						mHolder.tv_answer.setVisibility(View.VISIBLE);
						mHolder.tv_answer.setText("" + contentDomain.answer);
						mHolder.tv_answer.setBackgroundResource(getContentBgResource(contentDomain.level));
					}

					return convertView;
				}
			});
		}
	}

	/**
	 * Maps a feedback level to a badge background: 1, 2 and 3 give green, yellow and red, while
	 * NO_ANSWER and any unknown level keep the dark blue default. Example: level 3 returns
	 * shape_bg_corner_red_f, and level 7 returns the dark blue shape.
	 */
	private int getContentBgResource(int level)
	{
		int bgResource = R.drawable.shape_bg_corner_patient_status_feedback_dark_blue;
		switch (level)
		{
			default:
			case NO_ANSWER:
				break;
			case GREEN:
				bgResource = R.drawable.shape_bg_corner_green_f;
				break;
			case YELLOW:
				bgResource = R.drawable.shape_bg_corner_yellow_f;
				break;
			case RED:
				bgResource = R.drawable.shape_bg_corner_red_f;
				break;
		}
		return bgResource;
	}

	/**
	 * Same row layout and binding as setFollowUpItemContentView, used for doctor record
	 * questionnaires and scales. Here the answer text is written only when it is non-empty.
	 */
	private void setHandingRecordScaleOrQuesContentView(final List<DynamicStatusDomain.ContentDomain> list, UnScrollGridViewWithAdapter view)
	{
		if (ct != null)
		{
			view.setList(list);
			view.setDataChanged();
			final LayoutInflater inflater = LayoutInflater.from(ct);
			view.setCallBackView(new IAdapterView()
			{

				@Override
				public View getViewCallBack(int position, View convertView, ViewGroup parent)
				{

					ContentViewHolder mHolder;
					if (convertView != null && convertView.getTag() != null)
					{
						mHolder = (ContentViewHolder) convertView.getTag();
					} else
					{
						mHolder = new ContentViewHolder();
						convertView = inflater.inflate(R.layout.item_recovery_status_patient_content_item, null);
						ViewUtils.inject(mHolder, convertView);
						convertView.setTag(mHolder);
					}
					mHolder.ic_content_item_line.setVisibility(View.VISIBLE);
					if (position + 1 == list.size())
					{
						if (mHolder.ic_content_item_line != null)
						{
							mHolder.ic_content_item_line.setVisibility(View.GONE);
						}
					}

					DynamicStatusDomain.ContentDomain contentDomain = list.get(position);
					mHolder.tv_title.setText("" + contentDomain.title);
					mHolder.tv_answer.setVisibility(View.INVISIBLE);

					if (!TextUtils.isEmpty(contentDomain.answer))
					{
						mHolder.tv_answer.setVisibility(View.VISIBLE);
						mHolder.tv_answer.setText("" + contentDomain.answer);
						mHolder.tv_answer.setBackgroundResource(getContentBgResource(contentDomain.level));
					}

					return convertView;
				}
			});
		}
	}

	/**
	 * Binds indicator values with the doctor content item layout. It has no divider handling, and
	 * empty answers stay invisible.
	 */
	private void setHandingRecordIndicatorContentView(final List<DynamicStatusDomain.ContentDomain> list, UnScrollGridViewWithAdapter view)
	{
		if (ct != null)
		{
			view.setList(list);
			view.setDataChanged();
			final LayoutInflater inflater = LayoutInflater.from(ct);
			view.setCallBackView(new IAdapterView()
			{

				@Override
				public View getViewCallBack(int position, View convertView, ViewGroup parent)
				{
					ContentViewHolder mHolder;
					if (convertView != null && convertView.getTag() != null)
					{
						mHolder = (ContentViewHolder) convertView.getTag();
					} else
					{
						mHolder = new ContentViewHolder();
						convertView = inflater.inflate(R.layout.item_recovery_status_doctor_content_item, null);
						ViewUtils.inject(mHolder, convertView);
						convertView.setTag(mHolder);
					}
					DynamicStatusDomain.ContentDomain contentDomain = list.get(position);
					mHolder.tv_title.setText("" + contentDomain.title);
					mHolder.tv_answer.setVisibility(View.INVISIBLE);

					if (!TextUtils.isEmpty(contentDomain.answer))
					{
						mHolder.tv_answer.setVisibility(View.VISIBLE);
						mHolder.tv_answer.setText("" + contentDomain.answer);
						mHolder.tv_answer.setBackgroundResource(getContentBgResource(contentDomain.level));
					}

					return convertView;
				}
			});
		}
	}

	/**
	 * Routes a follow-up row tap. For general physical signs, the action's rel is first
	 * overwritten with the indicator chart route so the router opens the chart. The change is made
	 * on the entry's own action object, so it stays for later taps.
	 */
	private void FollowUpItemGoActivity(DynamicStatusDomain dynamicStatusDomain)
	{
		if (dynamicStatusDomain.action != null)
		{
			switch (dynamicStatusDomain.followupItemType)
			{
				default:
					break;
				case iGeneralPhysicalSigns:
					dynamicStatusDomain.action.rel = RelUtil.DR_HEALTHDATA_INDICATOR_RECORD_CHART;
					break;
			}
			RelUtil.goActivityByAction(ct, dynamicStatusDomain.action);
		}
	}

	/**
	 * Sends the message to each host that is set; with neither host set, the message is dropped.
	 */
	private void showToast(String toast)
	{
		if (fragment != null)
		{
			fragment.showToastString(toast);
		}
		if (categoryDynamicListActivity != null)
		{
			categoryDynamicListActivity.showToastString(toast);
		}
	}
}

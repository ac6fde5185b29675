/*
 * Renders a patient's timeline as list rows. Each entry gets a top strip (date, title, icon and a
 * click action chosen by its category) and a body stacked from an optional summary, a photo grid,
 * a data-item grid and a bottom bar, with thin lines between them. The backing list starts with a
 * marker item inserted by InitStatusList and drawn as a hidden 1-pixel row, so real entries begin
 * at position 1, where the category tag header may appear. getView passes the recycled body layout
 * through a field, and the body builders hand their new views back through more fields, so those
 * helpers must run in the order setDynamicalStatusBody calls them. User actions go to whichever
 * host is set, preferring the dynamic list fragment over the category list activity.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PatientDynamicTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.patient.CategoryDomain;
import com.torsavel.postop.doctor.android.domain.patient.DynamicStatusDomain;
import com.torsavel.postop.doctor.android.domain.patient.DynamicStatusDomain.ContentDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientDynamiStateDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryDynamicListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientKeyIndexActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientReInviteActivity;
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

public class PatientStatusAdapterV2 extends BaseAdapter {

	/**
	 * Used for every inflate, intent and dialog. The photo, tag and content builders return early
	 * when it is null, which can happen when the fragment's getActivity() returns null.
	 */
	private Context ct;

	/**
	 * Besides the entry list, this supplies the patient phone and name and the re-invite, case and
	 * association actions. Click listeners read this field when clicked, so after setList they see
	 * the new response.
	 */
	private ResultPatientDynamiStateDomain dynamiStateDomain;
	/**
	 * Index 0 holds the marker item, so entry n of the server list sits at position n + 1.
	 */
	private List<DynamicStatusDomain> statusList;

	/**
	 * Read only by the header at position 1. Only the fragment constructor sets it, and setList
	 * does not refresh it.
	 */
	private List<CategoryDomain> categoryDomains;// 标签

	/**
	 * Shared loader for the photo cells, using the xUtils cache path and a default drawable.
	 */
	private BitmapUtils finalBitmap;// 图片加载
	// 判断是出现头
	private boolean isAppearHeader = false;
	/**
	 * Set by the fragment constructor. Phone checks, dialogs and toasts try this host first.
	 */
	private PatientDynamicListFragment patientDynamicListFragment = null;
	/**
	 * Set by setActivity. It is used only when no fragment host is present.
	 */
	private PatientCategoryDynamicListActivity categoryDynamicListActivity = null;

	/**
	 * Turns the header on and takes the context from the fragment's activity. The marker is
	 * inserted into the response's own dynamicList object when it is non-null, so the caller's
	 * response is changed too.
	 */
	public PatientStatusAdapterV2(
			PatientDynamicListFragment patientDynamicListFragment,
			ResultPatientDynamiStateDomain dynamiStateDomain) {
		isAppearHeader = true;
		this.patientDynamicListFragment = patientDynamicListFragment;
		this.ct = this.patientDynamicListFragment.getActivity();
		this.dynamiStateDomain = dynamiStateDomain;
		statusList = this.dynamiStateDomain.dynamicList;

		InitStatusList(statusList);
		categoryDomains = this.dynamiStateDomain.categoryList;
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE,
				R.drawable.iv_defalut_image);
	}

	/**
	 * Leaves the header off and sets no categories and no host. Until setActivity is called, a
	 * missing phone number or a tap on the call button does nothing visible.
	 */
	public PatientStatusAdapterV2(Context ct,
			ResultPatientDynamiStateDomain dynamiStateDomain) {
		this.ct = ct;
		this.dynamiStateDomain = dynamiStateDomain;
		statusList = this.dynamiStateDomain.dynamicList;

		InitStatusList(statusList);
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE,
				R.drawable.iv_defalut_image);
	}

	/**
	 * Recomputed on every getView call and read later by the photo cells, so it always matches the
	 * current window width.
	 */
	private int gridWidth;

	/**
	 * Inserts a marker into the given list, or into a new list when it is null. Neither this
	 * method nor the others that change the list call notifyDataSetChanged, so the caller must.
	 */
	public void setList(List<DynamicStatusDomain> dynamicList) {
		statusList = dynamicList;

		InitStatusList(statusList);

	}

	/**
	 * A null list is first rebuilt with a marker, so the header rule still finds the marker at
	 * index 0. New entries always go after the existing ones. Passing null throws
	 * NullPointerException from addAll.
	 */
	public void addMore(List<DynamicStatusDomain> dynamicList) {
		if (statusList == null) {
			statusList = new ArrayList<DynamicStatusDomain>();
			statusList.add(0, new DynamicStatusDomain(true));
		}
		statusList.addAll(dynamicList);
	}

	/**
	 * Replaces the whole response, so click handlers use its phone and actions from now on. The
	 * header keeps the categories from construction.
	 */
	public void setList(
			ResultPatientDynamiStateDomain dynamiStateDomain) {
		this.dynamiStateDomain = dynamiStateDomain;
		statusList = this.dynamiStateDomain.dynamicList;

		InitStatusList(statusList);

	}

	/**
	 * Counts the marker too: a response with 3 entries gives 4.
	 */
	public int size() {
		return statusList.size();
	}

	/**
	 * The parameter shadows the field. When it is null, both are pointed at a new empty list
	 * before the marker goes in. Each call inserts one more marker at index 0, so it should run
	 * once per new list.
	 */
	private void InitStatusList(List<DynamicStatusDomain> statusList) {
		if (statusList == null)
			statusList = this.statusList = new ArrayList<DynamicStatusDomain>();
		statusList.add(0, new DynamicStatusDomain(true));

	}

	/**
	 * Takes only the response's dynamicList. Its categories, phone and actions are not merged into
	 * the adapter. A null dynamicList throws NullPointerException from addAll.
	 */
	public void addMore(ResultPatientDynamiStateDomain dynamiStateDomain) {
		if (statusList == null) {
			statusList = new ArrayList<DynamicStatusDomain>();
			statusList.add(0, new DynamicStatusDomain(true));
		}
		statusList.addAll(dynamiStateDomain.dynamicList);
	}

	/**
	 * Includes the marker row, so an empty server list still gives 1.
	 */
	@Override
	public int getCount() {

		return statusList.size();
	}

	@Override
	public Object getItem(int position) {

		return this.statusList.get(position);
	}

	/**
	 * Returns the position, so ids shift whenever entries are added in front.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Gives the adapter a host for phone checks, dialogs and toasts when it was built with the
	 * context constructor.
	 */
	public void setActivity(PatientCategoryDynamicListActivity activity) {
		this.categoryDynamicListActivity = activity;
	}

	@Override//捕捉要加载的样式
	public int getItemViewType(int position) {
		DynamicStatusDomain domain = statusList.get(position);
		return domain.category;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Five photo columns share the width left after 56dp of padding. For example, with a
		// 1080px window and 56dp converting to 168px, (1080 - 168) / 5 = 182 by integer division.
		int gv_WindowWidth = MyViewTool.getWindow().width;
		gridWidth = (gv_WindowWidth - ViewTool.dip2px(ct, 56f)) / 5;

		DynamicStatusDomain domain = statusList.get(position);
		View view = null;
		ViewHolder holder;
		// The marker row is a fresh TextView each time, hidden and one pixel high, so it takes no
		// visible space.
		if (domain.isEmpty) {
			TextView tv_empty = new TextView(ct);
			view = tv_empty;
			tv_empty.setVisibility(View.GONE);
			tv_empty.setLayoutParams(new AbsListView.LayoutParams(
					gv_WindowWidth, 1));

		} else {
			// The marker TextView carries no tag, so a recycled view without a ViewHolder is never
			// reused here; a fresh layout is inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View
						.inflate(
								ct,
								R.layout.item_patient_recovery_status_first_layout,
								null);
				// Fills the holder's @ViewInject fields from the inflated layout.
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			{// 带标签列表的header
				// Hidden first because the holder may come from the row that showed the header.
				holder.ll_header.setVisibility(View.GONE);
				// The header shows only on the first real entry, only with the fragment
				// constructor, and only when the marker is at index 0. It is hidden again when
				// there are no categories to show.
				if (position == 1 && isAppearHeader
						&& statusList.get(0).isEmpty) {
					holder.ll_header.setVisibility(View.VISIBLE);
					if (!addCategoryList(categoryDomains,
							holder.tg_category_wordwrapview))
						holder.ll_header.setVisibility(View.GONE);
				}
			}

			{// 第一个内容
				setItemFirstLayout(holder, domain);
			}
			{// 第二个主体内容设置
				// Only the last row shows the spacer. With 4 items, position 3 gets it.
				holder.spaceingview.setVisibility(View.GONE);
				if (position + 1 == statusList.size()) {
					holder.spaceingview.setVisibility(View.VISIBLE);
				}

				// Hands the recycled body layout to setDynamicalStatusBody through a field; that
				// method returns early if the field is null.
				ll_status_first_layout = holder.ll_patient_status_body;
				setDynamicalStatusBody(domain);
				view = convertView;
			}
		}
		return view;
	}

	/** 设置第二个主体内容 */
	private LinearLayout ll_status_first_layout;
	private TextView tv_summary = null;// 左上标签内容

	/**
	 * Rebuilds the body of one entry in a fixed order: summary, photos, data items, then the
	 * bottom bar. elementPosition counts the sections already added, so addHorLine puts a
	 * separator only between sections and never above the first one.
	 */
	private void setDynamicalStatusBody(DynamicStatusDomain domain) {
		if (domain == null || ll_status_first_layout == null)
			return;
		// The body comes from a recycled holder, so the previous entry's children must be removed
		// first.
		ll_status_first_layout.removeAllViews();

		// Restarted for each entry so the separator count does not carry over from the previous
		// row.
		elementPosition = 0;
		// Shown again because SetSysNoticeBottonView may have hidden this recycled body for an
		// earlier system-notice entry.
		ll_status_first_layout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(domain.summary)) {
			tv_summary = (TextView) View
					.inflate(
							ct,
							R.layout.item_patient_recovery_status_second_layout_summary,
							null);
			tv_summary.setText(domain.summary.trim());
			ll_status_first_layout.addView(tv_summary);
			elementPosition++;
		}

		/** 需要添加原始图片 */
		if (addPhotos(domain.pictures)) {
			// addPhotos leaves its new grid in ll_photo_view; it is added only when addPhotos
			// returns true.
			ll_status_first_layout.addView(ll_photo_view);
			elementPosition++;
		}

		/** 需要添加数据项 */
		if (addContentView(domain) != null) {
			// Example: if there is a summary and no photos, elementPosition is 1, so a line goes
			// above the data items. If the entry starts with data items, elementPosition is 0 and
			// no line is made.
			if (addHorLine()) {
				// Key indicator items skip this line even when one was created.
				if (CommUtil.iGeneralPhysicalSigns != domain.followupItemType)// 如果是关键指标就取消添加横线
					ll_status_first_layout.addView(hor_line);
			}
			ll_status_first_layout.addView(ll_content_view);
			elementPosition++;// 如果数据项里面有原始图片，也必须要添加分割线
		}
		/** 需要添加标签项或底部项 */
		if (addBottonView(domain) != null) {

			// elementPosition is not raised after the bottom bar because nothing follows it.
			if (addHorLine()) {
				ll_status_first_layout.addView(hor_line);
			}

			// For smart follow-ups this view may be GONE, but it is still added, with any line
			// above it.
			ll_status_first_layout.addView(botton_View);
		}
	}

	/**
	 * Each field is reset before it is set, because a recycled holder still carries the previous
	 * entry's text, color, listener, icon and background.
	 */
	private void setItemFirstLayout(ViewHolder holder, DynamicStatusDomain domain) {

		if (domain == null)
			return;
		// 设置时间
		holder.tv_feedback_date.setText("");
		if (!TextUtils.isEmpty(domain.eventTimeDisplay)) {
			holder.tv_feedback_date.setText("" + domain.eventTimeDisplay);
		}
		// 设置标题
		holder.tv_feedback_title.setTextColor(ct.getResources().getColor(
				R.color.color_text_grey_9));
		holder.tv_feedback_title.setText("");
		if (!TextUtils.isEmpty(domain.title)) {
			holder.tv_feedback_title.setText(domain.title);
		}
		// 设置左小图标
		holder.iv_status_title_right_icon.setVisibility(View.GONE);
		// Clears the previous entry's click action; only some categories below set a new one.
		holder.ll_recovery_status_body.setOnClickListener(null);
		holder.ll_patient_status_body
				.setBackgroundResource(R.drawable.bg_huanzhe_dongtai_white_selecter_xml);
		// The category picks the left icon and decides whether tapping the strip opens anything.
		switch (domain.category) {
		case CommUtil.SYSNOTICE:
			holder.iv_left_tag_icon
					.setImageResource(R.drawable.huanzhe_icon_xiaotongzhi);
			break;
		// Notifications also get a different body background.
		case CommUtil.NOTIFY:
			holder.iv_left_tag_icon
					.setImageResource(R.drawable.huanzhe_icon_xiaotongzhi);
			holder.ll_patient_status_body
					.setBackgroundResource(R.drawable.shape_bg_corner_white_f);
			break;
		// Tapping needs the patient's phone. If the phone is missing and there is no case action,
		// an error toast is shown. If the phone is missing but a case action exists, the host is
		// asked to complete the patient info. Otherwise the host opens follow-up creation.
		case CommUtil.SMARTFOLLOWUP:
			holder.iv_left_tag_icon
					.setImageResource(R.drawable.huanzhe_icon_xiaotongzhi);
			holder.ll_recovery_status_body
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(dynamiStateDomain.patientPhone)){
								if(dynamiStateDomain.getCaseAction ==null){
									showToast("数据出错，请稍后重试");
								}else {
									if(patientDynamicListFragment!=null){
										patientDynamicListFragment.completePatientInf();
									}else if(categoryDynamicListActivity!=null){
										categoryDynamicListActivity.completePatientInf();
									}
									showToast("请完善该患者的手机号码");
								}
							}else{
								if(patientDynamicListFragment!=null){
									patientDynamicListFragment.gotoPatientCreatFollow();
								}else if(categoryDynamicListActivity!=null){
									categoryDynamicListActivity.gotoPatientCreatFollow();
								}
							}
							

						}
					});
			break;
		// The right arrow is shown even when there is no action, but the click listener is added
		// only when an action exists.
		case CommUtil.HANDLINGRECORD:
			holder.iv_left_tag_icon
					.setImageResource(R.drawable.huanzhe_icon_yishentouxiang);
			holder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
			if(domain.action!=null){
				holder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
				holder.ll_recovery_status_body
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PatientDynamicTool.gotoDynamicActivity(ct,domain.category,domain.followupItemType,domain.action);
							}
						});
			}
			break;
		// Opens the target through RelUtil using the entry's action, again only when one exists.
		case CommUtil.DOCTORRECEIVEPATIENT:
			holder.iv_left_tag_icon
					.setImageResource(R.drawable.huanzhe_icon_yishentouxiang);
			holder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
			if(domain.action!=null){
				holder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
				holder.ll_recovery_status_body
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								RelUtil.goActivityByAction(ct, domain.action);
							}
						});
			}
			break;
		// The listener is always set, and the entry's action is passed as it is, even when null.
		case CommUtil.FOLLOWUPITEM:
			holder.iv_left_tag_icon
					.setImageResource(R.drawable.huanzhe_icon_binrentouxiang);
			holder.iv_status_title_right_icon.setVisibility(View.VISIBLE);
			holder.ll_recovery_status_body
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(domain!=null){
								PatientDynamicTool.gotoDynamicActivity(ct,domain.category,domain.followupItemType,domain.action);
								// Marks the entry read in memory and updates the badge at once,
								// without waiting for a list refresh.
								domain.isRead= true;
								setRedDotVisibility( holder.ll_recovery_status_body, domain);
							}

						}
					});
			break;

		// Unknown categories get the notice icon and no click action.
		default:
			holder.iv_left_tag_icon
					.setImageResource(R.drawable.huanzhe_icon_xiaotongzhi);
			break;
		}
	}

	/**
	 * The badge shows only for an unread entry with at least one message. Otherwise it is
	 * INVISIBLE, so it keeps its space. Nothing happens if the view has no tv_msg_num.
	 */
	private void setRedDotVisibility(View view, DynamicStatusDomain domain) {
		View tv_msg_num = view.findViewById(R.id.tv_msg_num);
		if (tv_msg_num != null) {
			if (!domain.isRead && domain.messageCount > 0) {
				tv_msg_num.setVisibility(View.VISIBLE);
			} else {
				tv_msg_num.setVisibility(View.INVISIBLE);
			}
		}
	}

	/*********************
	 * 图片部分
	 ***************************************************************/
	private LinearLayout ll_photo_view = null;

	/**
	 * Builds a non-clickable 5-column grid of square thumbnails in ll_photo_view. It returns true
	 * only when the list is non-empty, a context exists and the grid is found in the layout.
	 */
	private boolean addPhotos(List<String> list) {

		if (list != null && list.size() > 0) {
			if (ct == null) {
				return false;
			}
			ll_photo_view = (LinearLayout) View
					.inflate(
							ct,
							R.layout.item_patient_recovery_status_second_layout_image,
							null);
			UnScrollGridViewWithAdapter view = (UnScrollGridViewWithAdapter) ll_photo_view
					.findViewById(R.id.us_gridView_with_adapter);
			if (view == null)
				return false;
			view.setNumColumns(5);
			// Uses the width computed in getView, so all cells come out the same size.
			view.setColumnWidth(gridWidth);

			// Built for the preview screen, which receives the whole set rather than the single
			// tapped photo.
			ArrayList<PhotoInfo> disPlayList = new ArrayList<PhotoInfo>();
			for (String s : list) {
				disPlayList.add(new PhotoInfo(s));
			}
			view.setList(list);
			view.setDataChanged();
			view.setEnabled(false);
			view.setClickable(false);

			final LayoutInflater mInflater = LayoutInflater.from(ct);
			view.setCallBackView(new IAdapterView() {

				@Override
				public View getViewCallBack(final int position,
						View convertView, ViewGroup parent) {
					// New cells are made square, gridWidth by gridWidth. Reused cells keep the
					// size they were given.
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.ll_patient_status_photo, view, false);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(
								gridWidth, gridWidth, Gravity.CENTER);
						convertView.setLayoutParams(params);
					}
					ImageView imageCell = (ImageView) convertView
							.findViewById(R.id.iv_patient_status_photo);
					// Each thumbnail loads its URL with the MIDDLE_PICTRUE suffix from Constants
					// appended.
					finalBitmap.display(imageCell,
							list.get(position) + Constants.MIDDLE_PICTRUE);
					imageCell.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到图片预览页面

							Intent intent = new Intent(ct,
									PreviewNormalActivity.class);
							// The preview gets every photo and the tapped index, so it can open at
							// that photo.
							intent.putExtra(
									"photos",
									disPlayList);
							intent.putExtra("extra_current_position",
									position);
							IntentTool.startActivity(ct, intent);
						}
					});
					return convertView;

				}
			});
			return true;
		}
		return false;
	}

	/*********************
	 * 数据项
	 ***************************************************************/
	private UnScrollGridViewWithAdapter gridViewWithAdapter = null;
	private LinearLayout ll_content_view = null;

	/**
	 * Chooses a layout by follow-up item type. Questionnaires and scales use the list-style grid;
	 * general physical signs use the 4-column grid.
	 */
	private View addContentView(final DynamicStatusDomain domain) {
		// Reset so a view from the previous entry is never returned.
		ll_content_view = null;
		if (domain.content == null || domain.content.size() <= 0)
			return null;
		if (CommUtil.iQuestionnaire == domain.followupItemType) {
			ll_content_view = (LinearLayout) View
					.inflate(
							ct,
							R.layout.item_patient_recovery_status_second_layout_scale_ques,
							null);
			ll_content_view.findViewById(R.id.ll_content_title).setVisibility(
					View.GONE);
			// For questionnaires, the title row appears only when feedbackLevel is above 1.
			if (domain.feedbackLevel > 1)
				ll_content_view.findViewById(R.id.ll_content_title)
						.setVisibility(View.VISIBLE);
			gridViewWithAdapter = (UnScrollGridViewWithAdapter) ll_content_view
					.findViewById(R.id.us_content_gridView);
			if (gridViewWithAdapter != null) {
				addHandingRecordScaleOrQuesContentView(domain.content,
						gridViewWithAdapter);
			}
		} else if (CommUtil.iScale == domain.followupItemType) {
			ll_content_view = (LinearLayout) View
					.inflate(
							ct,
							R.layout.item_patient_recovery_status_second_layout_scale_ques,
							null);
			ll_content_view.findViewById(R.id.ll_content_title).setVisibility(
					View.GONE);
			gridViewWithAdapter = (UnScrollGridViewWithAdapter) ll_content_view
					.findViewById(R.id.us_content_gridView);
			if (gridViewWithAdapter != null) {
				addHandingRecordScaleOrQuesContentView(domain.content,
						gridViewWithAdapter);
			}
		} else if (CommUtil.iGeneralPhysicalSigns == domain.followupItemType) {
			ll_content_view = (LinearLayout) View
					.inflate(
							ct,
							R.layout.item_patient_recovery_status_second_layout_image,
							null);
			gridViewWithAdapter = (UnScrollGridViewWithAdapter) ll_content_view
					.findViewById(R.id.us_gridView_with_adapter);
			if (gridViewWithAdapter != null) {
				addHandingRecordIndicatorContentView(domain.content,
						gridViewWithAdapter);
			}
		}
		// Stays null for any other item type, so those entries show no data section.
		return ll_content_view;
	}

	/*********************
	 * 底部项 设置
	 ***************************************************************/

	private View botton_View = null;
	private TagFlowLayout tg_flowlayout = null;// 标签

	/**
	 * Returns the botton_View field, not the helpers' return values. For example, a follow-up item
	 * without tags returns null from its helper, but botton_View already holds the message-count
	 * bar, so that bar is still added. Categories not listed here return null.
	 */
	private View addBottonView(DynamicStatusDomain domain) {
		botton_View = null;
		tg_flowlayout = null;
		switch (domain.category) {
		case CommUtil.NOTIFY:
			SetNotifyBottonView(domain);
			break;
		case CommUtil.SYSNOTICE:
			SetSysNoticeBottonView(domain);
			break;
		case CommUtil.SMARTFOLLOWUP:
			SetSmartFollowUpBottonView(domain);
			break;
		case CommUtil.HANDLINGRECORD:
			SetHandlingRecordBottonView(domain);
			break;
		case CommUtil.FOLLOWUPITEM:
			SetFollowupItemBottonView(domain);
			break;
		case CommUtil.DOCTORRECEIVEPATIENT:
			SetDoctorReceivePatient(domain);
			break;
		}
		return botton_View;
	}

	// 红色提醒按钮
	private void SetNotifyBottonView(final DynamicStatusDomain domain) {
		// Builds the reminder bar for notifications. It has an optional re-invite button and a
		// call button.
		if (domain == null)
			return;
		botton_View = View
				.inflate(
						ct,
						R.layout.item_patient_recovery_status_second_layout_botton_reminder,
						null);
		View ll_invite_again = botton_View
				.findViewById(R.id.ll_invite_again);
		ll_invite_again.setVisibility(View.GONE);
		// Re-invite appears only when the response carries a re-invite action.
		if (dynamiStateDomain.reInviteAction != null) {
			ll_invite_again.setVisibility(View.VISIBLE);
			botton_View.findViewById(R.id.bt_invite_again)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(dynamiStateDomain.patientPhone)){
								if(dynamiStateDomain.getCaseAction ==null){
									showToast("数据出错，请稍后重试");
								}else {
									if(patientDynamicListFragment!=null){
										patientDynamicListFragment.completePatientInf();
									}else if(categoryDynamicListActivity!=null){
										categoryDynamicListActivity.completePatientInf();
									}
									showToast("请完善该患者的手机号码");
								}
							}else{
								// The case action is attached to the re-invite action before it
								// starts PatientReInviteActivity. Without a case action, a
								// server-error toast is shown instead.
								if(dynamiStateDomain.getCaseAction!=null){
									dynamiStateDomain.reInviteAction.obj=dynamiStateDomain.getCaseAction;
									IntentTool.startActivity(ct,
											PatientReInviteActivity.class,
											dynamiStateDomain.reInviteAction);
								}else{
									showToast("服务器出错");
								}
							}
							
						}
					});
		}
		
		// The call button is wired on every notification, whether or not re-invite is shown.
		View bt_call_for_remind = botton_View
				.findViewById(R.id.bt_call_for_remind);
		bt_call_for_remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//通话按钮
			//此处要判断是否信息完整
				if(TextUtils.isEmpty(dynamiStateDomain.patientPhone)){
					if(dynamiStateDomain.getCaseAction ==null){
						showToast("数据出错，请稍后重试");
					}else {
						if(patientDynamicListFragment!=null){
							patientDynamicListFragment.completePatientInf();
						}else if(categoryDynamicListActivity!=null){
							categoryDynamicListActivity.completePatientInf();
						}
						showToast("请完善该患者的手机号码");
					}
					return;
				}else{//拨打电话的提示框
					// The dialog text includes the patient's name. The dialer opens only after
					// confirmation, and only if the number is non-empty.
					final TelphoneDomain telphoneDomain = new TelphoneDomain(
							dynamiStateDomain.patientPhone,
							"将使用您的手机给"+dynamiStateDomain.patientName+"拨打电话");
					if (telphoneDomain != null) {
						// The dialog is attached to the host that is set, preferring the
						// fragment's activity.
						if(patientDynamicListFragment!=null){
							DialogHelper.getOrderCustomerServiceDialog(telphoneDomain,
									patientDynamicListFragment.getActivity(), "", null,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!TextUtils.isEmpty(telphoneDomain.mobile))
												IntentTool.callDialPhone(ct,
														telphoneDomain.mobile);

										}
									}, null);
						}else if(categoryDynamicListActivity!=null){
							DialogHelper.getOrderCustomerServiceDialog(telphoneDomain,
									categoryDynamicListActivity, "", null,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!TextUtils.isEmpty(telphoneDomain.mobile))
												IntentTool.callDialPhone(ct,
														telphoneDomain.mobile);

										}
									}, null);
						}
					}
				}

			}
		});
	}

	// 智能随访底部
	private void SetSmartFollowUpBottonView(DynamicStatusDomain domain) {
		if (domain == null)
			return;
		botton_View = View
				.inflate(
						ct,
						R.layout.item_patient_recovery_status_second_layout_botton_smartfollow,
						null);
		// Inflated every time but hidden unless the response has an association action.
		botton_View.setVisibility(View.GONE);
		if (dynamiStateDomain.associationAction != null) {
			botton_View.setVisibility(View.VISIBLE);
		}
	}

	// 处理记录句子按钮
	private View SetHandlingRecordBottonView(DynamicStatusDomain domain) {

		// Shows a tag bar only when the entry has at least one tag. The message count is hidden
		// for this category.
		if (domain == null)
			return null;

		if (domain.tags == null)
			return null;
		if (domain.tags.size() == 0)
			return null;
		botton_View = View
				.inflate(
						ct,
						R.layout.item_patient_recovery_status_second_layout_botton_tag,
						null);
		botton_View.findViewById(R.id.tv_opinion_num).setVisibility(View.GONE);
		tg_flowlayout = (TagFlowLayout) botton_View
				.findViewById(R.id.tg_flowlayout);
		if (tg_flowlayout == null)
			return null;
		tg_flowlayout.setVisibility(View.VISIBLE);
		addTags(domain.tags, tg_flowlayout);

		return botton_View;

	}

	// 随访项底部，关键指标不显示
	private View SetFollowupItemBottonView(DynamicStatusDomain domain) {
		if (domain == null)
			return null;
		// Key indicator items get no bottom bar at all.
		if (CommUtil.iGeneralPhysicalSigns == domain.followupItemType)
			return null;
		botton_View = View
				.inflate(
						ct,
						R.layout.item_patient_recovery_status_second_layout_botton_tag,
						null);
		botton_View.findViewById(R.id.tv_opinion_num)
				.setVisibility(View.VISIBLE);
		TextView tv_opinion_num = (TextView) botton_View
				.findViewById(R.id.tv_opinion_num);
		tv_opinion_num.setText("" + domain.messageCount);
		// The bar carries the unread badge, which the strip's click handler later updates.
		setRedDotVisibility(botton_View, domain);
		botton_View.findViewById(R.id.tg_flowlayout).setVisibility(View.GONE);
		if (domain.tags == null)
			return null;
		if (domain.tags.size() <= 0)
			return null;
		botton_View.findViewById(R.id.tg_flowlayout).setVisibility(
				View.VISIBLE);
		addTags(domain.tags, (TagFlowLayout) botton_View
				.findViewById(R.id.tg_flowlayout));

		return botton_View;

	}

	// 系统提醒类型,隐藏底层布局
	private void SetSysNoticeBottonView(DynamicStatusDomain domain) {
		// System notices hide the entire body, including the summary and grids built before this
		// call. botton_View stays null.
		if (ll_status_first_layout != null)
			ll_status_first_layout.setVisibility(View.GONE);
	}

	// 医生接受推送的患者的留言
	private View SetDoctorReceivePatient(DynamicStatusDomain domain) {
		// Shows the message count without a read badge. Tags are added only when present.
		if (domain == null)
			return null;
		botton_View = View
				.inflate(
						ct,
						R.layout.item_patient_recovery_status_second_layout_botton_tag,
						null);
		botton_View.findViewById(R.id.tv_opinion_num)
				.setVisibility(View.VISIBLE);
		TextView tv_opinion_num = (TextView) botton_View
				.findViewById(R.id.tv_opinion_num);
		tv_opinion_num.setText("" + domain.messageCount);
		botton_View.findViewById(R.id.tg_flowlayout).setVisibility(View.GONE);
		if (domain.tags == null)
			return null;
		if (domain.tags.size() <= 0)
			return null;
		botton_View.findViewById(R.id.tg_flowlayout).setVisibility(
				View.VISIBLE);
		addTags(domain.tags, (TagFlowLayout) botton_View
				.findViewById(R.id.tg_flowlayout));

		return botton_View;

	}

	/********************* 底下分割线 ***************************************************************/
	private View hor_line = null;
	private int elementPosition = 0;

	/**
	 * Creates a separator only when a section is already in the body. The line is 0.5dp high and
	 * full width, and is left in hor_line for the caller.
	 */
	private boolean addHorLine() {
		hor_line = null;
		if (elementPosition != 0) {
			hor_line = View.inflate(ct, R.layout.line_base_first_h_eb, null);
			hor_line.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, ViewTool.dip2px(ct,
							0.5f)));
			return true;
		}
		return false;
	}

	/** 需要添加标签 */
	private void addTags(final List<String> tagList,
			final TagFlowLayout view) {
		// A null list is treated as empty, so the flow layout still gets an adapter.
		List<String> mVals = tagList == null ? new ArrayList<String>()
				: tagList;// 通过这个判定防止空指针
		if (ct == null) {
			return;
		}
		// The tags are for display only; the flow layout does not react to taps.
		view.setClickable(false);
		view.setEnabled(false);
		final LayoutInflater mInflater = LayoutInflater.from(ct);
		TagAdapter<String> tagAd = new TagAdapter<String>(mVals) {

			@Override
			public View getView(FlowLayout parent, int position, String t) {
				TextView tv = (TextView) mInflater.inflate(
						R.layout.tv_patient_status_tag, view, false);

				tv.setText(t.toString());
				// Each tag view also carries its own text as its tag.
				tv.setTag(t);

				return tv;
			}
		};
		// Marks every tag as selected so they all use the selected look.
		tagAd.setSelectedAllList(true);
		view.setAdapter(tagAd);

	}

	/** 需要添加分类标签 */
	private boolean addCategoryList(final List<CategoryDomain> tagList,
			final TagFlowLayout view) {

		// Returns false when there is no category or no context, and getView then hides the
		// header.
		if (tagList != null && tagList.size() >= 1) {
			if (ct == null) {
				return false;
			}

			final LayoutInflater mInflater = LayoutInflater.from(ct);
			TagAdapter<CategoryDomain> tagAd = new TagAdapter<CategoryDomain>(
					tagList) {
				@Override
				public View getView(FlowLayout parent, int position,
						final CategoryDomain t) {
					TextView tv = null;

					View ll_status_category = mInflater.inflate(
							R.layout.ll_patient_status_category_tag, view,
							false);

					tv = (TextView) ll_status_category
							.findViewById(R.id.tv_patient_status_category_tag);
					tv.setText("" + t.categoryName);
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {// 标签进入的事件
							// A category whose code is indicator, after trimming, opens the key
							// index screen. Any other code opens the category list. Both carry the
							// category's action under EXTRA_ACTIONDOMAIN.
							if (t.categoryCode.trim().equals(
									"indicator")) {
								Intent intent = new Intent(ct,
										PatientKeyIndexActivity.class);
								intent.putExtra(
										CommUtil.EXTRA_ACTIONDOMAIN, t.action);
								IntentTool.startActivity(ct, intent);

							} else {
								Intent intent = new Intent(ct,
										PatientCategoryDynamicListActivity.class);
								intent.putExtra(
										CommUtil.EXTRA_ACTIONDOMAIN, t.action);
								IntentTool.startActivity(ct, intent);
							}

						}
					});
					return ll_status_category;

				}
			};
			tagAd.setSelectedAllList(true);

			view.setAdapter(tagAd);
			return true;
		}
		return false;
	}

	/**
	 * Fills a non-clickable grid with one title/answer row per content item, reusing rows through
	 * ContentViewHolder.
	 */
	private void addHandingRecordScaleOrQuesContentView(
			final List<ContentDomain> list,
			final UnScrollGridViewWithAdapter view) {
		if (ct == null) {
			return;
		}
		view.setList(list);
		view.setDataChanged();
		view.setClickable(false);
		view.setEnabled(false);

		final LayoutInflater inflater = LayoutInflater.from(ct);
		view.setCallBackView(new IAdapterView() {

			@Override
			public View getViewCallBack(int position, View convertView,
					ViewGroup parent) {
				ContentViewHolder holder;
				if (convertView != null && convertView.getTag() != null) {
					holder = (ContentViewHolder) convertView.getTag();
				} else {
					holder = new ContentViewHolder();
					convertView = inflater
							.inflate(
									R.layout.item_recovery_status_patient_content_item,
									null);
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				}
				// Every row but the last shows its divider, so with 3 items only positions 0 and 1
				// show it.
				holder.ic_content_item_line.setVisibility(View.VISIBLE);
				if (position + 1 == list.size()) {
					if (holder.ic_content_item_line != null)
						holder.ic_content_item_line.setVisibility(View.GONE);
				}
				final ContentDomain contentDomain = list
						.get(position);
				holder.tv_title.setText("" + contentDomain.title);

				// A missing answer is INVISIBLE rather than GONE, so the row height stays the
				// same.
				holder.tv_answer.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(contentDomain.answer)) {
					holder.tv_answer.setVisibility(View.VISIBLE);
					holder.tv_answer.setText("" + contentDomain.answer);
					holder.tv_answer
							.setBackgroundResource(getContentBgResource(contentDomain.level));
				}

				return convertView;
			}

		});
	}

	/**
	 * Same as the questionnaire grid but with 4 columns, the doctor item layout and no dividers.
	 */
	private void addHandingRecordIndicatorContentView(
			final List<ContentDomain> list,
			final UnScrollGridViewWithAdapter view) {
		if (ct == null) {
			return;
		}
		view.setList(list);
		view.setDataChanged();
		// Set after the data is handed over; the column count applies to the next layout pass.
		view.setNumColumns(4);
		view.setClickable(false);
		view.setEnabled(false);
		final LayoutInflater inflater = LayoutInflater.from(ct);
		view.setCallBackView(new IAdapterView() {

			@Override
			public View getViewCallBack(int position, View convertView,
					ViewGroup parent) {
				ContentViewHolder holder;
				if (convertView != null && convertView.getTag() != null) {
					holder = (ContentViewHolder) convertView.getTag();
				} else {
					holder = new ContentViewHolder();
					convertView = inflater
							.inflate(
									R.layout.item_recovery_status_doctor_content_item,
									null);
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				}
				final ContentDomain contentDomain = list
						.get(position);
				holder.tv_title.setText("" + contentDomain.title);

				holder.tv_answer.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(contentDomain.answer)) {
					holder.tv_answer.setVisibility(View.VISIBLE);
					holder.tv_answer.setText("" + contentDomain.answer);
					holder.tv_answer
							.setBackgroundResource(getContentBgResource(contentDomain.level));
				}

				return convertView;
			}

		});
	}

	/**
	 * Maps a level to a colored answer background. Any value other than the three named levels
	 * keeps the dark blue default.
	 */
	private int getContentBgResource(int level) {
		// .......设置绿色 1.......设置黄色 2.......设置红色 3

		int bgResource = R.drawable.shape_bg_corner_patient_status_feedback_dark_blue;
		switch (level) {
		case CommUtil.GREEN:
			bgResource = R.drawable.shape_bg_corner_green_f;
			break;
		case CommUtil.YELLOW:
			bgResource = R.drawable.shape_bg_corner_yellow_f;
			break;
		case CommUtil.RED:
			bgResource = R.drawable.shape_bg_corner_red_f;
			break;

		default:
			break;
		}
		return bgResource;
	}

	/**
	 * Holds the views of one entry row, filled by ViewUtils.inject and kept as the row's tag.
	 */
	private class ViewHolder {
		/**
		 * Shown only under the last row.
		 */
		@ViewInject(R.id.spaceingview)
		View spaceingview;
		@ViewInject(R.id.ll_header)
		private View ll_header;

		@ViewInject(R.id.tv_header_text)
		private TextView tv_header_text;

		/** {@link R.id#tg_category_wordwrapview} */
		@ViewInject(R.id.tg_category_wordwrapview)
		private TagFlowLayout tg_category_wordwrapview;
		/** {@link R.id#ll_patient_status_body} */
		@ViewInject(R.id.ll_patient_status_body)
		private LinearLayout ll_patient_status_body;

		/** {@link R.id#tv_feedback_date} */
		@ViewInject(R.id.tv_feedback_date)
		private TextView tv_feedback_date;
		/** {@link R.id#tv_feedback_title} */
		@ViewInject(R.id.tv_feedback_title)
		private TextView tv_feedback_title;
		/** {@link R.id#iv_status_title_right_icon} */
		@ViewInject(R.id.iv_status_title_right_icon)
		private ImageView iv_status_title_right_icon;

		/** {@link R.id#ll_recovery_status_body} */
		@ViewInject(R.id.ll_recovery_status_body)
		private View ll_recovery_status_body;
		@ViewInject(R.id.iv_left_tag_icon)
		private ImageView iv_left_tag_icon;

	}

	/**
	 * Holds the title, answer and divider of one content grid cell; it is used by both content
	 * grids.
	 */
	private class ContentViewHolder {
		/** {@link R.id#ic_content_item_line} */
		@ViewInject(R.id.ic_content_item_line)
		private View ic_content_item_line;
		/** {@link R.id#tv_title} */
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
		/** {@link R.id#tv_answer} */
		@ViewInject(R.id.tv_answer)
		private TextView tv_answer;
	}

	/**
	 * Sends the message to every host that is set. With no host set, nothing is shown.
	 */
	private void showToast(String toast) {
		if (patientDynamicListFragment != null) {
			patientDynamicListFragment.showToastString(toast);
		}
		if (categoryDynamicListActivity != null) {
			categoryDynamicListActivity.showToastString(toast);
		}
	}
	
}

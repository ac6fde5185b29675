/*
 * Shows a follow-up questionnaire as an editable list of question rows with an optional guide
 * text, and saves it to the server. In create mode it starts empty and takes its save action from
 * the launching intent. Otherwise it loads the questionnaire with Http2Service (request code 100),
 * then handleHttpResult feeds setUI, which fills the views. The public update methods change the
 * shared followDomain and redraw the rows. Unsaved changes are found by comparing followDomain as
 * JSON against the orig_data snapshot, and submitFollow posts the name and that JSON.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.base.HttpResultBaseUploadDomain;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.HttpResultQuestionDetailsDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientChangeQuestionsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowFindDelItemActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper.OnEditListener;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateNewFollowActivity extends BaseFragmentActivity implements IAdapterView {

	@ViewInject(R.id.btn_cancel)
	View btn_cancel;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.iv_right_second)
	ImageView iv_right_second;
	@ViewInject(R.id.layout_rename)
	View layout_rename;
	@ViewInject(R.id.edit_rename)
	EditText edit_rename;
	@ViewInject(R.id.ll_main_select)
	View ll_main_select;

	@ViewInject(R.id.ll_item_group)
	LinearLayout ll_item_group;
	@ViewInject(R.id.ll_guides)
	LinearLayout ll_guides;
	@ViewInject(R.id.tv_guides_title)
	TextView tv_guides_title;
	@ViewInject(R.id.et_guides_content)
	EditText et_guides_content;

	@ViewInject(R.id.ll_bottom_find_error_del)
	View ll_bottom_find_error_del;

	@ViewInject(R.id.btn_find_orig_item)
	View btn_find_orig_item;

	@ViewInject(R.id.btn_add_item)
	View btn_add_item;

	@ViewInject(R.id.ll_bottom_add_new_ques)
	View ll_bottom_add_new_ques;

	@ViewInject(R.id.btn_add_new_ques)
	Button btn_add_new_ques;

	/**
	 *  查找回来的默认动作
	 */
	private ActionDomain getBackAction;
	/**
	 * Second entry of followDomain.actions; its rel must contain "#" for the add-item button to do
	 * anything.
	 */
	private ActionDomain addOtherAction;
	/**
	 * Set only in create mode, from baseAction.obj; when non-null the "add new question" bar is
	 * shown.
	 */
	private ActionDomain creatNewQuesAction;
	/**
	 * Action posted by the save button: baseAction in create mode, the server's editAction after
	 * loading otherwise.
	 */
	private ActionDomain saveAction;

	/**
	 * JSON snapshot of followDomain at load time; null in create mode, so any questionnaire built
	 * later counts as changed.
	 */
	private String orig_data = null;

	private HttpResultQuestionDetailsDomain resultQuesDomain;

	/**
	 * The questionnaire being edited; rows, guides and the submitted content are all read from it,
	 * and it stays null in create mode until the first question is added.
	 */
	private FollowItemDomain followDomain;

	/**
	 * Row chosen for editing; null means the next update callback appends a new item instead of
	 * changing an existing one.
	 */
	private FollowItemDomain editFollowItemDomain = null;// 用于编辑问题

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_follow_question_list);
	}

	@Override
	protected boolean intentData() {
		// Later steps read baseAction.rel without a null check, so the launching intent must carry
		// this extra.
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected void initUI() {
		initTitle();
		// Create mode skips the network load, so setUI is never called and followDomain starts as
		// null.
		if (RelUtil.DR_QUE_CREATE.equals(baseAction.rel)) {// 创建问卷
			creatNewQuesAction = (ActionDomain) baseAction.obj;
			saveAction = baseAction;
			initRight();
			setBottomErrorFindLayout();
		} else {
			loadInitData();
		}
	}

	private void initTitle() {
		String title = "随访问卷";
		if (baseAction != null && !TextUtils.isEmpty(baseAction.text)) {
			title = baseAction.text;
		}
		MyViewTool.setTitileInfo(this, title, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title back button goes through the same unsaved-changes check as the hardware
				// back key.
				checkFinishActvitiy();
			}
		});
	}

	@Override
	protected void setUI() {
		// Called only after a successful load, so resultQuesDomain is set here.
		orig_data = GsonUtil.toJson(resultQuesDomain.content);
		followDomain = resultQuesDomain.content;
		// A non-null action list switches the header from inline rename plus save to the "save as"
		// popup icon.
		popuActionDomains = resultQuesDomain.actions;
		if (followDomain == null) {
			showTost("数据为空");
			setLoadProgerss(false);
		} else {
			// 第一个是找回项的动作,第二个是添加项的动作
			if (followDomain.actions != null && followDomain.actions.size() >= 2) {
				getBackAction = followDomain.actions.get(0);
				addOtherAction = followDomain.actions.get(1);
			}
			initRight();
			setMainItemLayout();
			setGuidesLayout();
			// Snapshot taken again after setGuidesLayout, which may turn a null guide content into
			// ""; without this, an untouched form would count as modified.
			orig_data = GsonUtil.toJson(followDomain);
			setBottomErrorFindLayout();
			setProgerssDismiss();
		}
	}

	private List<ActionDomain> popuActionDomains;

	/**
	 * Hides every header control, then shows the ones the mode needs: save button only in create
	 * mode, rename field plus save when no popup actions exist, popup icon otherwise.
	 */
	private void initRight() {
		tv_right.setVisibility(View.GONE);
		iv_right_second.setBackgroundResource(R.drawable.base_btn_nav_selector);
		iv_right_second.setVisibility(View.GONE);
		layout_rename.setVisibility(View.GONE);
		if (baseAction == null)
			return;
		if (!RelUtil.DR_QUE_CREATE.equals(baseAction.rel)) {
			if (popuActionDomains == null) {
				tv_right.setVisibility(View.VISIBLE);
				iv_right_second.setVisibility(View.GONE);

				layout_rename.setVisibility(View.VISIBLE);
				edit_rename.setText(followDomain.title);
				// Puts the cursor after the current name; followDomain.title must be non-null
				// here.
				edit_rename.setSelection(followDomain.title.length());
			} else {
				tv_right.setVisibility(View.GONE);
				iv_right_second.setVisibility(View.VISIBLE);
				layout_rename.setVisibility(View.GONE);
			}
		} else {
			// 创建问卷
			tv_right.setVisibility(View.VISIBLE);
			iv_right_second.setVisibility(View.GONE);
			layout_rename.setVisibility(View.GONE);
		}

		iv_right_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initRightIcon(popuActionDomains);
			}
		});
		tv_right.setText("保存");
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Create mode saves only once a question exists and the form differs from the
				// (null) snapshot.
				if (RelUtil.DR_QUE_CREATE.equals(baseAction.rel)) {
					if (followDomain == null) {
						showTost("还未创建问题");
					} else {
						if (checkEditContent()) {
							submitFollow(saveAction);
						}
					}
				} else {
					if (TextUtils.isEmpty(edit_rename.getText().toString().trim())) {
						showTost("问卷名不能为空");
					} else if (followDomain.title.equals(edit_rename.getText().toString())) {
						if (checkEditContent()) {
							submitFollow(saveAction);
						} else {
							showTost("未做任何修改");
						}
					} else {
						submitFollow(saveAction);
					}
				}
			}
		});
	}

	/**
	 * Returns false and shows nothing when there are no actions to list.
	 */
	private boolean initRightIcon(List<ActionDomain> groupActions) {
		if (groupActions == null || groupActions.size() == 0) {
			return false;
		}
		getPatientSortByGroupPopupWindow(groupActions);
		return true;
	}

	/**
	 * Closes at once when nothing changed; otherwise asks the user to confirm leaving without
	 * saving.
	 */
	private void checkFinishActvitiy() {
		if (!checkEditContent()) {
			finish();
		} else {
			DialogHelper.getDialogSureNoSave(ct, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Copies the guide text from the view into the model first, so typed but unsaved guide edits
	 * take part in the JSON comparison.
	 */
	private boolean checkEditContent() {
		if (followDomain == null) {
			return false;
		} else {
			if (followDomain.guides != null)
				followDomain.guides.content = et_guides_content.getText().toString();

			if (orig_data == null || !orig_data.equals(GsonUtil.toJson(followDomain))) { // 数据结构改变
				return true;
			} else {
				return false;
			}
		}

	}

	/** 拦截返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacting only to the first key event stops a held back key from opening the dialog again
		// and again; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			checkFinishActvitiy();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the bottom bar by mode: the add-question bar for create mode (or a missing action),
	 * the find/add bar otherwise. Then it wires both bars' buttons.
	 */
	private void setBottomErrorFindLayout() {
		ll_bottom_find_error_del.setVisibility(View.GONE);
		ll_bottom_add_new_ques.setVisibility(View.GONE);
		if (baseAction == null || RelUtil.DR_QUE_CREATE.equals(baseAction.rel)) {
			ll_bottom_add_new_ques.setVisibility(View.VISIBLE);
		} else {
			ll_bottom_find_error_del.setVisibility(View.VISIBLE);
		}

		btn_find_orig_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (getBackAction == null) {
					showTost("该模版没有找回项");
				} else {

					// Copies the action so that attaching the current data to obj does not change
					// the shared getBackAction.
					ActionDomain tempFindAction = new ActionDomain(getBackAction.rel, getBackAction.href, getBackAction.text, getBackAction.method, getBackAction.params);
					tempFindAction.obj = followDomain;// 当前数据
					Intent in = new Intent(ct, PatientFollowFindDelItemActivity.class);// 页面
					in.putExtra(PatientFollowFindDelItemActivity.HIDE_LAYOUT_EXTRA, true);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempFindAction);
					IntentTool.startActivity(ct, in);
				}
			}
		});

		btn_add_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (addOtherAction == null) {
					showTost("action为空,不能添加数据");
				} else {
					// The part after "#" becomes the rel of the launched action, e.g. "x#single"
					// gives "single"; "x#" gives a null rel, and a rel without "#" does nothing.
					if (addOtherAction.rel.contains("#")) {
						String type = null;
						String temp[] = addOtherAction.rel.split("#");
						if (temp.length > 1) {
							type = temp[1];
						}
						ActionDomain tempAction = new ActionDomain(type, addOtherAction.href, addOtherAction.text, addOtherAction.method, addOtherAction.params);
						editFollowItemDomain = null; // 添加
						// Passes a copy of the current items so the next screen cannot change this
						// list directly.
						ArrayList<FollowItemDomain> follows = new ArrayList<FollowItemDomain>(followDomain.items);
						tempAction.obj3 = follows;
						Intent in = new Intent(ct, PatientChangeQuestionsActivity.class);// 页面
						in.putExtra("extra_from_type", true);
						in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
						IntentTool.startActivity(ct, in);

					}
				}
			}
		});

		// Hides the add-question bar again, even if shown above, so it appears only when
		// creatNewQuesAction exists.
		ll_bottom_add_new_ques.setVisibility(View.GONE);
		if (creatNewQuesAction != null) {
			ll_bottom_add_new_ques.setVisibility(View.VISIBLE);
			btn_add_new_ques.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editFollowItemDomain = null;// 添加
					ArrayList<FollowItemDomain> follows = null;
					if (followDomain != null) {
						// followDomain is still null before the first question is created, so obj3
						// is then null.
						follows = new ArrayList<FollowItemDomain>(followDomain.items);
					}
					creatNewQuesAction.obj3 = follows;
					creatNewQuesAction.rel = "time.normalQuestion.single";
					Intent in = new Intent(ct, PatientChangeQuestionsActivity.class);// 页面
					in.putExtra("extra_from_type", true);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, creatNewQuesAction);
					IntentTool.startActivity(ct, in);

				}
			});
		}
	}

	/**
	 * Shows the guide block only when the questionnaire has guides; content longer than 120
	 * characters cannot be typed.
	 */
	private void setGuidesLayout() {
		if (followDomain.guides != null) {
			ll_guides.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(followDomain.guides.title))
				tv_guides_title.setText(followDomain.guides.title);
			else
				tv_guides_title.setVisibility(View.GONE);

			if (TextUtils.isEmpty(followDomain.guides.content)) {
				followDomain.guides.content = "";
			}

			et_guides_content.setText(followDomain.guides.content);
			et_guides_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(120) });
			int length = et_guides_content.getText().toString().length();
			et_guides_content.setSelection(length);
			et_guides_content.clearFocus();
		}
	}

	/**
	 * Rebuilds every row from followDomain.items each time, so callers just change the list and
	 * call this again.
	 */
	private void setMainItemLayout() {
		ll_item_group.removeAllViews();
		if (followDomain.items == null || followDomain.items.size() == 0) {
			ll_item_group.setVisibility(View.GONE);
		} else {
			ll_item_group.setVisibility(View.VISIBLE);
			// Taken by reference, so the row for the last item draws no divider line below it.
			final FollowItemDomain lastDomain = followDomain.items.get(followDomain.items.size() - 1);
			for (final FollowItemDomain item : followDomain.items) {
				View followItemFirstView = View.inflate(ct, R.layout.item_patient_follow_second_layout, null);
				LinearLayout ll_item_info_hint = (LinearLayout) followItemFirstView.findViewById(R.id.ll_item_info_hint);
				ll_item_info_hint.setVisibility(View.GONE);
				TextView tv_item_second_name = (TextView) followItemFirstView.findViewById(R.id.tv_item_name);
				TextView tv_item_name_hint = (TextView) followItemFirstView.findViewById(R.id.tv_item_name_hint);
				tv_item_second_name.setText(item.title);

				tv_item_name_hint.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(item.titleHint)) {
					tv_item_name_hint.setVisibility(View.VISIBLE);
					tv_item_name_hint.setText(item.titleHint + ":");
					// The label gets a colon unless it already holds one, e.g. "Pain" shows as
					// "Pain:".
					if (item.titleHint.contains(":")) {
						tv_item_name_hint.setText(item.titleHint);
					}
				}
				View iv_delete = followItemFirstView.findViewById(R.id.iv_delete);
				View v_line = followItemFirstView.findViewById(R.id.v_line);
				iv_delete.setVisibility(View.VISIBLE);
				if (lastDomain != item) {
					v_line.setVisibility(View.VISIBLE);
				} else {
					v_line.setVisibility(View.GONE);
				}

				iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the item from the model at once and redraws; this counts as a
						// change for checkEditContent.
						followDomain.items.remove(item);// 除去
						setMainItemLayout();
					}
				});

				followItemFirstView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remembering the row sends the later update callback to this item instead
						// of adding a new one.
						editFollowItemDomain = item; // 修改
						ActionDomain tempAction = new ActionDomain(item.type);
						tempAction.obj = item;// 当前修改的内容
						tempAction.text = followDomain.title; // 问卷名
						if (followDomain.items != null && followDomain.items.size() != 0) {
							// The next screen gets the other items, not including the one being
							// edited.
							ArrayList<FollowItemDomain> follows = new ArrayList<FollowItemDomain>(followDomain.items);
							follows.remove(item);// 去除对应数据
							tempAction.obj3 = follows;
						}
						IntentTool.startActivity(ct, PatientChangeQuestionsActivity.class, tempAction);
					}
				});
				ll_item_group.addView(followItemFirstView);
			}

		}

	}

	// found更新
	public void updateFindDel(FollowDomain updateFollowDomain) {
		// Replaces the whole questionnaire; the cast only works if the argument is really a
		// FollowItemDomain.
		followDomain = (FollowItemDomain) updateFollowDomain;
		setMainItemLayout();
	}

	// 默认修改问题名字或者添加默认的编辑问题
	public void updateEditItem(BaseEditDomain baseEditDomain) {
		if (editFollowItemDomain != null) { // 修改
			editFollowItemDomain.setEditTitleDisplay(baseEditDomain.name, baseEditDomain.guides_content);
		} else { // 添加
			followDomain.items.add(new FollowItemDomain(true, baseEditDomain.guides_content, baseEditDomain.name));
		}
		setMainItemLayout();
	}

	// 自定义添加的/修改的问题
	public void updateDefineItem(FollowItemDomain followItemDomain) {
		if (editFollowItemDomain != null) { // 修改

			editFollowItemDomain.setAllData(followItemDomain);
		} else { // 添加

			if (followItemDomain != null) {
				if (followDomain == null) // 异常
					followDomain = new FollowItemDomain();
				if (followDomain.items == null) {
					followDomain.items = new ArrayList<FollowItemDomain>(); // 异常
				}
				followDomain.items.add(followItemDomain);
			}
		}
		setMainItemLayout();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 100:
				@SuppressWarnings("unchecked")
				BaseDomain<HttpResultQuestionDetailsDomain> resultDomain = (BaseDomain<HttpResultQuestionDetailsDomain>) data;
				if (resultDomain.apiStatus == 0) {
					if (resultDomain.data != null) {
						resultQuesDomain = resultDomain.data;
						// Saving a loaded questionnaire posts to the edit action the server
						// returned.
						saveAction = resultQuesDomain.editAction;
						setUI();
					} else { // 数据异常
						setLoadProgerss(false);
					}
				} else { // 数据异常
					setLoadProgerss(false);
				}
				break;
			default:
				break;
			}
		} else {
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(this, errCode, data);
		}

	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// Result comes back through this activity's handleHttpResult with code 100.
		Http2Service.doNewHttp(HttpResultQuestionDetailsDomain.class, baseAction, null, this, 100);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	/**
	 * Returns no view.
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		return null;
	}

	//-------------------------------------------------弹出窗---------------------------------------------------//
	private PopupWindow popupWindow;
	private ListView pop_ListView;

	/**
	 * 另存为选项的弹出窗
	 */
	protected void getPatientSortByGroupPopupWindow(List<ActionDomain> filterList) {
		if (this.popupWindow == null) {
			initPatientSortByGroupPopuptWindow(filterList);
		}

		pop_ListView.setAdapter(new PatientSortByGroupAdapter(filterList));
		popupWindow.showAtLocation(iv_right_second, Gravity.CENTER, 0, 0);

		pop_ListView.setOnItemClickListener(listener);
	}

	/**
	 * 点击选项后弹出重命名对话框
	 */
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position is looked up in popuActionDomains, which is the list initRight passes to
			// the adapter, so rows and actions line up.
			ActionDomain actionDomain = popuActionDomains.get(position);
			reNameDialog(actionDomain);
		}
	};

	/** 另存为对话框*/
	private void reNameDialog(final ActionDomain actionDomain) {
		// An empty or blank name keeps the action unchanged and only shows a toast; the popup is
		// dismissed whichever way the dialog ends.
		DialogHelper.getEditDialog(ct, "给问卷取一个新的名字吧", "", "输入问卷名称", null, new OnEditListener() {
			@Override
			public void onClick(String str_input, AlertDialog dialog) {
				if (!TextUtils.isEmpty(str_input.toString().trim())) {
					actionDomain.text = str_input.toString().trim();
					submitFollow(actionDomain);
				} else {
					showTost("问卷名称不能为空");
				}

			}
		});
		popupWindowDissmiss();
	}

	/** 提交数据 */
	private void submitFollow(ActionDomain actionDomain) {
		if (actionDomain != null) {
			Map<String, String> params = new HashMap<String, String>();
			if (RelUtil.DR_QUE_CREATE.equals(baseAction.rel)) {
				followDomain.title = actionDomain.text; // 问卷名字
				// A new questionnaire is posted with empty ids on itself and each item, and with
				// category "questionnaire".
				followDomain.id = "";
				followDomain.category = "questionnaire";
				// Rebuilds the item list with every id cleared; items must be non-null here.
				ArrayList<FollowItemDomain> list = new ArrayList<FollowItemDomain>();
				for (int i = 0; i < followDomain.items.size(); i++) {
					FollowItemDomain itemDomain = followDomain.items.get(i);
					itemDomain.id = "";
					list.add(itemDomain);
				}
				followDomain.items = list;
				params.put("name", actionDomain.text);
			} else if (popuActionDomains != null) {
				params.put("name", actionDomain.text);
			} else if (!TextUtils.isEmpty(edit_rename.getText())) {
				params.put("name", edit_rename.getText().toString());
			} else {
				params.put("name", followDomain.title);
			}

			String string = GsonUtil.toJson(followDomain);
			params.put("content", string);

			showDialog();// 展示请稍后
			Http2Service.doNewHttp(Object.class, actionDomain, params, new IDataCallBack() {
				@Override
				public void handleHttpResult(int errCode, int what, Object data) {
					DismissDialog();
					if (errCode == 0) {
						@SuppressWarnings("unchecked")
						BaseDomain<HttpResultBaseUploadDomain> result = (BaseDomain<HttpResultBaseUploadDomain>) data;
						if (result != null && result.apiStatus == 0) {
							// On success the questionnaire list screen, if it is open, is
							// refreshed before this screen closes.
							MyFollowFactoryActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyFollowFactoryActivity.class);
							if (activity != null) {
								activity.refresh();
							}
							finish();
						}
						// The server message is shown for success and failure alike.
						if (result != null) {
							showTost(result.info);
						}
					} else {
						MyViewTool.checkCentreError(ct, errCode, data);
					}
				}
			}, 0);
		}
	}

	/** 弹窗消失 */
	private void popupWindowDissmiss() {
		// Safe to call before the window exists or when it is already hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** 另存为选项的弹出窗 popupWindow */
	protected void initPatientSortByGroupPopuptWindow(List<ActionDomain> filterList) {
		if (filterList == null) {
			filterList = new ArrayList<ActionDomain>();
		}
		View view = inflater.inflate(R.layout.pop_patient_sort_medical_group, null, false);
		this.popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		// Any touch on the full-screen root closes the window; returning false lets the touch
		// still reach the list.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindowDissmiss();
				return false;
			}
		});

		this.pop_ListView = (ListView) view.findViewById(R.id.listView);
		pop_ListView.setDivider(null);
	}

	// 弹出窗列表适配器
	class PatientSortByGroupAdapter extends BaseAdapter {

		public PatientSortByGroupAdapter(List<ActionDomain> list) {
			this.list = list;
		}

		/**
		 * Swaps in a new list before notifying the view.
		 */
		public void notifyDataSetChanged(List<ActionDomain> list) {
			this.list = list;
			super.notifyDataSetChanged();
		}

		List<ActionDomain> list;

		@Override
		public int getCount() {
			// A null list gives an empty popup instead of an error.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return list != null ? list.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; the holder's fields are bound once by ViewUtils and reused
			// through the view tag.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_patient_sort_by_group, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ActionDomain domain = list.get(position);
			viewHolder.tv_group_name.setText(domain.text);

			viewHolder.ic_filter_line.setVisibility(View.VISIBLE);
			// Hides the separator on the last row, e.g. with 3 actions, position 2 has none.
			if (position + 1 == list.size()) {
				viewHolder.ic_filter_line.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_group_name)
			TextView tv_group_name;
			@ViewInject(R.id.ic_filter_line)
			View ic_filter_line;
		}
	}

}

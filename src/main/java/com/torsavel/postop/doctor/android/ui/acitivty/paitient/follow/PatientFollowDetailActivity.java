/*
 * Shows one follow-up plan held in a FollowDetailDomain and sends edits of it back through action
 * links that arrive with the data. refreshData stores the loaded domain, calls setUI and then
 * keeps a JSON snapshot of it. setUI derives tab tags from the template entries, builds one
 * PatientFollowFragment per tag in the view pager, and wires the title-bar save and menu buttons.
 * Every page is handed the same template and action lists. The save, publish and modify requests
 * serialize followDetailDomain.template. The back key and the save button compare the domain's
 * current JSON with the snapshot to decide whether anything changed.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.FollowDetailDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.StringTagDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryDynamicListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientFollowFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyTemplateListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SelectFollowUpTempActivity;
import com.torsavel.postop.doctor.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 随访计划详情的Activity
 */
public class PatientFollowDetailActivity extends BaseHttpToDataActivity<FollowDetailDomain> {

    /**
     * Swiping is turned on in setUI. Every page change hides the keyboard and moves the tag
     * selection through switchTab.
     */
    @ViewInject(R.id.viewPager)
    MyViewPager viewPager;

    @ViewInject(R.id.hs_classify)
    HorizontalScrollView hs_classify;
    @ViewInject(R.id.ll_classify)
    LinearLayout ll_classify;

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.btn_follow)
    View btn_follow;

    /**
     * These are the keys under which setFragments passes each page its own tag, the whole template
     * list and the action list.
     */
    public static String TAG_DOMIAN = "tag_domain";
    public static String ALL_DATA = "all_data";
    public static String FOLLOWUP_DETAIL_ACTIONS = "followup_Detail_actions";

    /**
     * initFragment fills this list in tag order. Index i here, in radio_viewList and in the
     * position stored on tag i therefore refer to the same tab.
     */
    private List<BaseFragment> fragmentList;
    @ViewInject(R.id.ll_main_group)
    LinearLayout ll_main_group;

    ViewPagerAdapter mAdapter;
    /**
     * Once setStatusLayout runs, this is followDetailDomain.commonActions itself, not a copy. It
     * feeds the popup menu.
     */
    private List<ActionDomain> actionDomainList;
    private ArrayList<CheckBox> radio_viewList; // 标签列表
    /**
     * Index of the page shown. switchTab and the tag listener set it, and getCurrentFragment reads
     * it.
     */
    public int currentFragment = 0;// 当前页卡编号
    /**
     * Index of the last tag checked through its listener. The listener uses it to re-check that
     * tag when it gets unchecked, so one tag stays selected.
     */
    private int currentPosition; // 当前选中的标签位置

    /**
     * Only inflates the layout; the views are filled later by initUI and setUI.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_follow_detail);
    }

    /**
     * Null until refreshData runs. setStatusLayout, setFollowTitle, the click handlers and the
     * list form of updateEditItem read it without a null check, so they need the data to be
     * loaded.
     */
    FollowDetailDomain followDetailDomain; // 随访详情的接口返回的实体类
    // 变量 用来接收立即发布随访跳转到当前详情页的标识
    // true --- 立即发布随访  false --- 随访模版修改
    private boolean display;

    /**
     * Runs before any data is stored. followDetailDomain is still null here, so the title gets
     * empty text and no click listener; loadInitData is called last.
     */
    @Override
    protected void initUI() {
        initTitle();
        // The follow button stays hidden; nothing in this class shows it again.
        btn_follow.setVisibility(View.GONE);
        if (action != null) {
            if (action.obj2 != null) {
                // obj2 is cast straight to Boolean, so when set it must be a Boolean. When action
                // or obj2 is null, display stays false and setStatusLayout never switches to the
                // publish layout.
                display = (Boolean) action.obj2;
            }
        }
        // Returning true consumes touches handed to the scroll view itself. The tag bar is meant
        // to be moved by smoothScrollTo in the tag listener rather than by dragging.
        hs_classify.setOnTouchListener(new View.OnTouchListener() {
            // 拦截触摸，标签栏不能手动滑动
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadInitData();
    }

    /**
     * Closes at once when nothing changed. Otherwise the DialogHelper dialog is shown, and finish
     * runs only from its click handler.
     */
    private void checkFinishActvitiy() {
        if (!checkEditContent()) {
            finish();
        } else {
            DialogHelper.getDialogSureNoSave(ct, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * True means there are unsaved changes: either the domain is null or its JSON differs from
     * orig_data. Before data loads this returns true, so the back key already asks for
     * confirmation. Unlike checkEditSuccess, it does not copy the name field into the domain
     * first.
     */
    private boolean checkEditContent() {
        if (followDetailDomain == null || !orig_data.equals(GsonUtil.toJson(followDetailDomain))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press goes to checkFinishActvitiy and is consumed.
        // Auto-repeated back events and all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            checkFinishActvitiy();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * JSON of followDetailDomain taken at the end of refreshData; it stays an empty string until
     * then.
     */
    String orig_data = "";
    /**
     * Set only when the update-template action exists. It makes checkEditSuccess take the name
     * from et_follow_name.
     */
    boolean hasTitle = false;

    /**
     * With a non-empty name, a click on the title runs the same unsaved-changes check as the back
     * key, and the method returns. Otherwise the title gets empty text and a null listener.
     */
    private void initTitle() {
        String title = "";
        if (followDetailDomain != null) {
            if (!TextUtils.isEmpty(followDetailDomain.name)) {
                title = followDetailDomain.name;
                MyViewTool.setTitileInfo(this, title, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkFinishActvitiy();
                    }
                });
                return;
            }
        }
        MyViewTool.setTitileInfo(this, title, null);
    }

    /**
     * Checks currentFragment against the list size. When it is out of range, a toast is shown and
     * null is returned, so callers must handle null. The cast holds because setFragments only adds
     * PatientFollowFragment pages.
     */
    public PatientFollowFragment getCurrentFragment() {
        if (fragmentList.size() > currentFragment) {
            return (PatientFollowFragment) fragmentList.get(currentFragment);
        } else {
            showTost("\u83b7\u53d6\u9875\u9762\u51fa\u9519");
            return null;
        }
    }


    @Override
    protected void setUI() {
        // Without data nothing is built, so the tag bar, the pager and the title-bar buttons stay
        // empty.
        if (followDetailDomain != null) {
            initTitle();
            // 设置标题 title
            List<StringTagDomain> tags = assembleFollow();
            // The same StringTagDomain objects go to setTitleTags, which writes position and later
            // scrollToX into them, and to initFragment, which hands each one to its page.
            setTitleTags(tags);
            // 初始化fragment
            initFragment(tags);
            // The adapter is rebuilt on every setUI call so that it uses the fragment list filled
            // just above.
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setSlideable(true);
            // Keeps every page alive instead of only the default neighbours, so a page is not
            // recreated when the user leaves it and comes back.
            viewPager.setOffscreenPageLimit(fragmentList.size());
            viewPager.setAdapter(mAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                /**
                 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比
                 * offsetPixels:当前页面偏移的像素位置
                 */
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Hides a keyboard left open by a field on the previous page, then checks the
                    // tag that matches the new page.
                    ViewTool.onHideInputSoftKeyboard(PatientFollowDetailActivity.this);
                    switchTab(position);
                }
            });
            // Runs after the pager is set up. It also inserts the publish action into the shared
            // commonActions list.
            setStatusLayout();
        }
    }

    /**
     * Clears every tag, then checks tag id. That check runs the tag's listener, which scrolls the
     * bar and calls setCurrentItem for the page already shown. id must be a valid index into
     * radio_viewList.
     */
    public void switchTab(int id) {
        currentFragment = id;
        setAllRadioBtnFlase();
        radio_viewList.get(id).setChecked(true);
    }

    /**
     * 初始化顶部tag标签的xml布局 --- ll_classify
     *
     * @param tagList
     */
    private void setTitleTags(List<StringTagDomain> tagList) {

        // A new list on each call. The old views are removed next, so tags from an earlier call
        // never stay in the bar.
        radio_viewList = new ArrayList<CheckBox>();
        // 填充数据前清空原有的view
        ll_classify.removeAllViews();
        // A null or empty tag list leaves both the bar and radio_viewList empty. The delayed width
        // pass is also skipped, which matters because it reads item 0.
        if (tagList == null || tagList.size() == 0) {
            return;
        }
        for (int i = 0; i < tagList.size(); i++) {
            StringTagDomain tag = tagList.get(i);
            View tagView = inflater.inflate(R.layout.item_follow_tag, null);
            final CheckBox cb_follow_tag = (CheckBox) tagView.findViewById(R.id.cb_follow_tag);
            // The index is stored on the tag object itself; the listener and the scroll pass read
            // it back through the view's tag.
            tag.position = i;
            // 显示的都是文字
            if (TextUtils.isEmpty(tag.groupName)) {
                // A tag without a group shows the entry title; a grouped tag shows the group name,
                // matching how assembleFollow filled them.
                cb_follow_tag.setText(tag.titleName);
            } else {
                cb_follow_tag.setText(tag.groupName);
            }
            cb_follow_tag.setTag(tag);
            cb_follow_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    StringTagDomain checkedTag = (StringTagDomain) cb_follow_tag.getTag();
                    // Checking a tag makes it the current page. All tags are unchecked and this
                    // one is checked again, the bar scrolls to centre it, and the pager moves to
                    // it with animation.
                    if (isChecked) {
                        currentPosition = checkedTag.position;
                        currentFragment = checkedTag.position;
                        setAllRadioBtnFlase();

                        cb_follow_tag.setChecked(true);
                        hs_classify.smoothScrollTo(checkedTag.scrollToX, 0);
                        viewPager.setCurrentItem(currentFragment, true);
                        return;
                    }
                    // Unchecking the tag at currentPosition is reverted, so tapping the selected
                    // tag again leaves it selected.
                    if (currentPosition == checkedTag.position) {
                        cb_follow_tag.setChecked(true);
                    }

                }
            });
            // Only the first tag starts checked. This runs its listener, which sets
            // currentPosition and currentFragment to 0.
            if (i == 0) {
                cb_follow_tag.setChecked(true);
            } else {
                cb_follow_tag.setChecked(false);
            }
            // Every tag is laid out as 100 by 50 dp; the scroll pass below still measures the real
            // widths rather than assuming these.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewTool.dip2px(ct, 100), ViewTool.dip2px(ct, 50));
            cb_follow_tag.setLayoutParams(params);
            View view = null;
            // i is always below the list size here, so a 0.5 dp vertical divider follows every
            // tag, the last one included.
            if (i < tagList.size()) {
                view = inflater.inflate(R.layout.line_base_first_v_de, null);
                LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams(ViewTool.dip2px(ct, 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(paramsV);
            }
            // Only the check boxes go into radio_viewList; the dividers are added to the layout
            // but not tracked.
            radio_viewList.add(cb_follow_tag);
            ll_classify.addView(cb_follow_tag);
            if (view != null) {
                ll_classify.addView(view);
            }
        }
        // Half the window width is the target point: each tag's scrollToX is chosen so its centre
        // lands there. The pass runs 500 ms later because views report width 0 until the bar has
        // been laid out.
        final int halfWidth = MyViewTool.getWindow().width / 2;
        // 等布局完成后计算每个标签居中时需要滚动到的位置
        baseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                int currentItemX = 0;
                tagWidth = radio_viewList.get(0).getWidth();
                LogHelper.sys("tagWidth:" + tagWidth);
                for (CheckBox checkBox : radio_viewList) {
                    StringTagDomain temp = (StringTagDomain) checkBox.getTag();
                    // The tag's left edge minus the distance from its centre to the screen centre.
                    // For example, with a 1080 px window and 300 px tags, tag 0 gets 0 - (540 -
                    // 150) = -390 and tag 3 gets 900 - 390 = 510. Divider widths are not added to
                    // currentItemX.
                    temp.scrollToX = currentItemX - (halfWidth - (checkBox.getWidth() / 2));
                    currentItemX += checkBox.getWidth();
                }
            }
        }, 500);

    }

    /**
     * Width of the first tag as measured by the delayed pass; this class only logs it.
     */
    int tagWidth = 0;  // tag标签宽度

    /**
     * 获取fragment
     *
     * @param tagList
     */
    private void initFragment(List<StringTagDomain> tagList) {
        // The same list object is reused and cleared, so fragments from an earlier setUI call are
        // dropped before the new ones are added.
        if (fragmentList == null) {
            fragmentList = new ArrayList<BaseFragment>();
        }
        fragmentList.clear();
        setFragments(tagList);
    }

    private void setFragments(List<StringTagDomain> tagList) {
        if (tagList == null || tagList.size() == 0) {
            return;
        }
        // One page per tag, in tag order. Every page gets the same whole template and action
        // lists, not a slice, plus its own tag.
        for (StringTagDomain domain : tagList) {
            PatientFollowFragment tempFragment = new PatientFollowFragment();
            tempFragment.addParams(TAG_DOMIAN, domain);
            // These casts require the template and actions lists to be ArrayList instances at run
            // time; any other List type throws ClassCastException here.
            tempFragment.addParams(ALL_DATA, (ArrayList<FollowDomain>) followDetailDomain.template);
            tempFragment.addParams(FOLLOWUP_DETAIL_ACTIONS, (ArrayList<ActionDomain>) followDetailDomain.actions);
            fragmentList.add(tempFragment);
        }
    }

    /**
     * 根据模版数据生成标签：
     * 1：当groupName为空的时候，直接显示title作为标签(单标签的显示)
     * 2：当groupName不为空的时候，相邻同组的只生成一个标签(联合标签的显示)
     *
     * @return
     */
    protected List<StringTagDomain> assembleFollow() {
        // Returns null when there is no data or no template entry; setTitleTags and setFragments
        // then build nothing.
        List<StringTagDomain> tagList = null;
        if (followDetailDomain == null) {
            tagList = null;
        } else {
            if (followDetailDomain.template == null || followDetailDomain.template.size() == 0) {
                tagList = null;
            } else {

                tagList = new ArrayList<StringTagDomain>();
                FollowDomain tempItem = null;
                StringTagDomain domain = null;
                // Only neighbouring entries are merged. Entries with groups A, A, none, B, A give
                // four tags: A, the title of the third entry, B, and A again, because the last A
                // differs from the B before it.
                for (int i = 0; i < followDetailDomain.template.size(); i++) {
                    tempItem = followDetailDomain.template.get(i);//模块title标签
                    // 当title下的groupName为空的时候，则说明是单标签流程
                    if (!TextUtils.isEmpty(tempItem.groupName)) {
                        if (i != 0) {
                            // Each entry is compared only with the entry just before it. An entry
                            // without a group never matches, so a grouped entry after a single one
                            // opens a new tag.
                            FollowDomain preItem = followDetailDomain.template.get(i - 1);
                            //对比上一个item是否同组
                            if (tempItem.groupName.equals(preItem.groupName)) {
                                continue;
                            }
                        }
                        // A grouped tag gets the group name first and an empty second argument;
                        // the single tag below is the reverse, with the entry title.
                        domain = new StringTagDomain(tempItem.groupName, "");
                        tagList.add(domain);
                    } else {
                        domain = new StringTagDomain("", tempItem.title);
                        tagList.add(domain);
                    }

                }
            }

        }
        return tagList;
    }

    /**
     * 取消所有标签的选中状态
     */
    protected void setAllRadioBtnFlase() {
        // Unchecks every box in radio_viewList. Each call goes through that box's change listener,
        // so callers check their chosen tag right afterwards.
        CheckBox checkBox = null;
        for (int j = 0; j < radio_viewList.size(); j++) {
            checkBox = radio_viewList.get(j);
            checkBox.setChecked(false);
        }
    }

    /**
     * 设置右上角的保存或 更多按钮
     */
    private void setStatusLayout() {
        //设置随访详情的标题栏name
        setFollowTitle();
        // 1:设置保存二次编辑的按钮
        final ActionDomain myfollowSaveAction = RelUtil.getLinkDomian(followDetailDomain.actions, RelUtil.DR_TPL_UPDATE);
        // The save button exists only when the data carries the update-template action, and
        // hasTitle follows the same condition.
        if (myfollowSaveAction != null) {
            hasTitle = true;
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("\u4fdd\u5b58");
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    LogHelper.i("followup", GsonUtil.toJson(followDetailDomain));
                    // No difference from the snapshot means there is nothing to send, so the
                    // screen just closes. checkEditSuccess first copies the typed name into the
                    // domain.
                    if (checkEditSuccess()) {
                        // A null name becomes an empty string so that trim below cannot fail. A
                        // blank name then stops the request with a toast.
                        if (followDetailDomain.name == null) {
                            followDetailDomain.name = "";
                        }
                        if (!TextUtils.isEmpty(followDetailDomain.name.trim())) {
                            showDialog();
                            params = new HashMap<>();
                            params.put("templateName", followDetailDomain.name);
                            params.put("detail", GsonUtil.toJson(followDetailDomain.template));
                            // The template list is sent as JSON under detail, with the name under
                            // templateName, to the link of the update action.
                            Http2Service.doNewHttp(HttpResultDomain.class, myfollowSaveAction, params, new IDataCallBack() {
                                @Override
                                public void handleHttpResult(int errCode, int what, Object data) {
                                    if (errCode == 0) {
                                        HttpResultDomain resultDomain = (HttpResultDomain) data;
                                        // apiStatus 0 is success: the open template list screen is
                                        // refreshed and this screen closes. The toast is shown for
                                        // any reply, and the progress dialog is dismissed on every
                                        // path.
                                        if (resultDomain.apiStatus == 0) {
                                            MyTemplateListActivity activity = GoGoActivityManager.getActivityManager().getActivity(
                                                    MyTemplateListActivity.class);
                                            if (activity != null) {
                                                activity.refresh();
                                            }
                                            finish();
                                        }
                                        showTost(resultDomain);
                                    } else {
                                        MyViewTool.checkCentreError(ct, errCode, data);
                                    }
                                    DismissDialog();
                                }

                            }, 0);

                        } else {
                            showTost("\u6a21\u7248\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                        }
                    } else {
                        finish();
                    }

                }
            });
        }
        // 2:设置更多按钮
        if (followDetailDomain.commonActions != null && followDetailDomain.commonActions.size() > 0) {
            // This new list is replaced on the next line, so actionDomainList ends up being
            // commonActions itself. The insert below therefore changes the domain's own list.
            actionDomainList = new ArrayList<ActionDomain>();
            actionDomainList = followDetailDomain.commonActions;
            //将直接发布随访的动作放到列表第一个
            ActionDomain releaseAction = RelUtil.getLinkDomian(followDetailDomain.actions, RelUtil.DR_FUP_INSTANCE_PUBLISH);
            // When the publish action is present in actions, it is relabelled and put first in the
            // menu; the same object also stays in actions.
            if (releaseAction != null) {
                releaseAction.text = "\u76f4\u63a5\u53d1\u5e03\u968f\u8bbf\u8ba1\u5212";
                actionDomainList.add(0, releaseAction);
            }
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.drawable.information_btn_more_xml);
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    LogHelper.i("followup", GsonUtil.toJson(followDetailDomain));
                    getPopupWindow(actionDomainList);
                }
            });
            // In publish mode the more icon is hidden and the right-hand text button opens the
            // same menu. This replaces the save listener set above when both apply, and it can
            // only happen when commonActions is not empty.
            if (display) {
                //若是--》立即发布随访
                //1.移除更多按钮
                iv_right.setVisibility(View.GONE);
                //2.显示iv_create_progress，右上角改为发布按钮
                iv_create_progress.setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("\u53d1\u5e03");
                tv_right.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        LogHelper.i("followup", GsonUtil.toJson(followDetailDomain));
                        getPopupWindow(actionDomainList);
                    }
                });
            }
        }
    }

    @ViewInject(R.id.iv_del)
    ImageView iv_del;
    @ViewInject(R.id.tv_follow_up_start_time)
    TextView tv_follow_up_start_time;
    @ViewInject(R.id.tv_patient_name)
    TextView tv_patient_name;
    @ViewInject(R.id.tv_patient_sex_age)
    TextView tv_patient_sex_age;
    @ViewInject(R.id.tv_patient_follow)
    TextView tv_patient_follow;
    @ViewInject(R.id.et_follow_name)
    EditText et_follow_name;
    @ViewInject(R.id.fl_patient_follow)
    private View fl_patient_follow;

    @ViewInject(R.id.ll_follow_up_start_time)
    View ll_follow_up_start_time;
    @ViewInject(R.id.ll_follow_title)
    View ll_follow_title;

    @ViewInject(R.id.ll_follow_name)
    View ll_follow_name;

    //右上角显示发布
    @ViewInject(R.id.iv_create_progress)
    ImageView iv_create_progress;


    /**
     * 随访详情的标题栏name
     */
    private void setFollowTitle() {
        // With a patient name, a read-only header is shown with name, sex and age, plan name and
        // an optional start date. Without one, the editable name row is shown instead.
        if (!TextUtils.isEmpty(followDetailDomain.patientName)) {
            ll_follow_title.setVisibility(View.VISIBLE);
            ll_follow_name.setVisibility(View.GONE);
            ll_follow_up_start_time.setVisibility(View.GONE);
            // The start-date row is hidden just above and shown again only when a date is present.
            if (!TextUtils.isEmpty(followDetailDomain.instanceStartDate)) {
                ll_follow_up_start_time.setVisibility(View.VISIBLE);
                tv_follow_up_start_time.setText(followDetailDomain.instanceStartDate);
            }


            tv_patient_name.setText(followDetailDomain.patientName);
            //将年龄和性别放置在age这里展示
            MyViewTool.getSexAndAge(ct, tv_patient_sex_age, followDetailDomain.patientAge, followDetailDomain.patientSex);

            tv_patient_follow.setText(followDetailDomain.name == null ? "" : followDetailDomain.name);

        } else {
            // In the editable branch, the field is filled from the name, the cursor is moved to
            // its end, and the clear icon is shown only when there is text.
            ll_follow_name.setVisibility(View.VISIBLE);
            ll_follow_title.setVisibility(View.GONE);
            et_follow_name.setText(followDetailDomain.name == null ? "" : followDetailDomain.name);
            et_follow_name.setHint("\u5fc5\u586b");
            et_follow_name.setSelection(et_follow_name.getText().toString().length());
            if (!TextUtils.isEmpty(followDetailDomain.name)) {
                iv_del.setVisibility(View.VISIBLE);
            } else {
                iv_del.setVisibility(View.GONE);
            }
            //只要输入有值就出现可以一键删除的x
            et_follow_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the clear icon in step with the text on every edit, including the
                    // empty text set by the clear icon itself.
                    if (s.toString().length() > 0) {
                        if (iv_del.getVisibility() == View.GONE) {
                            iv_del.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_del.setVisibility(View.GONE);
                    }
                }
            });

            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_follow_name.setText("");
                }
            });
        }

    }

    /**
     * 立即发布随访计划
     */
    private void publisFollowPlan(ActionDomain actionDomain) {
        // isHttpLoading blocks a second publish while one is in flight. It is reset at the end of
        // the callback whatever the result.
        if (isHttpLoading) {
            return;
        }
        isHttpLoading = true;
        showDialog();

        // Only the template JSON is sent, under detail.
        params = new HashMap<>();
        params.put("detail", GsonUtil.toJson(followDetailDomain.template));
        Http2Service.doNewHttp(HttpResultDomain.class, actionDomain, params, new IDataCallBack() {
            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                if (errCode == 0) {
                    HttpResultDomain resultDomain = (HttpResultDomain) data;
                    // On success, the patient screens are refreshed, and any open
                    // PatientCreateFollowActivity, MyTemplateListActivity and
                    // SelectFollowUpTempActivity are closed before this screen finishes.
                    if (resultDomain.apiStatus == 0) {
                        //刷新一下当前患者的随访列表
                        updataPatientDynamicRefresh();
                        //关闭界面
                        PatientCreateFollowActivity createFollowActivity = GoGoActivityManager
                                .getActivityManager().getActivity(PatientCreateFollowActivity.class);
                        if (createFollowActivity != null) {
                            createFollowActivity.finish();
                        }

                        MyTemplateListActivity myTemplateListActivity = GoGoActivityManager
                                .getActivityManager().getActivity(MyTemplateListActivity.class);
                        if (myTemplateListActivity != null) {
                            myTemplateListActivity.finish();
                        }

                        SelectFollowUpTempActivity selectFollowUpTempActivity = GoGoActivityManager
                                .getActivityManager().getActivity(SelectFollowUpTempActivity.class);
                        if (selectFollowUpTempActivity != null) {
                            selectFollowUpTempActivity.finish();
                        }
                        //结束当前界面
                        finish();

                    }
                    showTost(resultDomain);
                } else {
                    MyViewTool.checkCentreError(ct, errCode, data);
                }
                DismissDialog();
                isHttpLoading = false;
            }

        }, 0);
    }

    /**
     * Refreshes whichever of these screens the activity manager finds open and skips any that is
     * not. For the patient detail screen, both its data fragment and its dynamic list are
     * reloaded.
     */
    private void updataPatientDynamicRefresh() {
        PatientDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
        if (activity != null) {
            //刷新一下患者详情里的数据
            PatientDataFragment dataFragment = activity.getDataFragment();
            if (dataFragment != null) {
                dataFragment.loadInitData();
            }
            // 刷新一次患者详情的动态
            PatientDynamicListFragment dynamicList = activity.getListFragment();
            if (dynamicList != null) {
                dynamicList.refresh();
            }
        }
        //刷新患者分类的列表
        PatientCategoryDynamicListActivity categoryDynamicListActivity = GoGoActivityManager.getActivityManager().getActivity(PatientCategoryDynamicListActivity.class);
        if (categoryDynamicListActivity != null) {
            categoryDynamicListActivity.refresh();
        }
    }

    /**
     * 弹出操作菜单
     */
    protected void getPopupWindow(List<ActionDomain> actions) {
        // The popup is built only on the first call, so it keeps the list passed then and ignores
        // later lists. Both callers pass actionDomainList.
        if (popupWindow_new_session == null) {
            initPopuptWindow(actions);
        }
        // Shown centred in the window that fl_patient_follow belongs to.
        popupWindow_new_session.showAtLocation(fl_patient_follow, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    private void popupWindowDissmiss() {
        if (popupWindow_new_session != null && popupWindow_new_session.isShowing()) {
            popupWindow_new_session.dismiss();
        }
    }

    private ListView pop_ListView;
    private PopupWindow popupWindow_new_session;

    /**
     * 初始化menu的弹框
     */
    protected void initPopuptWindow(List<ActionDomain> actions) {

        final View popupWindow_view = inflater.inflate(R.layout.pop_patient_follow_menu, null, false);
        // 创建全屏的PopupWindow实例
        popupWindow_new_session = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key and touch input while it is shown.
        popupWindow_new_session.setFocusable(true);
        popupWindow_new_session.setOutsideTouchable(true);
        popupWindow_new_session.update();
        // Touches that reach the popup's root view close it; returning false leaves the event to
        // the default handling.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindowDissmiss();
                return false;
            }
        });

        pop_ListView = (ListView) popupWindow_view.findViewById(R.id.listView);
        // The adapter keeps a reference to the actions list it is given.
        pop_ListView.setAdapter(new MenuAdapter(actions));

    }

    /**
     * Lists the menu actions by their text, and when a row is tapped runs the request that matches
     * that action's rel.
     */
    class MenuAdapter extends BaseAdapter {
        List<ActionDomain> list;

        public MenuAdapter(List<ActionDomain> list) {
            this.list = list;
        }

        /**
         * Swaps in a new list and redraws; getCount and getItem treat a null list as empty.
         */
        public void notifyDataSetChanged(List<ActionDomain> list) {
            this.list = list;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled through the ViewHolder stored as the view's tag. The click
            // listener is set again each time, so it always targets this row's action.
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
            // The divider is reset to visible first, because a recycled row may have been the last
            // row before.
            viewHolder.ic_filter_line.setVisibility(View.VISIBLE);
            //最后一个
            if (position + 1 == list.size()) {
                viewHolder.ic_filter_line.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup closes before any branch runs; a rel that matches none of the
                    // branches does nothing more.
                    popupWindowDissmiss();
                    //按动作类型分别处理
                    if (RelUtil.DR_TPL_SAVE.equals(domain.rel)) {
                        // Save as a new template: a text dialog pre-filled with the current name
                        // supplies templateName, which is sent with the template JSON. The dialog
                        // is dismissed as soon as the request starts, not when the reply arrives.
                        DialogHelper.getEditDialog(ct, "\u65b0\u5efa\u81ea\u5b9a\u4e49\u65b9\u6848", followDetailDomain.name, null, new DialogHelper.OnEditListener() {
                            @Override
                            public void onClick(String str_input, final AlertDialog dialog) {
                                params = new HashMap<>();
                                params.put("templateName", str_input);
                                params.put("detail", GsonUtil.toJson(followDetailDomain.template));
                                showDialog();
                                Http2Service.doNewHttp(HttpResultDomain.class, domain, params, new IDataCallBack() {
                                    @Override
                                    public void handleHttpResult(int errCode, int what, Object data) {
                                        if (errCode == 0) {
                                            HttpResultDomain resultDomain = (HttpResultDomain) data;
                                            if (resultDomain.apiStatus == 0) {
                                                //保存成功，刷新我的模版列表并结束当前页面
                                                MyTemplateListActivity myTemplateListActivity = GoGoActivityManager
                                                        .getActivityManager().getActivity(MyTemplateListActivity.class);
                                                if (myTemplateListActivity != null) {
                                                    myTemplateListActivity.refresh();
                                                }
                                                finish();
                                            }
                                            showTost(resultDomain);
                                        } else {
                                            MyViewTool.checkCentreError(ct, errCode, data);
                                        }
                                        DismissDialog();
                                    }

                                }, 0);

                                dialog.dismiss();
                            }
                        });
                    } else if (RelUtil.DR_FUP_INSTANCE_MODIFY.equals(domain.rel)) {
                        //修改随访计划
                        showDialog();
                        // Modify the plan: sends the edited template. On success, the create-plan
                        // screen is closed, the patient screens are refreshed and this screen
                        // finishes.
                        params = new HashMap<>();
                        params.put("detail", GsonUtil.toJson(followDetailDomain.template));
                        Http2Service.doNewHttp(HttpResultDomain.class, domain, params, new IDataCallBack() {
                            @Override
                            public void handleHttpResult(int errCode, int what, Object data) {
                                if (errCode == 0) {
                                    HttpResultDomain resultDomain = (HttpResultDomain) data;

                                    if (resultDomain.apiStatus == 0) {
                                        //关闭创建随访页面
                                        PatientCreateFollowActivity tempActivity = GoGoActivityManager
                                                .getActivityManager().getActivity(PatientCreateFollowActivity.class);
                                        if (tempActivity != null) {
                                            tempActivity.finish();
                                        }

                                        //刷新一下当前患者的随访列表
                                        updataPatientDynamicRefresh();

                                        //结束当前页面
                                        finish();
                                    }
                                    showTost(resultDomain);
                                } else {
                                    MyViewTool.checkCentreError(ct, errCode, data);
                                }

                                DismissDialog();
                            }
                        }, 0);
                    } else if (RelUtil.DR_FUP_INSTANCE_TERMINATE.equals(domain.rel)) {
                        //终止FUP
                        showDialog();
                        // Terminate and delete send no parameters. On success, both refresh the
                        // patient screens and finish this one.
                        Http2Service.doNewHttp(HttpResultDomain.class, domain, null, new IDataCallBack() {
                            @Override
                            public void handleHttpResult(int errCode, int what, Object data) {
                                if (errCode == 0) {
                                    HttpResultDomain resultDomain = (HttpResultDomain) data;
                                    if (resultDomain.apiStatus == 0) {
                                        //刷新一下当前患者的随访列表
                                        updataPatientDynamicRefresh();
                                        finish();
                                    }
                                    showTost(resultDomain);
                                } else {
                                    MyViewTool.checkCentreError(ct, errCode, data);
                                }

                                DismissDialog();
                            }
                        }, 0);

                    } else if (RelUtil.DR_FUP_INSTANCE_DELETE.equals(domain.rel)) {
                        //删除FUP
                        showDialog();
                        Http2Service.doNewHttp(HttpResultDomain.class, domain, null, new IDataCallBack() {
                            @Override
                            public void handleHttpResult(int errCode, int what, Object data) {
                                if (errCode == 0) {
                                    HttpResultDomain resultDomain = (HttpResultDomain) data;
                                    if (resultDomain.apiStatus == 0) {
                                        //刷新一下当前患者的随访列表
                                        updataPatientDynamicRefresh();
                                        //结束当前界面
                                        finish();
                                    }
                                    showTost(resultDomain);
                                } else {
                                    MyViewTool.checkCentreError(ct, errCode, data);
                                }

                                DismissDialog();
                            }
                        }, 0);
                    } else if (RelUtil.DR_FUP_INSTANCE_PUBLISH.equals(domain.rel)) {
                        //随访计划的发布
                        publisFollowPlan(domain);
                    }
                }
            });

            return convertView;
        }

        /**
         * ViewUtils.inject fills these fields from the ViewInject ids of the row layout.
         */
        class ViewHolder {

            @ViewInject(R.id.tv_group_name)
            TextView tv_group_name;   //文本显示
            @ViewInject(R.id.ic_filter_line)
            View ic_filter_line;   //分割线

        }
    }

    /**
     * 检查数据是否被修改过
     *
     * @return
     */
    protected boolean checkEditSuccess() {
        // Despite the name, true means the data differs from the snapshot. When hasTitle is set,
        // the name is first copied from et_follow_name into the domain, so a changed name alone
        // counts as a change.
        if (hasTitle) {//模版才能修改名字
            followDetailDomain.name = et_follow_name.getText().toString();
        }
        return !orig_data.equals(GsonUtil.toJson(followDetailDomain));

    }

    /**
     * 更新数据
     * 旧模块信息 + 新模块信息
     */
    public void updateEditItem(FollowDomain followDomain) {
        // Merges the given item into editFollowDomain with setAllData; calls are ignored while it
        // is null.
        if (editFollowDomain != null) {
            editFollowDomain.setAllData(followDomain);
        }
    }

    /**
     * 更新数据
     * 执行全盘交换的逻辑
     *
     * @param followDomains
     */
    public void updateEditItem(List<FollowDomain> followDomains) {
        // Replaces the whole template list. Later saves and publishes serialize the new list, and
        // checkEditContent sees the difference from the snapshot.
        followDetailDomain.template = followDomains;
    }


    /**
     * Target of the single-item updateEditItem.
     */
    FollowDomain editFollowDomain = null;


    /**
     * Push callbacks are ignored on this screen.
     */
    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Stores the loaded domain, rebuilds the screen from it and records the JSON baseline that
     * checkEditContent and checkEditSuccess compare against.
     */
    @Override
    public void refreshData(BaseDomain<FollowDetailDomain> data) {
        // The snapshot is taken after setUI, so the menu set-up in setStatusLayout is part of the
        // data that everything is compared against.
        followDetailDomain = data.data;
        // setUI reads followDetailDomain, so the assignment above must come first.
        setUI();
        orig_data = GsonUtil.toJson(followDetailDomain);
    }

}

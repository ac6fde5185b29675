/*
 * Shows the follow-up plan entries that match one tag, taken from a list passed in the fragment's
 * arguments, and lets the doctor switch each entry on or off and open it for editing. intentData
 * reads the tag and the full list, then initUI filters them through getData into realList and
 * builds the screen with addFirstItem. Several matches become collapsible group cards. A single
 * match becomes one detailed card, built by three helpers that share a container and a flag
 * deciding whether to clear it. An entry with nothing to show gets an add button instead. Tapping
 * an entry remembers it in editFollowDomain, and updateEditItem later copies the edited data into
 * it, passes the whole list to the host activity and rebuilds.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.StringTagDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.GuidesDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowSettingsActivity;
import com.torsavel.postop.doctor.android.ui.widgets.SwitchButton;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

public class PatientFollowFragment extends BaseFragment {

    public PatientFollowFragment() {
    }

    @ViewInject(R.id.ll_parent)
    private LinearLayout ll_parent;

    @ViewInject(R.id.ll_add)
    private LinearLayout ll_add;

    @ViewInject(R.id.btn_add)
    private Button btn_add;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    /**
     * Selection key for getData: a non-empty groupName selects a whole group, otherwise titleName
     * selects a single entry.
     */
    StringTagDomain tagDomain;
    /**
     * Full list from the arguments. It holds the same objects as realList, so edits and switch
     * changes made here are visible in the list handed back to the host activity.
     */
    private List<FollowDomain> followList;

    /**
     * Entry most recently opened in the settings screen. It stays null until the first tap, and
     * until then updateEditItem does nothing.
     */
    FollowDomain editFollowDomain = null;

    /**
     * Entries selected by getData. These are references into followList, not copies.
     */
    private List<FollowDomain> realList;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent; the view is returned to the base class as the fragment's
        // root.
        viewRoot = inflater.inflate(R.layout.fragment_patient_follow, null);
        return viewRoot;
    }

    @Override
    protected boolean intentData() {
        // Reads both values from the bundle prepared by the base class; a false result means
        // either one was absent, and that case is logged.
        super.intentData();
        tagDomain = (StringTagDomain) bundle.getSerializable(PatientFollowDetailActivity.TAG_DOMIAN);
        // The stored value must be an ArrayList, or this cast throws ClassCastException.
        followList = (ArrayList<FollowDomain>) bundle.getSerializable(PatientFollowDetailActivity.ALL_DATA);
        if (tagDomain == null || followList == null) {
            LogHelper.sys("fragment未创建成功");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadInitData() {

    }

    /**
     * Filters followList by the tag. Example: with groupName "G", every entry whose groupName is
     * "G" is returned in list order; with an empty groupName and titleName "T", only the first
     * entry titled "T" is returned. The result holds the original objects, not copies.
     */
    private List<FollowDomain> getData() {
        List<FollowDomain> realData = new ArrayList<FollowDomain>();
        // An empty list returns an empty result without touching tagDomain.
        if (followList.size() == 0) {
            return realData;
        }
        if (TextUtils.isEmpty(tagDomain.groupName)) {
            for (int i = 0; i < followList.size(); i++) {
                FollowDomain tempItem = followList.get(i);
                // titleName is dereferenced here, so it must be non-null whenever groupName is
                // empty; a null title on an entry simply fails to match.
                if (tagDomain.titleName.equals(tempItem.title)) {
                    realData.add(tempItem);
                    break;
                }
            }
        } else {
            for (int i = 0; i < followList.size(); i++) {
                FollowDomain tempItem = followList.get(i);
                if (tagDomain.groupName.equals(tempItem.groupName)) {
                    realData.add(tempItem);
                }
            }
        }

        return realData;
    }

    @Override
    protected void initUI() {
        // When nothing matches, addFirstItem is skipped and the layout stays as inflated.
        realList = getData();
        if (realList.size() != 0) {
            addFirstItem();
        }
    }

    @Override
    protected void setUI() {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        super.onFragmentVisible(isUpdate);
    }

    /**
     * Called with the result of the settings screen.
     */
    public void updateEditItem(FollowDomain followDomain) {
        if (editFollowDomain != null) {
            // setAllData writes into the object held by both realList and followList, so the host
            // activity receives the full list with this edit already applied.
            editFollowDomain.setAllData(followDomain);
            if (getActivity() instanceof PatientFollowDetailActivity) {
                ((PatientFollowDetailActivity) getActivity()).updateEditItem(followList);
            }
            // Rebuilds every row from the updated data.
            addFirstItem();
        }
    }

    /**
     * 添加内容
     */
    private void addFirstItem() {
        // Clearing first keeps a rebuild from stacking a second copy of the rows.
        ll_parent.removeAllViews();
        // Group mode for two or more entries. The else branch reads index 0, which relies on
        // callers only reaching this method with a non-empty realList.
        if (realList.size() > 1) {

            ll_add.setVisibility(View.GONE);
            ll_parent.setVisibility(View.VISIBLE);
            for (final FollowDomain followDomain : realList) {
                final View firstView = inflater.inflate(R.layout.item_patient_follow_group, null);
                final LinearLayout ll_item = (LinearLayout) firstView.findViewById(R.id.ll_item);
                final LinearLayout ll_content = (LinearLayout) firstView.findViewById(R.id.ll_content);
                LinearLayout ll_click_parent = (LinearLayout) firstView.findViewById(R.id.ll_click_parent);
                TextView tv_title = (TextView) firstView.findViewById(R.id.tv_title);
                final View iv_arrow = firstView.findViewById(R.id.iv_arrow);
                SwitchButton sb_close = (SwitchButton) firstView.findViewById(R.id.sb_close);

                tv_title.setText(followDomain.title);

                // The guide text runs first with the clear flag set, so it starts the card's item
                // area from empty.
                if (followDomain.guides != null) {
                    addGroupSecondGuides(followDomain.guides, ll_item, ll_content, followDomain.chosen, true);
                }

                if (followDomain.items != null && followDomain.items.size() != 0) {
                    // Items are appended below the guide text while ll_item is visible; if ll_item
                    // is hidden, the area is cleared first.
                    addGroupSecondItem(followDomain.items, ll_item, ll_content, followDomain.chosen, ll_item.getVisibility() != View.VISIBLE);
                }

                // A guide with empty content and no items leaves nothing to show, so the content
                // area is hidden even when the entry is switched on. This overrides the visibility
                // the helpers set from chosen.
                if ((followDomain.guides == null || TextUtils.isEmpty(followDomain.guides.content)) && (followDomain.items == null || followDomain.items.size() == 0)) {
                    ll_content.setVisibility(View.GONE);
                }

                ll_parent.addView(firstView);

                ll_click_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an entry that is switched on opens the settings screen.
                        if (followDomain.chosen) {
                            editFollowDomain = followDomain;
                            ActionDomain actionDomain = new ActionDomain();
                            actionDomain.obj = followDomain;
                            IntentTool.startActivity(ct, PatientFollowSettingsActivity.class, actionDomain);
                        }
                    }
                });

                // The state is restored before the listener is attached, so restoring it does not
                // run the listener.
                sb_close.setChecked(followDomain.chosen);
                sb_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes straight into the shared entry, so the new state also appears in
                        // followList.
                        followDomain.chosen = isChecked;
                        if (followDomain.chosen) {
                            ll_content.setVisibility(View.VISIBLE);
                            // Repeats the empty-content test so that switching on never reveals an
                            // empty area.
                            if ((followDomain.guides == null || TextUtils.isEmpty(followDomain.guides.content)) && (followDomain.items == null || followDomain.items.size() == 0)) {
                                ll_content.setVisibility(View.GONE);
                            }
                            iv_arrow.setVisibility(View.VISIBLE);
                        } else {
                            ll_content.setVisibility(View.GONE);
                            iv_arrow.setVisibility(View.GONE);
                        }
                    }
                });

            }
        } else {
            final FollowDomain followDomain = realList.get(0);

            // && binds tighter than ||, so this reads as: a non-empty item list, or any guide, or
            // any time.
            if (followDomain.items != null && followDomain.items.size() != 0 || followDomain.guides != null || followDomain.time != null) {

                ll_add.setVisibility(View.GONE);
                ll_parent.setVisibility(View.VISIBLE);
                final View firstView = inflater.inflate(R.layout.item_patient_follow_normal, null);

                final LinearLayout ll_item = (LinearLayout) firstView.findViewById(R.id.ll_item);
                SwitchButton sb_close = (SwitchButton) firstView.findViewById(R.id.sb_close);

                // The time row goes first with the clear flag set, so it always starts ll_item
                // from empty.
                addNormalSecondMainItem(followDomain, ll_item, followDomain.chosen, true);

                // The flag depends on whether an earlier helper added rows. If none did, this
                // call clears ll_item and starts over rather than appending.
                addNormalSecondItem(followDomain.items, ll_item, followDomain.chosen, followDomain.time == null);

                // The guide clears ll_item only when neither the time nor the items added a row.
                // Example: with no time and two items, the flag is false and the guide row is
                // appended after the two item rows.
                addNormalSecondGuide(followDomain.guides, ll_item, followDomain.chosen, followDomain.time == null && (followDomain.items == null || followDomain.items.size() == 0));

                ll_parent.addView(firstView);

                // Unlike group mode, tapping the card opens the settings screen whether or not the
                // entry is switched on.
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editFollowDomain = followDomain;
                        ActionDomain actionDomain = new ActionDomain();
                        actionDomain.obj = followDomain;
                        IntentTool.startActivity(ct, PatientFollowSettingsActivity.class, actionDomain);
                    }
                });

                sb_close.setChecked(followDomain.chosen);
                sb_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        followDomain.chosen = isChecked;
                        if (followDomain.chosen) {
                            // Hiding ll_item hides every detail row at once, because all of them
                            // live in it.
                            ll_item.setVisibility(View.VISIBLE);
                        } else {
                            ll_item.setVisibility(View.GONE);
                        }
                    }
                });
            } else {//没有数据
                // Nothing to show, so the add button replaces the list. Its listener is replaced
                // on every rebuild.
                ll_add.setVisibility(View.VISIBLE);
                ll_parent.setVisibility(View.GONE);

                btn_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editFollowDomain = followDomain;
                        ActionDomain actionDomain = new ActionDomain();
                        actionDomain.obj = followDomain;
                        IntentTool.startActivity(ct, PatientFollowSettingsActivity.class, actionDomain);
                    }
                });
            }

        }


    }

    /**
     * Adds the guide as one row with both hint labels hidden. When the flag is false and there is
     * no guide, it changes nothing.
     */
    private void addNormalSecondGuide(GuidesDomain guides, LinearLayout parentView, boolean chosen, boolean isRemoveViews) {

        if (guides == null) {
            if (isRemoveViews)
                parentView.setVisibility(View.GONE);
        } else {
            parentView.setVisibility(View.VISIBLE);
            if (isRemoveViews)
                parentView.removeAllViews();

            View secondView = inflater.inflate(R.layout.item_patient_follow_normal_item, null);
            TextView tv_title_hint = (TextView) secondView.findViewById(R.id.tv_title_hint);
            TextView tv_title = (TextView) secondView.findViewById(R.id.tv_title);
            TextView tv_content_hint = (TextView) secondView.findViewById(R.id.tv_content_hint);
            TextView tv_content = (TextView) secondView.findViewById(R.id.tv_content);
            View v_line = secondView.findViewById(R.id.v_line);
            View line_top = secondView.findViewById(R.id.line_top);


            // The top line is hidden only when this row starts a fresh container; when it is
            // appended, the line stays as a separator.
            if (isRemoveViews)
                line_top.setVisibility(View.GONE);
            tv_title_hint.setVisibility(View.GONE);
            tv_content_hint.setVisibility(View.GONE);

            tv_title.setText(guides.title);
            tv_content.setText(guides.content);
            parentView.addView(secondView);
            v_line.setVisibility(View.GONE);

            // The final visibility follows chosen, overriding the VISIBLE set above.
            if (!chosen) {
                parentView.setVisibility(View.GONE);
            } else {
                parentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the entry's time as a row. The labels come from titleHint and displayHint, each
     * followed by a colon.
     */
    private void addNormalSecondMainItem(FollowDomain followDomain, LinearLayout parentView, boolean chosen, boolean isRemoveViews) {
        if (followDomain.time == null) {
            if (isRemoveViews)
                parentView.setVisibility(View.GONE);
        } else {
            parentView.setVisibility(View.VISIBLE);
            if (isRemoveViews)
                parentView.removeAllViews();

            View secondView = inflater.inflate(R.layout.item_patient_follow_normal_item, null);

            TextView tv_title_hint = (TextView) secondView.findViewById(R.id.tv_title_hint);
            TextView tv_title = (TextView) secondView.findViewById(R.id.tv_title);
            TextView tv_content_hint = (TextView) secondView.findViewById(R.id.tv_content_hint);
            TextView tv_content = (TextView) secondView.findViewById(R.id.tv_content);
            View v_line = secondView.findViewById(R.id.v_line);
            View line_top = secondView.findViewById(R.id.line_top);

            if (isRemoveViews)
                line_top.setVisibility(View.GONE);

            // Java string concatenation renders a null hint as "null:".
            tv_title_hint.setText(followDomain.titleHint + ":");
            tv_title.setText(followDomain.title);
            tv_content_hint.setText(followDomain.displayHint + ":");
            // A changed reminder shows the first reminder's text; otherwise the system text is
            // shown. If reminders are flagged as changed but the list is empty, tv_content keeps
            // the text from the layout.
            if (followDomain.time.isReminderChanged) {
                if (followDomain.time.reminders != null && followDomain.time.reminders.size() != 0) {
                    tv_content.setText(followDomain.time.reminders.get(0).display);
                }
            } else {
                tv_content.setText(followDomain.time.sysDisplay);
            }
            parentView.addView(secondView);
            v_line.setVisibility(View.GONE);

            if (!chosen) {
                parentView.setVisibility(View.GONE);
            } else {
                parentView.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * 添加普通模式的item
     *
     * @param followItemList
     * @param parentView
     * @param chosen
     * @param isRemoveViews
     */
    private void addNormalSecondItem(List<FollowItemDomain> followItemList, LinearLayout parentView, boolean chosen, boolean isRemoveViews) {
        // Adds one row per item and then sets the container's visibility from chosen.
        if (followItemList == null || followItemList.size() == 0) {
            if (isRemoveViews)
                parentView.setVisibility(View.GONE);
        } else {
            parentView.setVisibility(View.VISIBLE);
            if (isRemoveViews)
                parentView.removeAllViews();
            for (FollowItemDomain followItemDomain : followItemList) {

                View secondView = inflater.inflate(R.layout.item_patient_follow_normal_item, null);
                TextView tv_title_hint = (TextView) secondView.findViewById(R.id.tv_title_hint);
                TextView tv_title = (TextView) secondView.findViewById(R.id.tv_title);
                TextView tv_content_hint = (TextView) secondView.findViewById(R.id.tv_content_hint);
                TextView tv_content = (TextView) secondView.findViewById(R.id.tv_content);
                View v_line = secondView.findViewById(R.id.v_line);
                View line_top = secondView.findViewById(R.id.line_top);

                // The top line shows only on the first item, and only when it is appended below an
                // earlier row. Example: with the flag false and three items, only item 0 keeps it.
                // indexOf matches by equals, so an item that appears twice gets the index of its
                // first occurrence.
                if (isRemoveViews || followItemList.indexOf(followItemDomain) != 0) {
                    line_top.setVisibility(View.GONE);
                }
                // type is dereferenced, so it must be non-null. A type containing both "text" and
                // "time" gets the time layout, because that block runs second. A type containing
                // neither keeps the layout's default text.
                if (followItemDomain.type.contains("text")) {
                    tv_title_hint.setVisibility(View.GONE);
                    tv_content_hint.setVisibility(View.GONE);
                    tv_title.setText(followItemDomain.title);
                    tv_content.setText(followItemDomain.display);
                }

                if (followItemDomain.type.contains("time")) {
                    tv_title_hint.setVisibility(View.VISIBLE);
                    tv_content_hint.setVisibility(View.VISIBLE);
                    tv_title_hint.setText(followItemDomain.titleHint + ":");
                    tv_title.setText(followItemDomain.title);
                    tv_content_hint.setText(followItemDomain.displayHint + ":");
                    // A time-type item with no time data still shows its labels, while the content
                    // keeps the layout's default text.
                    if (followItemDomain.time != null) {
                        if (followItemDomain.time.isReminderChanged) {
                            if (followItemDomain.time.reminders != null && followItemDomain.time.reminders.size() != 0) {
                                tv_content.setText(followItemDomain.time.reminders.get(0).display);
                            }
                        } else {
                            tv_content.setText(followItemDomain.time.sysDisplay);
                        }
                    }
                }

                parentView.addView(secondView);

                // The divider appears between rows but not after the last one. Example: with three
                // items, rows 0 and 1 show it and row 2 does not.
                if (followItemList.indexOf(followItemDomain) != followItemList.size() - 1) {
                    v_line.setVisibility(View.VISIBLE);
                } else {
                    v_line.setVisibility(View.GONE);
                }
            }
        }

        // This runs even when the list is empty, so chosen alone decides the final visibility of
        // parentView.
        if (!chosen) {
            parentView.setVisibility(View.GONE);
        } else {
            parentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取到每个item项目
     *
     * @param followItemList
     * @param parentView
     * @param content
     * @param chosen
     * @param isRemoveViews
     */
    private void addGroupSecondItem(List<FollowItemDomain> followItemList, LinearLayout parentView, LinearLayout content, boolean chosen, boolean isRemoveViews) {

        //遍历后往parentView中重新增加
        if (followItemList == null || followItemList.size() == 0) {
            // With no items, only the content area can be hidden; rows already in parentView stay.
            if (isRemoveViews)
                content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            if (isRemoveViews)
                parentView.removeAllViews();
            for (FollowItemDomain followItemDomain : followItemList) {

                TextView secondView = new TextView(ct);
                // setTextSize(float) is in scaled pixels, so the 14 follows the user's font size
                // setting.
                secondView.setTextSize(14.0f);
                secondView.setTextColor(getResources().getColor(R.color.color_text_grey_9));
                secondView.setText("[" + followItemDomain.title + "] " + followItemDomain.display);
                parentView.addView(secondView);
            }
        }
        // chosen decides the final visibility of the whole content area, overriding the branches
        // above.
        if (!chosen) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the guide's content as a single grey line. A guide with empty content still adds an
     * empty line, which addFirstItem then hides when the entry also has no items.
     */
    private void addGroupSecondGuides(GuidesDomain guides, LinearLayout parentView, LinearLayout content, boolean chosen, boolean isRemoveViews) {

        if (guides == null) {
            if (isRemoveViews)
                content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            if (isRemoveViews)
                parentView.removeAllViews();

            TextView secondView = new TextView(ct);
            secondView.setTextSize(14.0f);
            secondView.setText(guides.content);
            secondView.setTextColor(getResources().getColor(R.color.color_text_grey_9));
            parentView.addView(secondView);

        }
        // chosen has the last word here as well, so a disabled entry's area stays hidden until its
        // switch turns it back on.
        if (!chosen) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
        }
    }

}

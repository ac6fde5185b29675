/*
 * Shows one TNM-style option category as a list the user picks from, with the current selections
 * listed in a header above it. The options come from baseitemDomain.items. Entries that have
 * children become collapsible groups whose nested rows are built recursively, and leaf entries
 * toggle in and out of selectedList. That list starts from the case's otherParas, parsed by
 * TNMUtil, and each change rebuilds the header and refreshes the list. The "确定" button, or
 * choosing an option in radio mode, stores selectedList in otherParasMap under the category title.
 * The map then goes to the create-follow screen, else to the case-detail screen, else back onto
 * the case through EventBus.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.TNMUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCaseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TNMSelectActivityV2 extends TorsaVelBaseListFragmentActivity<FollowItemDomain> {
    /**
     * Category being edited: its title labels the screen and map key, its widget ("checkbox" or
     * "radio") sets the selection mode, and its items fill the list.
     */
    FollowItemDomain baseitemDomain;
    /**
     * Items currently chosen. Header rows, leaf check states and the saved result are all derived
     * from this one list.
     */
    protected ArrayList<FollowItemDomain> selectedList;

    @ViewInject(value = R.id.ll_header)
    protected LinearLayout ll_header;

    @ViewInject(value = R.id.tv_right)
    TextView tv_right;
    /**
     * All categories parsed from the case's otherParas, keyed by title; only this category's entry
     * is replaced when saving.
     */
    Map<String, List<FollowItemDomain>> otherParasMap;
    List<FollowItemDomain> itemDomainList;
    /**
     * List header holding the selected-items section; setselectedListView looks up ll_header
     * inside it.
     */
    View headerView;
    CasesDomain casesDomain;

    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void loadNewData() {

    }

    @Override
    protected boolean intentData() {
        // obj carries the category and obj2 the case; both are cast without checks.
        baseitemDomain = (FollowItemDomain) baseAction.obj;
        casesDomain = (CasesDomain) baseAction.obj2;
        if (selectedList == null) {
            selectedList = new ArrayList<FollowItemDomain>();
        }
        otherParasMap = TNMUtil.getTnmListMap(casesDomain.otherParas);
        // Items of this category already recorded on the case become the starting selection, so
        // reopening the screen shows earlier choices as checked.
        itemDomainList = TNMUtil.getSelectTnmItemList(baseitemDomain, otherParasMap);
        if (itemDomainList != null) {
            selectedList.addAll(itemDomainList);
        }
        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {
        // The list adapter reads baselist directly, so the category's own item list is used and
        // null is replaced by an empty list.
        baselist = baseitemDomain.items;
        initRight();
        if (baselist == null) {
            baselist = new ArrayList<FollowItemDomain>();
        }

        if (baselist.size() == 0) {
            showEmptyMessage("暂无列表信息");
        } else {
            hideEmptyMessage();
        }
        // Runs after the empty-state choice so the header and list reflect the starting selection.
        setCurrentListChangeed();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Both refresh directions are turned off because loadNewData and loadMoreData fetch
        // nothing; the list is fixed by the category.
        closePullUpRefresh();
        closePullDownRefresh();

        // The header must be added before setUI, because setUI rebuilds the selected rows into
        // this view.
        headerView = inflater.inflate(R.layout.header_profile_selected_list, null);
        actualListView.addHeaderView(headerView);

        initTitle();

        setUI();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, baseitemDomain.title, null);
    }

    public void setCurrentListChangeed() {
        setselectedListView();
        setDataChanged();
    }

    /**
     * Rebuilds the selected section from scratch on each change. Only the first row shows the "已选"
     * label, and every row shows the checked icon.
     */
    protected void setselectedListView() {
        ll_header = (LinearLayout) headerView.findViewById(R.id.ll_header);
        // ll_header is re-pointed at the header's own layout each time, which replaces the
        // injected reference.
        if (ll_header.getChildCount() > 0) {
            ll_header.removeAllViews();
        }
        if (selectedList != null && selectedList.size() != 0) {
            int i = 0;
            for (final FollowItemDomain domain : selectedList) {
                ViewHolder holder = new ViewHolder();
                View convertView = inflater.inflate(R.layout.item_patient_select_tnm, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                if (i == 0) {
                    holder.tv_header_name.setText("已选" + baseitemDomain.title);
                }
                if (i > 0) {
                    holder.ll_header_name.setVisibility(View.GONE);
                }
                i++;
                if ("checkbox".equals(baseitemDomain.widget)) {
                    //多选
                    holder.iv_checked.setImageResource(R.drawable.huanjiao_btn_select_s);
                    holder.iv_unchecked.setImageResource(R.drawable.huanjiao_btn_select_f);
                } else if ("radio".equals(baseitemDomain.widget)) {
                    //单选
                    holder.iv_unchecked.setImageResource(R.drawable.base_btn_select_f);
                    holder.iv_checked.setImageResource(R.drawable.base_btn_select_s);
                }
                holder.tv_name.setText(domain.title);
                holder.iv_checked.setVisibility(View.VISIBLE);
                holder.iv_arrow.setVisibility(View.GONE);
                holder.iv_unchecked.setVisibility(View.GONE);
                // Tapping a selected row drops it from selectedList and rebuilds everything. The
                // matching list row's chosen flag is reset from selectedList on its next bind.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (domain != null && selectedList != null && selectedList.contains(domain)) {
                            selectedList.remove(domain);
                            setCurrentListChangeed();
                        }
                    }
                });
                ll_header.addView(convertView);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_tnm_selecte);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object obj) {
    }

    @Override
    protected void jpushCallBack(Object object, int type) {
    }

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_patient_select_tnm, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        FollowItemDomain domain = baselist.get(position);
        holder.tv_header_name.setText("全部" + baseitemDomain.title);

        if (position == 0) {
            holder.ll_header_name.setVisibility(View.VISIBLE);
        } else {
            holder.ll_header_name.setVisibility(View.GONE);
        }
        setTNMItemView(domain, holder);
        return convertView;
    }

    /**
     * Binds one item_patient_select_tnm row. The same layout serves list rows, nested child rows
     * and header rows.
     */
    class ViewHolder implements Cloneable {
        @ViewInject(value = R.id.tv_name)
        TextView tv_name;

        @ViewInject(value = R.id.iv_arrow)
        ImageView iv_arrow;
        @ViewInject(value = R.id.iv_unchecked)
        ImageView iv_unchecked;
        @ViewInject(value = R.id.iv_checked)
        ImageView iv_checked;
        @ViewInject(value = R.id.ll_item_group)
        LinearLayout ll_item_group;
        @ViewInject(value = R.id.ll_header_name)
        LinearLayout ll_header_name;
        @ViewInject(value = R.id.tv_header_name)
        TextView tv_header_name;
        @ViewInject(value = R.id.ll_main_item)
        View ll_main_item;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            ViewHolder holder = null;
            try {
                holder = (ViewHolder) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return holder;
        }
    }

    private void initRight() {
        if (this.tv_right != null) {
            this.tv_right.setVisibility(View.VISIBLE);
            this.tv_right.setText("确定");
            this.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveToPrePage(selectedList);
                }
            });
        }
    }

    private void setTNMItemView(final FollowItemDomain domain, ViewHolder holder) {
        ViewHolder currentViewholder;

        try {
            // Object.clone copies field references, so the clone points at the same views as
            // holder.
            currentViewholder = (ViewHolder) holder.clone();
        } catch (CloneNotSupportedException e) {
            currentViewholder = holder;
            e.printStackTrace();
        }
        currentViewholder.tv_name.setText(domain.title);
        final View ll_item_group = currentViewholder.ll_item_group;
        currentViewholder.ll_item_group.setVisibility(View.GONE);
        // An item with children acts as a group: it shows an arrow instead of check icons and a
        // tap only expands or collapses its nested rows.
        if (domain.items != null && domain.items.size() > 0) {
            currentViewholder.iv_arrow.setVisibility(View.VISIBLE);
            currentViewholder.iv_unchecked.setVisibility(View.GONE);
            currentViewholder.iv_checked.setVisibility(View.GONE);
            currentViewholder.ll_main_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_item_group.getVisibility() == View.VISIBLE) {
                        ll_item_group.setVisibility(View.GONE);
                    } else {
                        ll_item_group.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Nested rows are rebuilt at every bind, so any expanded group collapses again when
            // its row is rebound.
            setItemTNMView(currentViewholder.ll_item_group, domain.items);

        } else {
            currentViewholder.iv_arrow.setVisibility(View.GONE);
            currentViewholder.iv_unchecked.setVisibility(View.VISIBLE);
            currentViewholder.iv_checked.setVisibility(View.GONE);

            // chosen is recomputed from selectedList on every bind, so the flag always follows the
            // list and not any earlier tap.
            domain.chosen = false;
            if (isDomainSelected(domain)) {
                currentViewholder.iv_unchecked.setVisibility(View.GONE);
                currentViewholder.iv_checked.setVisibility(View.VISIBLE);
                domain.chosen = true;
            }

            if ("checkbox".equals(baseitemDomain.widget)) {
                //多选
                currentViewholder.iv_checked.setImageResource(R.drawable.huanjiao_btn_select_s);
                currentViewholder.iv_unchecked.setImageResource(R.drawable.huanjiao_btn_select_f);
            } else if ("radio".equals(baseitemDomain.widget)) {
                //单选
                currentViewholder.iv_unchecked.setImageResource(R.drawable.base_btn_select_f);
                currentViewholder.iv_checked.setImageResource(R.drawable.base_btn_select_s);
            }
            final View unchecked = currentViewholder.iv_unchecked;
            final View checked = currentViewholder.iv_checked;
            // The click flips chosen and swaps the icons in place; saveTNM then updates
            // selectedList and rebuilds the header to match.
            currentViewholder.ll_main_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (domain.chosen) {
                        checked.setVisibility(View.GONE);
                        unchecked.setVisibility(View.VISIBLE);
                        domain.chosen = false;
                    } else {
                        checked.setVisibility(View.VISIBLE);
                        unchecked.setVisibility(View.GONE);
                        domain.chosen = true;
                    }
                    saveTNM(domain);
                }
            });
        }
    }

    /**
     * Matches by id, not by object, because the starting selection comes from parsed case data and
     * not from these item objects.
     */
    private boolean isDomainSelected(FollowItemDomain domain) {
        boolean result = false;
        if (domain != null && selectedList != null && selectedList.size() > 0) {
            for (FollowItemDomain itemDomain : selectedList) {
                if (domain.id.equals(itemDomain.id)) {
                    result = true;
                    // The parsed entry is swapped for this item object, so later contains and
                    // remove calls in saveTNM find it. This moves the item to the end of the
                    // header list. The break is needed because the list has just been changed
                    // during iteration.
                    selectedList.remove(itemDomain);
                    selectedList.add(domain);
                    break;
                }
            }
        }
        return result;
    }

    private void setItemTNMView(final LinearLayout ll_item_group, List<FollowItemDomain> items) {
        // Clears the children left from an earlier bind so a recycled group does not accumulate
        // rows.
        ll_item_group.removeAllViews();
        ll_item_group.setVisibility(View.GONE);
        for (FollowItemDomain domain : items) {
            ViewHolder currentHolder = new ViewHolder();
            View nextView = View.inflate(ct, R.layout.item_patient_select_tnm, null);
            ViewUtils.inject(currentHolder, nextView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each nesting level is indented 30dp further than its parent, because child rows sit
            // inside the parent's group view.
            layoutParams.setMargins(ViewTool.dip2px(ct, 30.0F), 0, 0, 0);
            nextView.setLayoutParams(layoutParams);
            currentHolder.ll_header_name.setVisibility(View.GONE);
            setTNMItemView(domain, currentHolder);
            ll_item_group.addView(nextView);
        }
    }

    /**
     * Receivers are tried in order: the create-follow screen, then the case-detail screen. If
     * neither is open, the map is turned back into otherParas on the case and posted with the
     * "refresh_patient_data_fragment_tnmlist" event. The screen finishes in all three cases.
     */
    private void saveToPrePage(List<FollowItemDomain> domainList) {
        // The map entry holds the live selectedList object, not a snapshot of it.
        otherParasMap.put(baseitemDomain.title, domainList);
        PatientCreateFollowActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientCreateFollowActivity.class);
        if (activity != null) {
            activity.saveTNMListMap(otherParasMap, baseitemDomain.title);
            finish();
        } else {
            PatientCaseDetailActivity tempActivity = GoGoActivityManager.getActivityManager().getActivity(PatientCaseDetailActivity.class);
            if (tempActivity != null) {
                tempActivity.saveTNMListMap(otherParasMap, baseitemDomain.title);
                finish();
            } else {
                casesDomain.otherParas = TNMUtil.getTnmValueByListMap(otherParasMap);
                EventBusUtil.postExtraCaseDomain(casesDomain, "refresh_patient_data_fragment_tnmlist");
                finish();
            }
        }
    }

    /**
     * Brings selectedList in line with the item's new chosen flag. Example in checkbox mode: with
     * A selected, tapping B sets B.chosen and the list becomes [A, B]; tapping A again removes it,
     * leaving [B].
     */
    private void saveTNM(FollowItemDomain domain) {
        if (domain != null) {
            if (selectedList == null) {
                selectedList = new ArrayList<FollowItemDomain>();
            }
            // Radio mode empties the list first so that at most one item remains. Unchecking the
            // only item in radio mode leaves the list empty.
            if ("radio".equals(baseitemDomain.widget)) {
                selectedList.clear();
            }

            if (domain.chosen && !selectedList.contains(domain)) {
                selectedList.add(domain);
            } else if (!domain.chosen && selectedList.contains(domain)) {
                selectedList.remove(domain);
            }

            // In radio mode, choosing an item saves and closes at once, without waiting for "确定".
            if ("radio".equals(baseitemDomain.widget) && domain.chosen) {
                saveToPrePage(selectedList);
            }
            // Runs after a radio save as well, while the finishing activity is still alive.
            setCurrentListChangeed();
        }
    }

}

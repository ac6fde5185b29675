/*
 * Lets the user choose which default (system) items to include in a follow-up plan passed in as
 * baseAction.obj. loadInitData requests the default items, and handleHttpResult merges them with
 * the plan's current items by title. The merge marks defaults that are already in the plan as
 * chosen and keeps the remaining plan items aside in selectFollowItems. Each switch toggle
 * rebuilds followDomain.items through updateItem. The confirm button hands the same followDomain
 * to any open PatientFollowSettingsActivity or CreateNewFollowActivity and then finishes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpPaitentListDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateNewFollowActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class PatientFollowFindDelItemActivity extends BaseFragmentActivity{
    /**
     * Intent extra key. When it is true, the content section of every item row is hidden.
     */
    public static String HIDE_LAYOUT_EXTRA = "hide_layout_extra";

    FollowDomain followDomain;
    String category;
    BaseDomain<HttpPaitentListDomain> httpScaleData;
    List<ActionDomain> actions;
    @ViewInject(R.id.ll_main_select)
    LinearLayout ll_main_select;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    /**
     * sysFollowItems holds the default items from the server. selectFollowItems holds the plan
     * items whose title matched no default, captured once after the merge. Both stay null until a
     * response with items arrives.
     */
    List<FollowItemDomain> sysFollowItems = null;
    List<FollowItemDomain> selectFollowItems = null;

    private boolean needHide = false;

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_follow_find_del_item);
    }

    @Override
    protected boolean intentData() {
        // Requires baseAction.obj to be a FollowDomain. When it is null, the screen finishes and
        // returns false.
        followDomain = (FollowDomain) baseAction.obj;
        if (followDomain == null) {
            finish();
            return false;
        }

        needHide = getIntent().getBooleanExtra(HIDE_LAYOUT_EXTRA, false);

        category = followDomain.category;
        return true;
    }

    private void initTitle() {
        String title = "术康默认项目";
        MyViewTool.setTitileInfo(this, title, null);
    }

    @Override
    protected void setUI() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each open screen receives the same followDomain instance, already updated by
                // every toggle through updateItem, so confirming needs no extra merge step.
                PatientFollowSettingsActivity tempActivity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowSettingsActivity.class);
                if (tempActivity != null) {
                    tempActivity.updateFindDel(followDomain);
                }
                CreateNewFollowActivity createNewFollowActivity = GoGoActivityManager.getActivityManager().getActivity(CreateNewFollowActivity.class);
                if (createNewFollowActivity != null) {
                    createNewFollowActivity.updateFindDel(followDomain);
                }
                finish();
            }
        });
        setMainItemLayout();
    }

    /**
     * Clears and rebuilds all rows on each call. With no default items, the container is hidden. A
     * type containing "text" shows display. A type containing "time" shows the hint labels with
     * ":" appended. It also shows either the first reminder's display (when isReminderChanged is
     * true) or sysDisplay.
     */
    private void setMainItemLayout() {
        ll_main_select.removeAllViews();
        if (sysFollowItems != null && sysFollowItems.size() != 0) {
            ll_main_select.setVisibility(View.VISIBLE);
            for (final FollowItemDomain item : sysFollowItems) {
                View followItemFirstView = View.inflate(ct, R.layout.item_patient_follow_del_find_layout, null);
                final LinearLayout ll_content = (LinearLayout) followItemFirstView.findViewById(R.id.ll_content);
                if (needHide) {
                    ll_content.setVisibility(View.GONE);
                } else {
                    ll_content.setVisibility(View.VISIBLE);
                }

                TextView tv_item_second_name = (TextView) followItemFirstView.findViewById(R.id.tv_item_name);
                final TextView tv_item_name_hint = (TextView) followItemFirstView.findViewById(R.id.tv_item_name_hint);
                final TextView tv_item_info_hint = (TextView) followItemFirstView.findViewById(R.id.tv_item_info_hint);

                final CheckBox sb_swith = (CheckBox) followItemFirstView.findViewById(R.id.sb_swith);
                tv_item_second_name.setText(item.title);

                final TextView tv_item_info = (TextView) followItemFirstView.findViewById(R.id.tv_item_info);
                if (item.type.contains("text")) {
                    tv_item_name_hint.setVisibility(View.GONE);
                    tv_item_info_hint.setVisibility(View.GONE);
                    tv_item_info.setText(item.display);
                } else if (item.type.contains("time")) {
                    tv_item_name_hint.setVisibility(View.VISIBLE);
                    tv_item_info_hint.setVisibility(View.VISIBLE);
                    tv_item_name_hint.setText(item.titleHint+":");
                    tv_item_info_hint.setText(item.displayHint+":");
                    if (item.time != null) {
                        if (item.time.isReminderChanged) {
                            if (item.time.reminders != null && item.time.reminders.size() > 0) {
                                ReminderDomain tempFirstReminder = item.time.reminders.get(0);
                                tv_item_info.setText(tempFirstReminder.display);
                            }
                        } else {
                            tv_item_info.setText(item.time.sysDisplay);
                        }
                    }
                }

                sb_swith.setChecked(item.delFindChosen);
                sb_swith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        sb_swith.setChecked(isChecked);
                        // Stores the choice on the item and recomputes the plan's items at once,
                        // so the confirm button always sees the latest selection.
                        item.delFindChosen = isChecked;
                        updateItem();
                    }
                });
                ll_main_select.addView(followItemFirstView);
            }
        } else {
            ll_main_select.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds followDomain.items as the kept plan items first, then the chosen defaults in server
     * order. For example, a plan [A, B] with defaults [B, C] leaves selectFollowItems=[A] with B
     * chosen, and ticking C gives [A, B, C]. This relies on both lists being non-null, which holds
     * once a response with items has been handled.
     */
    protected void updateItem() {
        followDomain.items.clear();
        followDomain.items.addAll(selectFollowItems);
        for (FollowItemDomain iterable_element : sysFollowItems) {
            if (iterable_element.delFindChosen) {
                followDomain.items.add(iterable_element);
            }
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Success requires errCode 0, apiStatus 0 and non-null data. A successful response with no
        // items dismisses the progress without building any rows.
        if (errCode == 0) {
            BaseDomain<FollowItemDomain> sysItemsResult = (BaseDomain<FollowItemDomain>) data;
            if (sysItemsResult.apiStatus == 0 && sysItemsResult.data != null) {
                if (sysItemsResult.data.items != null && sysItemsResult.data.items.size() > 0) {

                    sysFollowItems = sysItemsResult.data.items;

                    List<FollowItemDomain> delTempList = new ArrayList<>();
                    if(followDomain.items!=null){
                        // Matches by title. A default that matches takes the plan item's data and
                        // is marked chosen, and the plan item is queued for removal. If two plan
                        // items share a default's title, the default takes data from each in turn
                        // and both are removed.
                        for (FollowItemDomain sysDomain : sysFollowItems) {
                            for (FollowItemDomain selectDomain : followDomain.items) {
                                if(selectDomain.title.equals(sysDomain.title)){
                                    sysDomain.setAllData(selectDomain);
                                    sysDomain.delFindChosen=true;
                                    delTempList.add(selectDomain);
                                }
                            }
                        }
                        // Removes the matched items after the loops finish, because removing from
                        // followDomain.items while iterating it with for-each would throw
                        // ConcurrentModificationException.
                        followDomain.items.removeAll(delTempList);
                    }else{
                        // A plan with no item list gets an empty one, so updateItem's clear and
                        // addAll can run on it.
                        followDomain.items = new ArrayList<>();
                    }

                    selectFollowItems = new ArrayList<>();
                    selectFollowItems.addAll(followDomain.items);
                    updateItem();
                    setUI();
                }
                setProgerssDismiss();
            } else {
                setLoadProgerss(false);
            }
        } else {
            setLoadProgerss(false);
            // Transport or server errors are passed to MyViewTool.checkCentreError together with
            // the error code and data.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Requests the default items described by baseAction with what=0 and this activity as the
        // callback. The reply arrives in handleHttpResult, which does not check what.
        Http2Service.doNewHttp(FollowItemDomain.class, baseAction, null, this, 0);
    }
}

/*
 * Shows the user's groups as a single list page. initUI sets the title, turns off pull-up loading
 * and starts the first load. refreshData takes the result, replaces baselist and rebinds both the
 * adapter and the row click handler. getViewCallBack draws each row with an avatar layout of one
 * to five pictures chosen by the size of headerList, a dissolved marker driven by status, and a
 * section header shown only where groupType differs from the row above. Tapping an active group
 * opens its group chat, while tapping a dissolved group opens GroupDetailActivity for a result.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.msg.GroupListDomain;
import com.torsavel.postop.doctor.android.domain.msg.GroupListItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;
import com.tencent.TIMConversationType;

import java.util.ArrayList;

/**
 * 群组列表
 */
public class MyGroupActivity extends BaseHttpToDataList<GroupListDomain, GroupListItemDomain> {

    @ViewInject(R.id.ll_empty)
    View ll_empty;

    @Override
    protected void initUI() {
        super.initUI();
        // loadMoreData is empty, so the whole list comes from one response and pull-up paging is
        // switched off.
        closePullUpRefresh();
        initTitle();
        loadInitData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh runs the same initial load again, so the list is rebuilt from scratch rather
        // than appended to.
        loadInitData();
    }

    private void initTitle() {
        String titleContent = "群组";
        MyViewTool.setTitileInfo(this, titleContent, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_third_title);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Only failures are reported here; the dialog is dismissed and the base handling runs for
        // both success and failure.
        if (errCode != 0) {
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        DismissDialog();
        super.handleHttpResult(errCode, what, data);
    }

    @Override
    protected void refreshData(BaseDomain<GroupListDomain> baseDomain) {
        // The list is replaced wholesale; if the response holds no list, baselist becomes null
        // until setAdapter swaps in an empty list.
        baselist = baseDomain.data.list;
        setAdapter(false);
        // The listener is attached again on every refresh and reads baselist at click time, so a
        // tap always maps to the current data.
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupListItemDomain domain = baselist.get(position);
                // Any status other than 0 takes the dissolved branch, which matches the marker
                // logic in getViewCallBack.
                if (domain.status == 0) {
                    //未解散
                    ChatActivity.navToChat(ct, domain.groupId, TIMConversationType.Group, domain.action);
                } else {
                    //已解散
                    Intent in = new Intent(ct, GroupDetailActivity.class);
                    in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain.action);
                    // onActivityResult only forwards to super, so coming back from the detail
                    // screen does not reload this list.
                    IntentTool.startActivityForResult(MyGroupActivity.this, in, REQUESTCODE_GROUPSETTINGS);
                }
            }
        });
    }

    @Override
    protected void loadMoreData(BaseDomain<GroupListDomain> baseDomain) {
    }

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view that carries no holder tag is inflated again instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            // The item is inflated with a null parent, so the layout_* attributes on the item's
            // root are not applied.
            convertView = inflater.inflate(R.layout.item_msg_group, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupListItemDomain domain = baselist.get(position);
        // All avatar containers are hidden first because a recycled row may still show the layout
        // of a group with a different member count.
        holder.iv_round_head.setVisibility(View.GONE);
        holder.include_two.setVisibility(View.GONE);
        holder.include_three.setVisibility(View.GONE);
        holder.include_four.setVisibility(View.GONE);
        holder.include_five.setVisibility(View.GONE);
        // A null or empty header list falls back to the single default doctor icon.
        if (domain.headerList == null || domain.headerList.size() <= 0) {
            holder.iv_round_head.setVisibility(View.VISIBLE);
            holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
        } else {
            if (domain.headerList.size()==1) {
                finalBitmap.display(holder.iv_round_head, domain.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.iv_round_head.setVisibility(View.VISIBLE);
            } else if (domain.headerList.size()==2) {
                finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_one), domain.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_two), domain.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.include_two.setVisibility(View.VISIBLE);
            } else if (domain.headerList.size()==3) {
                finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_one), domain.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_two), domain.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_three), domain.headerList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.include_three.setVisibility(View.VISIBLE);
            } else if (domain.headerList.size()==4) {
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_one), domain.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_two), domain.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_three), domain.headerList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_four), domain.headerList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.include_four.setVisibility(View.VISIBLE);
            } else if (domain.headerList.size()>4) {
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_one), domain.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_two), domain.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_three), domain.headerList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_four), domain.headerList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_five), domain.headerList.get(4), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                holder.include_five.setVisibility(View.VISIBLE);
            }
        }
        holder.tv_name.setText(domain.groupName);
        // Both the close text and the close icon follow status, so a dissolved group shows both
        // and an active group shows neither.
        if (domain.status == 0) {
            holder.tv_close.setVisibility(View.GONE);
            holder.iv_close.setVisibility(View.GONE);
        } else {
            holder.iv_close.setVisibility(View.VISIBLE);
            holder.tv_close.setVisibility(View.VISIBLE);
        }
        // A header shows where the type changes; for groupTypes [0, 0, 4] the rows at positions 0
        // and 2 get headers and position 1 gets none.
        String titleName = "";
        if (position == 0) {
            titleName = getItemTitle(domain, titleName);
        } else {
            // This assumes the list arrives sorted by groupType; if the types were mixed, the same
            // header would appear more than once.
            if (domain.groupType != baselist.get(position - 1).groupType) {
                titleName = getItemTitle(domain, titleName);
            }
        }
        if (TextUtils.isEmpty(titleName)) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(titleName);
        }
        return convertView;
    }

    /**
     * Any groupType other than 0 or 4 returns the passed-in titleName unchanged; callers pass an
     * empty string, so such rows show no header.
     */
    private String getItemTitle(GroupListItemDomain domain, String titleName) {
        switch (domain.groupType) {
            case 0://IM群组-病友群
                titleName = "患者群";
                break;
            case 4://IM群组-工作组
                titleName = "工作组";
                break;
        }
        return titleName;
    }

    /**
     * The fields are filled by ViewUtils.inject from the ids in item_msg_group. The five avatar
     * containers are matched by id, and their inner images are looked up again on each bind.
     */
    class ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.iv_round_head)
        CircleImageView iv_round_head;
        @ViewInject(R.id.include_two)
        View include_two;
        @ViewInject(R.id.include_three)
        View include_three;
        @ViewInject(R.id.include_four)
        View include_four;
        @ViewInject(R.id.include_five)
        View include_five;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_close)
        TextView tv_close;
        @ViewInject(R.id.iv_close)
        ImageView iv_close;
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * This is the request code for opening the detail screen of a dissolved group.
     */
    public final int REQUESTCODE_GROUPSETTINGS = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        if (baselist == null) {
            baselist = new ArrayList<>();
        }
        if (baselist.size() == 0) {
            showEmptyMessage("暂无群组");
        } else {
            hideEmptyMessage();
        }
        setDataChanged();
    }
}

/*
 * Binds notice items to list rows that show a time, a title and an unread dot. getView reuses
 * recycled rows through a tagged ViewHolder whose fields are filled by xUtils injection. Each bind
 * installs a click handler that marks the item read, hides the dot, opens the item's action and
 * posts a refresh event keyed for the system notice count. Because the list is held by reference,
 * read flags set on click survive later binds.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.domain.NoticeListDomain;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context ct;
    private List<NoticeListDomain> list;
    private BitmapUtils finalBitmap;

    public NoticeAdapter(Context ct, List<NoticeListDomain> list) {
        this.ct = ct;
        this.list = list;
        this.finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.icon_doctor);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Only swaps the backing list and does not call notifyDataSetChanged, so the caller must do
     * that for the rows to redraw.
     */
    public void setList(List<NoticeListDomain> list) {
        this.list = list;
    }

    @Override
    public NoticeListDomain getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NoticeListDomain domain = list.get(position);
        ViewHolder viewHolder;
        // A recycled view with no holder tag is treated like a missing one and is replaced by a
        // freshly inflated row.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_system_notice, null);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_time.setText(domain.eventTimeDisplay);
        final View view_red_point=viewHolder.view_red_point;
        // The dot's visibility is set in both branches because a recycled row may still show the
        // state of an earlier item.
        if(domain.isRead) {

            view_red_point.setVisibility(View.GONE);
        }
        else{
            view_red_point.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_name.setText(domain.title);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Rows with no action ignore the click and stay unread.
               if(domain.action!=null){
                   domain.isRead=true;
                   view_red_point.setVisibility(View.GONE);
                   RelUtil.goActivityByAction(ct,domain.action);
                   EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment_sysnoticecount");
               }
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_time)
        TextView tv_time;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_msg_num)
        TextView tv_msg_num;
        @ViewInject(R.id.ll_parent)
        View ll_parent;
        @ViewInject(R.id.view_red_point)
        View view_red_point;
    }
}

/*
 * Binds conversation items to list rows. Each row shows a name, a secondary line, the last message
 * summary, an unread badge, the last message time and an avatar area. getView either inflates the
 * row layout or reuses a recycled view through its tagged ViewHolder. It then hides every avatar
 * variant and shows either a fixed icon for three special identifiers or, through
 * setMultiHeaderImage, one to five member avatars loaded by a shared bitmap loader. The current
 * row and its holder sit in instance fields, so setMultiHeaderImage is only meaningful inside
 * getView, after viewHolder has been set.
 */
package com.torsavel.postop.doctor.android.txim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.txim.model.Conversation;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.doctor.android.txim.utils.FinalBitmapUtil;
import com.torsavel.postop.doctor.android.txim.utils.TimeUtil;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<ConversationDomain> {

    /**
     * Layout id received as textViewResourceId; getView inflates it as the whole row rather than
     * treating it as a text view id.
     */
    private int resource;
    /**
     * Holder of the row currently being bound. It is shared with setMultiHeaderImage instead of
     * being passed as an argument, so it is only valid during a getView call.
     */
    private ViewHolder viewHolder;
    /**
     * Row view built or reused by the current getView call; it is what getView returns.
     */
    private View view;
    /**
     * Image loader taken once from FinalBitmapUtil and reused for every avatar in every row.
     */
    private BitmapUtils finalBitmap;

    public ConversationAdapter(Context context, int textViewResourceId,
                               List<ConversationDomain> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;
        finalBitmap = FinalBitmapUtil.getInstance().getFinalIMBitmap();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without a tag has no holder to reuse, so it is handled like a missing
        // view and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.rl_other_header = (RelativeLayout) view.findViewById(R.id.rl_other_header);
            viewHolder.iv_other_img = (ImageView) view.findViewById(R.id.iv_other_img);
            viewHolder.iv_round_head = (CircleImageView) view.findViewById(R.id.iv_round_head);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

            viewHolder.view_red_point = view.findViewById(R.id.view_red_point);

            viewHolder.include_two = view.findViewById(R.id.include_two);
            viewHolder.include_three = view.findViewById(R.id.include_three);
            viewHolder.include_four = view.findViewById(R.id.include_four);
            viewHolder.include_five = view.findViewById(R.id.include_five);

            viewHolder.ll_parent = view.findViewById(R.id.ll_parent);


            // Tagging the row with its holder lets later recycled uses skip all the findViewById
            // lookups above.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // getItem returns a ConversationDomain, which is used here through its Conversation type.
        Conversation conversation = getItem(position);
        //更换背景
        if (conversation.order > 0) {
            // Any positive order gets the gray selector; for example order 1 is gray, while 0 or a
            // negative order gets the plain selector below.
            viewHolder.ll_parent.setBackgroundResource(R.drawable.list_item_selector_gray_xml);

        } else {
            viewHolder.ll_parent.setBackgroundResource(R.drawable.list_item_selector_xml);
        }

        // Rows are recycled, so every avatar container is hidden and the name color is reset
        // first. Each branch below then shows only the variant this item needs; without this, a
        // reused row could keep a previous item's avatars.
        viewHolder.iv_round_head.setVisibility(View.GONE);
        viewHolder.include_two.setVisibility(View.GONE);
        viewHolder.include_three.setVisibility(View.GONE);
        viewHolder.include_four.setVisibility(View.GONE);
        viewHolder.include_five.setVisibility(View.GONE);
        viewHolder.rl_other_header.setVisibility(View.GONE);
        viewHolder.tv_name.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_doctor_main_blue));
        // The three special identifiers show a fixed icon and keep the blue name color. Every
        // other conversation gets the grey name color and member avatars.
        if ("workspace".equals(conversation.getIdentify())) {
            viewHolder.rl_other_header.setVisibility(View.VISIBLE);
            viewHolder.iv_other_img.setImageResource(R.drawable.message_icon_workgroup);

        } else if ("sys_info".equals(conversation.getIdentify())) {
            viewHolder.rl_other_header.setVisibility(View.VISIBLE);
            viewHolder.iv_other_img.setImageResource(R.drawable.message_icon_sys_notice);
        } else if ("workgroup_info".equals(conversation.getIdentify())) {//工作组公告
            viewHolder.rl_other_header.setVisibility(View.VISIBLE);
            viewHolder.iv_other_img.setImageResource(R.drawable.message_icon_workgroup_notice);
        } else {
            viewHolder.tv_name.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_text_grey_3));
            setMultiHeaderImage(conversation);
        }

        // Name and secondary text come from groupName and groupNameInfo for every item, special
        // ones included.
        viewHolder.tv_name.setText(conversation.groupName);
        viewHolder.tv_num.setText(conversation.groupNameInfo);

        //设置最后显示的内容
        if (TextUtils.isEmpty(conversation.getLastMessageSummary())) {
            // TextUtils.isEmpty is true for null as well as for an empty summary, and both show
            // this placeholder.
            viewHolder.tv_content.setText("[暂无消息]");
        } else {
            viewHolder.tv_content.setText(conversation
                    .getLastMessageSummary());
        }
        //未读消息
        long unReadNum = conversation.getUnreadNum();
        String unReadString;
        // Counts above 99 become a fixed dot string; for example, 120 shows the dots and 99 shows
        // "99".
        if (unReadNum > 99) {
            unReadString = "···";
        } else {
            unReadString = unReadNum + "";
        }
        // The badge text is still set for a zero or negative count, but the badge is hidden, so
        // "0" never shows.
        if (unReadNum <= 0) {
            viewHolder.tv_msg_num.setVisibility(View.GONE);
        } else {
            viewHolder.tv_msg_num.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_msg_num.setText(unReadString);

        //最后一次更新的时间
        if (conversation.getLastMessageTime() > 0) {
            viewHolder.tv_time.setText(TimeUtil.getTimeStr(conversation
                    .getLastMessageTime()));
        } else {
            viewHolder.tv_time.setText("");
        }


        return view;
    }

    /**
     * 设置多个头像的图片列表
     *
     * @param conversation
     */
    private void setMultiHeaderImage(Conversation conversation) {
        // Works on the row in the viewHolder field that getView has just set. The list size
        // chooses the layout: 1 uses the single round head, and 2, 3 and 4 use the matching
        // include with one image per entry. Above 4, the five-image include shows only the first
        // five entries, so a list of 7 displays entries 0 to 4.
        if (conversation.headerList != null && conversation.headerList.size() > 0) {
            if (conversation.headerList.size() == 1) {
                finalBitmap.display(viewHolder.iv_round_head, conversation.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                viewHolder.iv_round_head.setVisibility(View.VISIBLE);
            } else if (conversation.headerList.size() == 2) {
                // findViewById is called on the include view, so the shared ids such as
                // iv_round_head_one resolve to this include's own images and not to those of
                // another variant.
                finalBitmap.display(viewHolder.include_two.findViewById(R.id.iv_round_head_one), conversation.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_two.findViewById(R.id.iv_round_head_two), conversation.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                viewHolder.include_two.setVisibility(View.VISIBLE);
            } else if (conversation.headerList.size() == 3) {
                finalBitmap.display(viewHolder.include_three.findViewById(R.id.iv_round_head_one), conversation.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_three.findViewById(R.id.iv_round_head_two), conversation.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_three.findViewById(R.id.iv_round_head_three), conversation.headerList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                viewHolder.include_three.setVisibility(View.VISIBLE);
            } else if (conversation.headerList.size() == 4) {
                finalBitmap.display(viewHolder.include_four.findViewById(R.id.iv_round_head_one), conversation.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_four.findViewById(R.id.iv_round_head_two), conversation.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_four.findViewById(R.id.iv_round_head_three), conversation.headerList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_four.findViewById(R.id.iv_round_head_four), conversation.headerList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                viewHolder.include_four.setVisibility(View.VISIBLE);
            } else if (conversation.headerList.size() > 4) {
                finalBitmap.display(viewHolder.include_five.findViewById(R.id.iv_round_head_one), conversation.headerList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_five.findViewById(R.id.iv_round_head_two), conversation.headerList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_five.findViewById(R.id.iv_round_head_three), conversation.headerList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_five.findViewById(R.id.iv_round_head_four), conversation.headerList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                finalBitmap.display(viewHolder.include_five.findViewById(R.id.iv_round_head_five), conversation.headerList.get(4), new MyBitmapCallBack(R.drawable.icon_doctor_head));
                viewHolder.include_five.setVisibility(View.VISIBLE);
            }

        } else {//显示默认图片
            // Null and empty header lists both reach this branch and show the default doctor image
            // without any download.
            viewHolder.iv_round_head.setVisibility(View.VISIBLE);
            viewHolder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
        }
    }


    /**
     * Per-row cache of child views, stored as the row's tag. include_two to include_five are the
     * containers for two, three, four, and five or more avatars.
     */
    public class ViewHolder {
        public TextView tv_name;
        public View view_red_point;
        public RelativeLayout rl_other_header;
        public CircleImageView iv_round_head;
        public ImageView iv_other_img;
        public TextView tv_content;
        public TextView tv_msg_num;
        public TextView tv_num;
        public TextView tv_time;
        public View ll_parent;
        public TextView unread;
        public View include_two;
        public View include_three;
        public View include_four;
        public View include_five;


    }


}

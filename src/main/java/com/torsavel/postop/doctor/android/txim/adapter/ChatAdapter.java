/*
 * Feeds MessageIm items to a chat list view, inflating one row layout and caching its child views
 * in a ViewHolder kept as the row's tag. Each getView call hands the shared presenter to the
 * message and then lets the message fill the holder itself, so the adapter contains no drawing
 * logic for any message type. The presenter given at construction is the same object for every
 * row.
 */
package com.torsavel.postop.doctor.android.txim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.txim.model.MessageIm;
import com.torsavel.tx.imlib.presenter.ChatNewPersenter;

import java.util.List;

/**
 * 聊天界面的消息列表；每条消息自己画气泡（MessageIm.showMessage）
 */
public class ChatAdapter extends ArrayAdapter<MessageIm> {

    /**
     * Layout id inflated for each row that cannot reuse a recycled view.
     */
    private int resourceId;
    private ChatNewPersenter presenter;

    /**
     * @param resource 一行的布局，须含 ViewHolder 里的各个 id
     */
    public ChatAdapter(Context context, int resource, List<MessageIm> objects, ChatNewPersenter presenter) {
        super(context, resource, objects);
        resourceId = resource;
        this.presenter = presenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled view is reused only when its tag is a ViewHolder; any other tag falls through
        // to a fresh inflation, so the cast on the next lines is always valid.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // The holder is built once per inflated view, every id lookup happens here, and setTag
            // below stores it so later reuse skips findViewById entirely.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.sending = view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.tv_notice = (TextView) view.findViewById(R.id.tv_notice);
            viewHolder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            view.setTag(viewHolder);
        }
        MessageIm data = getItem(position);
        // 发送者资料写入消息，再画气泡
        data.setPresenter(presenter);
        // The message type decides which of the holder's views it shows and fills, so every field
        // in ViewHolder must exist in the row layout for those calls to work.
        data.showMessage(viewHolder, getContext());
        return view;
    }

    /**
     * 一行的各个视图，由各消息类型填写
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public View sending;
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public TextView tv_notice;
        public TextView tv_tag;
    }
}

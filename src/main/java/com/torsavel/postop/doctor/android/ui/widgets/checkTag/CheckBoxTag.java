/*
 * Builds a tag view from code: a CheckBox that fills the layout with its check mark hidden, plus a
 * small close icon pinned over its right edge and hidden at first. Taps on the tag reach the
 * registered ICheckBoxTagEvent as event type 0, and taps on the icon as type 1. The data object
 * supplies the label text and becomes the tag of both this layout and the CheckBox.
 * setCheckBoxData must run before setBtnCloseVisible, which reads that data.
 */
package com.torsavel.postop.doctor.android.ui.widgets.checkTag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.tool.ViewTool;

/**
 * 类说明 自定义标签类
 */
public class CheckBoxTag extends RelativeLayout
{
    CheckBox cb;
    Context ct;
    ImageView iv_close;
    ICheckBoxTagEvent checkBoxTagEvent;
    /**
     * Null until setCheckBoxData is called.
     */
    Object data;

    public void setICheckBoxTagEvent(ICheckBoxTagEvent cbEvent) {
        this.checkBoxTagEvent = cbEvent;
    }

    public CheckBoxTag(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.ct = context;
        init();
    }

    public CheckBoxTag(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.ct = context;
        init();
    }

    public CheckBoxTag(Context context)
    {
        super(context);
        this.ct = context;
        init();
    }

    /**
     * Order matters here: initCheckBox assigns the id that LayoutView uses to align the close
     * icon, and both views must exist before LayoutView adds them.
     */
    void init()
    {
        initCheckBox();
        initImageView();
        LayoutView();
    }

    public CheckBox getCheckBox()
    {
        return cb;
    }

    /**
     * 模拟RelativeLayout布局
     */
    void LayoutView()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This pushes the CheckBox 10 dp down while the icon stays at the top, so the 20 dp icon
        // overlaps the CheckBox's top edge by half its height.
        params.topMargin = ViewTool.dip2px(ct, 10f);
        addView(cb, params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewTool.dip2px(ct, 20), ViewTool.dip2px(ct, 20));
        params1.addRule(ALIGN_RIGHT, cb.getId());
        // ALIGN_RIGHT lines up the icon's right edge with the CheckBox's, and the negative 10 dp
        // margin then moves the icon out by half of its 20 dp width.
        params1.rightMargin = -ViewTool.dip2px(ct, 10f);
        addView(iv_close, params1);
    }

    @SuppressLint("NewApi")
    void initCheckBox()
    {
        cb = new CheckBox(ct);
        // A fixed id, so that the ALIGN_RIGHT rule in LayoutView can refer to this view.
        cb.setId(123);
        cb.setChecked(false);
        cb.setEnabled(true);
        // Not clickable, so taps fall through to this layout's click listener below and do not
        // toggle the checked state.
        cb.setClickable(false);
        cb.setPadding(5, 2, 5, 2);
        cb.setTextColor(Color.BLACK);

        cb.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // A transparent button drawable hides the check mark, leaving only the text and the
        // background.
        cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

        cb.setBackgroundResource(R.drawable.cb_patient_base_type_xml);
        this.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Event type 0 means the tag itself was tapped, and v is this layout.
                if (checkBoxTagEvent != null) checkBoxTagEvent.callBackEvent(0, v);
            }
        });
    }

    public void setCheckBoxData(Object data)
    {
        this.data = data;
        // data must be non-null, because its toString() becomes the label.
        cb.setText(data.toString());
        cb.setTag(data);
        setTag(data);
    }

    public void setBtnCloseVisible(boolean visible)
    {
        // The "+新建标签" label never shows the close icon, whatever visible says; trim() makes
        // surrounding spaces in the label irrelevant.
        if (data.toString().trim().equals("+新建标签"))
        {
            iv_close.setVisibility(GONE);
        }
        else
        {
            if (visible)
            {
                iv_close.setVisibility(VISIBLE);
            }
            else
                iv_close.setVisibility(GONE);
        }
    }

    void initImageView()
    {
        iv_close = new ImageView(ct);
        // Stays hidden until setBtnCloseVisible(true) is called.
        iv_close.setVisibility(GONE);
        iv_close.setImageResource(R.drawable.ic_close);
        iv_close.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Event type 1 means the close icon was tapped, and v is the icon.
                if (checkBoxTagEvent != null) checkBoxTagEvent.callBackEvent(1, v);
            }
        });
    }
}

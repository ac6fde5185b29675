/*
 * Runs the knowledge-article search on top of a generic search activity, adding the first-screen
 * prompt, the empty-result text, list extraction and row binding. The first page of a response
 * replaces baselist and a later page fills baseMoreList; both keep nextAction for the next page.
 * Each row shows the guide name and its image or a default picture, and a tap opens the item's
 * action.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.ResultKnowledgeListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseSearchActivity;

public class KnowledgeSearchListActivityV2 extends
        BaseSearchActivity<ResultKnowledgeListDomain, KnowledgeDomain> {

    /**
     * Hides the prompt image when it exists; returns true only when the prompt text view is found
     * and filled.
     */
    @Override
    protected boolean setInitStatus() {
        tv_init = (TextView) findViewById(R.id.tv_init);
        iv_init = (ImageView) findViewById(R.id.iv_init);
        if (iv_init != null)
            iv_init.setVisibility(View.GONE);
        if (tv_init != null) {
            tv_init.setText("搜索您感兴趣的文章");
            return true;
        }
        return false;
    }

    @Override
    protected String getEmptyMessage() {
        return "没有搜索到结果";
    }

    /**
     * A first-page response replaces the main list; nextAction is kept for the next page request.
     */
    @Override
    protected void seLoadNewListAndNextAction(ResultKnowledgeListDomain data) {
        baselist = data.guideList;
        nextAction = data.nextAction;
    }

    /**
     * A later page goes to baseMoreList, while nextAction again moves on to the following page.
     */
    @Override
    protected void setLoadUpListAndNextAction(ResultKnowledgeListDomain data) {
        baseMoreList = data.guideList;
        nextAction = data.nextAction;
    }

    class ViewHolder {
        @ViewInject(R.id.iv_icon)
        ImageView iv_icon;
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.tv_subtitle)
        TextView tv_subtitle;
        @ViewInject(R.id.ll_item_list)
        View ll_item_list;
    }

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        final KnowledgeDomain domain = baselist.get(position);
        ViewHolder holder;
        // A recycled view with no tag has no holder, so it is inflated again instead of cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_knowledge_news, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // String concatenation shows a null name as the text "null" instead of failing.
        holder.tv_title.setText("" + domain.guideName);
        holder.tv_subtitle.setText("");
        // A default picture is set when there is no image source, so a recycled row does not keep
        // the previous row's picture.
        if (domain.image != null && !TextUtils.isEmpty(domain.image.src))
            finalBitmap.display(holder.iv_icon, domain.image.src);
        else
            holder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
        // Set on every bind so the listener captures this row's domain, not one from an earlier
        // use of the view.
        holder.ll_item_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelUtil.goActivityByAction(KnowledgeSearchListActivityV2.this, domain.action, 11);
            }
        });

        return convertView;
    }

}

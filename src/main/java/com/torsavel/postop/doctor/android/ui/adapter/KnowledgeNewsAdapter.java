/*
 * Fills a ListView of knowledge articles. Row views are reused through a tag-stored holder
 * injected by xUtils. An entry whose empty flag is set shows as a bare TextView. Other entries
 * show picture, title and optional subtitle. Tapping a row with a non-empty countUrl opens
 * WebDetailActivity with an ActionDomain extra and a ShareDomain extra, both built from the
 * article's title, countUrl and picture.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.knowledge.NewsDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

public class KnowledgeNewsAdapter extends BaseAdapter {
	private Context ct;
	private List<NewsDomain> list;
	private BitmapUtils finalBitmap;
	public KnowledgeNewsAdapter(Context ct, List<NewsDomain> list) {
		this.ct = ct;
		this.list = list;
		finalBitmap=BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_knowledge_defalut_image);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	public void setList(List<NewsDomain> list){
		this.list=list;
	}
	@Override
	public NewsDomain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry must be non-null because its empty flag is read below.
		final NewsDomain domain = list.get(position);
		ViewHolder holder=null;
		if (convertView!=null&&convertView.getTag()!=null){
			holder=(ViewHolder)convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_knowledge_news, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}
		// The placeholder TextView has no tag, so a later call inflates a new row instead of
		// reusing it.
		if (domain.empty){
				convertView = new TextView(ct);
		}else{
			//加载图片
			if (!TextUtils.isEmpty(domain.pictureUrl)){
				// Placeholder image comes from the loader built in the constructor.
				finalBitmap.display(holder.iv_icon,domain.pictureUrl);
			}else{
				holder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
			}
			// Hidden first and shown only when a subtitle exists, which resets rows reused from an
			// entry that had one.
			holder.tv_subtitle.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(domain.subTitle)){
				holder.tv_subtitle.setText(domain.subTitle);
				holder.tv_subtitle.setVisibility(View.VISIBLE);
			}
			holder.tv_title.setText(domain.title);
			// The tag is always hidden on this path. Its text is still set from getCategory, which
			// gives null for unknown codes.
			holder.tv_news_tag.setVisibility(View.GONE);
			holder.tv_news_tag.setText(getCategory(domain.categoryCode));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// countUrl must be non-null. When it is empty the tap does nothing.
					if (!domain.countUrl.isEmpty()){
						ActionDomain action=new ActionDomain(domain.countUrl,domain.title,"术康知识");
						Intent in = new Intent(ct, WebDetailActivity.class);
						in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
						in.putExtra(CommUtil.EXTRA_SHARE_DOMAIN, new ShareDomain(
								domain.title, "术康知识", domain.countUrl,
								domain.pictureUrl));
						IntentTool.startActivity(ct, in);
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Maps "01", "02" and "03" to their labels. Any other code, including null, returns null, and
	 * the equals call on the literal does not throw on null.
	 */
	public String getCategory(String categoryCode){
		if ("01".equals(categoryCode)){
			//常见问题
			return "常见问题";
		}else if("02".equals(categoryCode)){
			//术前教育
			return "术前教育";
		}else if("03".equals(categoryCode)){
			//康复指导
			return "康复指导";
		}
		return null;
	}
	class ViewHolder{
		@ViewInject(R.id.iv_icon)
		ImageView iv_icon;
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_subtitle)
		TextView tv_subtitle;
		@ViewInject(R.id.iv_isrecommend)
		ImageView iv_isrecommend;
		@ViewInject(R.id.tv_news_tag)
		TextView tv_news_tag;
	}

}

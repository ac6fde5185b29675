/*
 * Shows the knowledge library as a list with pull-down refresh and paging. Three requests share
 * handleHttpResult and are told apart by their what code: 100 is the first load, shown with a
 * progress view; 101 is a refresh that replaces the list; 102 loads more items and appends them.
 * Each successful reply stores the server's nextAction, and loadMoreData stops paging when
 * nextAction is null instead of sending a request. setUI keeps a single adapter and swaps its
 * list, and tapping a row opens the screen that the item's action points to.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge.fragment;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.knowledge.ResultKnowledgeLibFragmentDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库页面
 */
public class KnowledgelibFragment extends BaseListFragment {
    private OnFragmentInteractionListener mListener;

    /**
     * Set by any reply to request 100 that arrives with errCode 0, whether or not the API call
     * succeeded. Its being non-null stops later visibility events from loading again.
     */
    private BaseDomain<ResultKnowledgeLibFragmentDomain> resultDomain;
    @Override
    protected boolean intentData() {
        return super.intentData();
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    public void onFragmentVisibleWithAction(ActionDomain action) {
        super.onFragmentVisibleWithAction(action);
        // The first load runs lazily, the first time the fragment becomes visible.
        if(resultDomain== null){
            loadInitData();
        }
    }

    @Override
    protected void loadMoreData() {
            // A null nextAction means the last reply had no further page.
            if(nextAction==null){
                hasMoreData(false);
            }else{
                Http2Service.doNewHttp(ResultKnowledgeLibFragmentDomain.class, nextAction,
                        null, KnowledgelibFragment.this, 102);
            }
    }

    @Override
    protected void loadNewData() {
      // A refresh restarts from baseAction, and its reply (101) replaces the list rather than
      // appending to it.
      resetLoadState();
      Http2Service.doNewHttp(ResultKnowledgeLibFragmentDomain.class, baseAction,
              null, KnowledgelibFragment.this, 101);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.fragment_knowledgelib,null);
        return viewRoot;
    }


    @Override
    protected void loadInitData() {
        // Only the first load shows the progress view; reply 100 either dismisses it or switches
        // it to the failed state.
        setLoadProgerss(true);
        Http2Service.doNewHttp(ResultKnowledgeLibFragmentDomain.class, baseAction,
                null, KnowledgelibFragment.this, 100);
    }

    private KnowledgeLibAdapter mAdapter;
    private List<KnowledgeDomain> baseList;
    private ActionDomain nextAction;

    @Override
    protected void setUI() {
        // The server's guideList can be null, so an empty list stands in for it, which keeps the
        // size check and the adapter working.
        if(baseList==null){
            baseList = new ArrayList<>();
        }
        if(mAdapter==null){
            mAdapter = new KnowledgeLibAdapter(baseList);
            actualListView.setAdapter(mAdapter);
        }else {
            mAdapter.setData(baseList);
        }

        if(baseList.size()==0){
            showEmptyMessage("暂无列表信息");
        }else{
            hideEmptyMessage();
        }
        // The listener is attached again on every setUI call and reads the current baseList at
        // click time.
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null entries are skipped, so tapping them does nothing.
                if(baseList.get(position)!=null){
                    RelUtil.goActivityByAction(getContext(),baseList.get(position).action);
                }
            }
        });
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case 100:
                    resultDomain = (BaseDomain<ResultKnowledgeLibFragmentDomain>)data;
                    if(resultDomain.apiStatus == 0 && resultDomain.data !=null){
                        setProgerssDismiss();
                        baseList = resultDomain.data.guideList;
                        nextAction = resultDomain.data.nextAction;
                        setUI();
                    }else{
                        setLoadProgerss(false);
                    }
                    break;
                case 101:
                    BaseDomain<ResultKnowledgeLibFragmentDomain> tempResultDomain = (BaseDomain<ResultKnowledgeLibFragmentDomain>)data;
                    if(tempResultDomain.apiStatus == 0 && tempResultDomain.data !=null){
                        baseList = tempResultDomain.data.guideList;
                        nextAction = tempResultDomain.data.nextAction;
                        setUI();
                    }else{
                        showTostError(tempResultDomain.info);
                    }
                    break;
                case 102:
                    BaseDomain<ResultKnowledgeLibFragmentDomain> tempResultUpDomain = (BaseDomain<ResultKnowledgeLibFragmentDomain>)data;
                    if(tempResultUpDomain.apiStatus == 0 && tempResultUpDomain.data !=null){
                        // An empty page ends paging and leaves nextAction unchanged.
                        if(tempResultUpDomain.data.guideList!=null && tempResultUpDomain.data.guideList.size()>0) {
                            // Items are appended into baseList itself, and setUI hands that same
                            // list back to the adapter, which calls notifyDataSetChanged.
                            baseList.addAll(tempResultUpDomain.data.guideList);
                            nextAction = tempResultUpDomain.data.nextAction;
                            setUI();
                        }else{
                            hasMoreData(false);
                        }
                    }else{
                        loadMoreError(true);
                        showTostError(tempResultUpDomain.info+"");
                    }
                    break;
            }
        } else {
            // On a request error, 100 shows the failed state, 102 marks load-more as failed, and
            // 101 shows only the message from checkCentreError.
            if(what == 100){
                setLoadProgerss(false);
            }else  if(102 == what){
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(getContext(), errCode, data);
        }
        // Every reply, successful or not, ends the dialog and the pull-refresh states.
        dismissDialog();
        onPullDownUpRefreshComplete();
    }

    class KnowledgeLibAdapter extends BaseAdapter {
        private List<KnowledgeDomain> mData;

        public KnowledgeLibAdapter(List<KnowledgeDomain> mData) {
            setData(mData);
        }

        /**
         * 设置数据
         *
         * @param data
         */
        public void setData(List<KnowledgeDomain> data) {
            // A null list becomes an empty one, so getCount and getItem always have a list to
            // read.
            mData = data;
            if (mData == null)
                mData = new ArrayList<KnowledgeDomain>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 maps to view type 1, and every other type maps to 0. Both values stay below
            // getViewTypeCount, which is 2.
            switch (mData.get(position).type) {
                case 1:
                    return 0;
                case 2:
                    return 1;
                default:
                    return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KnowledgeDomain item = mData.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_knowledge_lib, null);
                // Injection fills the holder's annotated views from the row, and the tag lets a
                // recycled row reuse the holder without looking the views up again.
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_content_title.setText(item.guideName);
            // The icon is set when the item has an image, and the default otherwise.
            if(item.image!=null) {
                finalBitmap.display(viewHolder.iv_icon, item.image.src);
            } else {
                // The default is set explicitly because a recycled row may still show the previous
                // item's image.
                viewHolder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.iv_icon)
            ImageView iv_icon;
            @ViewInject(R.id.tv_content_title)
            TextView tv_content_title;
            @ViewInject(R.id.ll_item_list)
            View ll_item_list;
            public ViewHolder() {
            }
        }
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}

/*
 * Feeds a RecyclerView with an optional search-history row followed by one row per knowledge
 * category. When the history array is non-empty it takes position 0, and every category position
 * is shifted by hasHistory(), which getItemViewType, onBindViewHolder and getItemCount all rely
 * on. Category rows hold a non-scrolling grid whose cells are built through an IAdapterView
 * callback, and long categories start collapsed behind an open control. Clearing history, picking
 * a history entry and picking a tag are all forwarded to the OnHistoryAndTagClickListener supplied
 * at construction.
 */
package com.torsavel.postop.doctor.android.ui.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeSearchCategoryDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.widgets.UnScrollGridViewWithAdapter;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.List;

public class KnowledgeHistoryAndTagSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private String[] mHistoryList;
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List<KnowledgeSearchCategoryDomain> mMainList;
    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_MAIN = 1;
    private OnHistoryAndTagClickListener mClickListener;

    public KnowledgeHistoryAndTagSearchAdapter(Context ct, String[] historyList, List<KnowledgeSearchCategoryDomain> mainList, OnHistoryAndTagClickListener listener) {
        this.mContext = ct;
        this.mHistoryList = historyList;
        this.mMainList = mainList;
        this.mClickListener = listener;
    }

    /**
     * A full refresh is needed because adding or removing history changes both the row count and
     * the type of position 0.
     */
    public void setHistoryData(String[] historyList){
        this.mHistoryList = historyList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 history entries and 3 categories, position 0 is the history row and
        // positions 1 to 3 are categories 0 to 2.
        if (position == 0 && hasHistory() == 1) {
            return TYPE_HISTORY;
        } else {
            return TYPE_MAIN;
        }
    }

    // 1 when a history row is shown at the top, 0 otherwise
    private int hasHistory(){
        return mHistoryList == null || mHistoryList.length <= 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Only the two types returned by getItemViewType reach this switch; the clean-history
        // listener is wired once here because it does not depend on the bound data.
        switch (viewType) {
            case TYPE_HISTORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_search_history, parent, false);
                HistoryViewHolder historyViewHolder = new HistoryViewHolder(view);
                historyViewHolder.tv_clean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onClickCleanHistory(v);
                    }
                });
                viewHolder = historyViewHolder;
                break;
            case TYPE_MAIN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_search_main, parent, false);
                final MainViewHolder mainViewHolder = new MainViewHolder(view);
                // Each grid cell reads its ActionDomain back from the grid's own adapter, so it
                // shows whatever list setList last gave that grid.
                mainViewHolder.gridView.setCallBackView(new IAdapterView() {
                    @Override
                    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
                        // Grid cells are recycled through a tag holding a GridViewHolder, as in a
                        // ListView adapter.
                        GridViewHolder viewHolder = null;
                        if( convertView == null){
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_search_main_griditem, null);
                            viewHolder = new GridViewHolder(convertView);
                            convertView.setTag(viewHolder);
                        }else{
                            viewHolder = (GridViewHolder)convertView.getTag();
                        }
                        final ActionDomain domain = (ActionDomain) mainViewHolder.gridView.getAdapter().getItem(position);
                        viewHolder.tv_name.setText(domain.text);
                        // The listener is reset on every call so a recycled cell reports its
                        // current action, not a previous one.
                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mClickListener.onClickTag(view, domain);
                            }
                        });
                        return convertView;
                    }
                });
                viewHolder = mainViewHolder;
                break;
        }
        return viewHolder;
    }

    /**
     * Clearing first keeps repeated binds from stacking duplicate entries; one inflated sub-row is
     * then added per history string, in array order.
     */
    private void addHistorys(HistoryViewHolder historyViewHolder){
        historyViewHolder.ll_history_content.removeAllViews();
        // Only reached when hasHistory() is 1, so mHistoryList is non-null here.
        for(final String history : mHistoryList){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_search_history_sub, null);
            TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
            tv_title.setText(history);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickHistoryItem(v, history);
                }
            });
            historyViewHolder.ll_history_content.addView(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            addHistorys(historyViewHolder);
        } else if (holder instanceof MainViewHolder) {
            final MainViewHolder mainViewHolder = (MainViewHolder) holder;
            // Expanding hides the control and loads the category's full action list into the grid,
            // using the position captured at bind time.
            mainViewHolder.tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainViewHolder.tv_open.setVisibility(View.GONE);
                    mainViewHolder.gridView.setList(mMainList.get(position-hasHistory()).guideActions);
                    mainViewHolder.gridView.setDataChanged();
                }
            });
            // position-hasHistory() turns the adapter position into a category index; for example,
            // position 3 with history shown reads category 2.
            mainViewHolder.tv_title.setText(mMainList.get(position-hasHistory()).title);

            // The row collapses and shows tv_open when the category has more than 6 actions.
            // subList(0, 5) shows indices 0–4, so 9 actions show 5.
            if (mMainList.get(position-hasHistory()).guideActions.size() > 6) {
                mainViewHolder.tv_open.setVisibility(View.VISIBLE);
                mainViewHolder.gridView.setList(mMainList.get(position-hasHistory()).guideActions.subList(0, 5));
                mainViewHolder.gridView.setDataChanged();
            }else{
                // Short categories hide tv_open and show the full list.
                mainViewHolder.tv_open.setVisibility(View.GONE);
                mainViewHolder.gridView.setList(mMainList.get(position-hasHistory()).guideActions);
                mainViewHolder.gridView.setDataChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        // One optional history row plus one row per category; for example, 4 history entries and 5
        // categories give 6 rows.
        return hasHistory() + mMainList.size();
    }

    /**
     * Holds the history header: a clean control and a container that addHistorys refills on each
     * bind.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private View mConvertView;
        public TextView tv_title;
        public TextView tv_clean;
        public LinearLayout ll_history_content;
        public HistoryViewHolder(View view) {
            super(view);
            mConvertView = view;
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_clean = (TextView) view.findViewById(R.id.tv_clean);
            ll_history_content = (LinearLayout) view.findViewById(R.id.ll_history_content);
        }

        public View getConvertView() {
            return mConvertView;
        }
    }

    /**
     * Holds a category title, its expand control and the grid of its actions.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        private View mConvertView;
        public TextView tv_title;
        public TextView tv_open;
        public UnScrollGridViewWithAdapter gridView;

        public MainViewHolder(View view) {
            super(view);
            mConvertView = view;
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_open = (TextView) view.findViewById(R.id.tv_open);
            gridView = (UnScrollGridViewWithAdapter) view.findViewById(R.id.gridView);
        }

        public View getConvertView() {
            return mConvertView;
        }
    }

    /**
     * Plain holder for a grid cell, stored in the cell view's tag.
     */
    class GridViewHolder{
        private View mConvertView;
        public TextView tv_name;
        public GridViewHolder(View view){
            mConvertView = view;
            tv_name = (TextView)view.findViewById(R.id.tv_name);
        }

        public View getConvertView(){
            return mConvertView;
        }
    }

    /**
     * Receives this adapter's three user actions; every click handler calls it directly, so the
     * listener passed to the constructor must be non-null.
     */
    public interface OnHistoryAndTagClickListener{
        public void onClickCleanHistory(View v);
        public void onClickHistoryItem(View v, String text);
        public void onClickTag(View v, ActionDomain domain);
    }
}

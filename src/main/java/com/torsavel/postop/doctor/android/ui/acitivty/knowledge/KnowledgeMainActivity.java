/*
 * Shows the knowledge home screen: it reads an ActionDomain from the intent, requests the page
 * with request code 100, and on success shows one list of favourite-guide items followed by
 * recommended-guide items. handleHttpResult stores the response in resultDomain, then calls
 * getActions and initListData, which read from it, and then setUI. setUI joins the two lists into
 * mAllList, binds the adapter and wires the click handlers. The adapter has two row layouts and
 * shows a section header only on the first row of each run of rows of one view type. setUI reads
 * mCollectionList, mRecommendList and articleAction, so getActions and initListData must run
 * before it.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.knowledge.ResultKnowledgeLibFragmentDomain;
import com.torsavel.postop.doctor.android.domain.http.service.knowledge.ResultKnowledgeMainDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeMainActivity extends BaseListFragmentActivity {

    @ViewInject(R.id.rl_knowledeg_lib)
    View rl_knowledeg_lib;
    @ViewInject(R.id.tv_knowledeg_lib)
    TextView tv_knowledeg_lib;
    // 跳转至知识库的链接
    private ActionDomain articleAction;
    @ViewInject(R.id.rl_create_knowledeg)
    View rl_create_knowledeg;
    @ViewInject(R.id.tv_create_knowledeg)
    TextView tv_create_knowledeg;

    /**
     * Last response to request 100, stored even when its apiStatus is not 0; getActions and
     * initListData both read its data, so it must be set and have non-null data before they run.
     */
    private BaseDomain<ResultKnowledgeMainDomain> resultDomain;
    /**
     * Favourite-guide items from the response, each tagged with type 1, or a single placeholder
     * row when the response has none.
     */
    private List<KnowledgeDomain> mCollectionList;
    /**
     * Recommended-guide items from the response, each tagged with type 2; these rows use the
     * adapter's second layout.
     */
    private List<KnowledgeDomain> mRecommendList;
    private KnowledgeMainAdapter adapter;
    /**
     * Rebuilt on every setUI call as the collection rows followed by the recommended rows;
     * list-item clicks index into it by position.
     */
    private List<KnowledgeDomain> mAllList;
    /**
     * Opened by the "more" label in the header of the recommended section.
     */
    private ActionDomain moreAction;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_knowledge_main);

    }

    /**
     * initTitle and both requests dereference baseAction, so the screen closes when the intent has
     * no action extra.
     */
    @Override
    protected boolean intentData() {
        baseAction = (ActionDomain) getIntent()
                .getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (baseAction == null) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * Pull-up loading is closed because loadMoreData does nothing; the first request starts as
     * soon as the UI is set up.
     */
    @Override
    protected void initUI() {
        super.initUI();
        closePullUpRefresh();
        initTitle();
        actualListView.setDivider(null);
        // A ColorDrawable made with no colour is transparent, so pressed rows show no highlight.
        actualListView.setSelector(new ColorDrawable());
        loadInitData();
    }


    private void initTitle() {
        MyViewTool.setTitileInfo(KnowledgeMainActivity.this, baseAction.text,null);
    }

    /**
     * Example: 1 favourite and 3 recommended items give mAllList positions 0 (collection) and 1 to
     * 3 (recommended). After initListData there is always at least one collection row, so on that
     * path the empty message is not shown.
     */
    @Override
    protected void setUI() {
        mAllList = new ArrayList<KnowledgeDomain>(mCollectionList);
        mAllList.addAll(mRecommendList);
        // 构造列表
        if (adapter == null) {
            adapter = new KnowledgeMainAdapter(mAllList);
            actualListView.setAdapter(adapter);
        } else {
            // The adapter keeps the list it is given, so each call hands over the newly built
            // mAllList.
            adapter.setData(mAllList);
        }
        if (mAllList.size() == 0) {
            showEmptyMessage("暂无列表信息");
        } else {
            hideEmptyMessage();
        }

        // 跳转至知识库
        tv_knowledeg_lib.setText(articleAction.text);
        // The listeners are set again on every setUI call; each one reads the field values current
        // at click time.
        rl_knowledeg_lib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelUtil.goActivityByAction(KnowledgeMainActivity.this, articleAction);
            }

        });

        // 创建知识点
        rl_create_knowledeg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentTool.startActivity(KnowledgeMainActivity.this, CreateKnowledgeActivity.class);
            }
        });

        // 内容跳转链接
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The placeholder row is not null either, so its action is passed to
                // goActivityByAction as well.
                if (mAllList.get(position) != null) {
                    RelUtil.goActivityByAction(KnowledgeMainActivity.this, mAllList.get(position).action);
                }

            }
        });
    }

    /**
     * Reads from resultDomain.data without a null check; the callers run it only after the
     * response has non-null data.
     */
    private void getActions() {
        articleAction = resultDomain.data.articleAction;
        moreAction = resultDomain.data.moreAction;
    }


    @Override
    protected void loadMoreData() {
    }

    /**
     * Calls the base refresh first, then requests the page again under request code 100.
     */
    @Override
    public void refresh() {
        super.refresh();
        loadInitData();
    }

    /**
     * Shows the loading state before the request; the result comes back to handleHttpResult with
     * what equal to 100.
     */
    @Override
    protected void loadInitData() {
        // 网络加载中
        setLoadProgerss(true);
        Http2Service.doNewHttp(ResultKnowledgeMainDomain.class, baseAction, null, this, 100);
    }

    /**
     * The pull-down path clears the load state but does not show the loading progress; it uses the
     * same request code 100.
     */
    @Override
    protected void loadNewData() {
        resetLoadState();
        Http2Service.doNewHttp(ResultKnowledgeMainDomain.class, baseAction, null, this, 100);
    }

    /**
     * errStatus 0 means the request itself succeeded; apiStatus 0 with non-null data means the
     * service accepted it.
     */
    @Override
    public void handleHttpResult(int errStatus, int what, Object data) {
        if (errStatus == 0) {
            BaseDomain<ResultKnowledgeLibFragmentDomain> tempResultDomain;
            switch (what) {
                case 100:
                    // Stored before the status check, so a rejected response still replaces
                    // resultDomain.
                    resultDomain = (BaseDomain<ResultKnowledgeMainDomain>) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        // 网络成功
                        setProgerssDismiss();
                        getActions();
                        initListData();
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    break;
                // On success it rebuilds the screen from the stored resultDomain; on failure it
                // shows this response's info message.
                case 101:
                    tempResultDomain = (BaseDomain<ResultKnowledgeLibFragmentDomain>) data;
                    if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
                        getActions();
                        initListData();
                        setUI();
                    } else {
                        showTostError(tempResultDomain.info);
                    }
                default:
                    break;
            }

        } else {
            // Only request 100 drives the page's loading state, so only its failure marks the load
            // as failed; every error goes to checkCentreError.
            if (what == 100) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errStatus, data);
        }
        // Runs after every result, success or failure, so the dialog and the pull-refresh
        // indicator never stay open.
        DismissDialog();
        onPullDownUpRefreshComplete();
    }

    /**
     * Null lists from the response become empty lists, so setUI's copy and addAll never get null.
     */
    private void initListData() {
        mCollectionList = resultDomain.data.favoriteGuideList;
        mRecommendList = resultDomain.data.recommendGuideList;
        if (mCollectionList == null) {
            mCollectionList = new ArrayList<KnowledgeDomain>();
        }
        if (mRecommendList == null) {
            mRecommendList = new ArrayList<KnowledgeDomain>();
        }
        // 1: 收藏, 2: 推荐
        for (KnowledgeDomain favorit : mCollectionList) {
            favorit.setTypeAndcategory(1, resultDomain.data.myCollectTitle);
        }
        for (KnowledgeDomain recommend : mRecommendList) {
            recommend.setTypeAndcategory(2, resultDomain.data.recommendTitle);
        }
        // With no favourites, one placeholder row carries the collection title and both hint
        // strings, so the section still shows a header and hint text.
        if (mCollectionList.size() == 0) {
            KnowledgeDomain emptyDomain = new KnowledgeDomain(0, resultDomain.data.myCollectTitle
                    , resultDomain.data.collectHints, resultDomain.data.collectSubHints);
            mCollectionList.add(emptyDomain);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    /**
     * Maps item type 2 to the recommended layout and every other type to the collection layout;
     * view holders are stored under their layout id.
     */
    class KnowledgeMainAdapter extends BaseAdapter {

        private List<KnowledgeDomain> mData;
        /**
         * Set at the start of each getView call and compared with the previous row's view type to
         * decide whether a header is drawn.
         */
        private int currentType;

        public KnowledgeMainAdapter(List<KnowledgeDomain> mData) {
            setData(mData);
        }

        public void setData(List<KnowledgeDomain> mData) {
            this.mData = mData;
            if (this.mData == null) {
                this.mData = new ArrayList<KnowledgeDomain>();
            }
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

        /**
         * Example: types [0, 2, 2] map to view types [0, 1, 1]; types 0 and 1 both map to 0.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            switch (mData.get(position).type) {
                case 2:
                    type = 1;
                    break;
                default:
                    type = 0;
                    break;
            }
            return type;
        }

        /**
         * Must match the range returned by getItemViewType (0 and 1), or ListView could hand back
         * a recycled row of the wrong layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KnowledgeDomain domain = mData.get(position);
            currentType = getItemViewType(position);
            if (currentType == 1) {
                ResentlyUpdateViewHolder resentLyHolder;
                // ListView recycles rows by view type, so a non-null convertView here came from
                // the same layout and has its holder under that tag key.
                if (convertView == null) {
                    resentLyHolder = new ResentlyUpdateViewHolder();
                    convertView = inflater.inflate(R.layout.item_knowledge_main, null);
                    ViewUtils.inject(resentLyHolder, convertView);
                    convertView.setTag(R.layout.item_knowledge_main, resentLyHolder);
                } else {
                    resentLyHolder = (ResentlyUpdateViewHolder) convertView.getTag(R.layout.item_knowledge_main);
                }
                resentLyHolder.rl_item_empty.setVisibility(View.GONE);
                resentLyHolder.ll_item_list.setVisibility(View.VISIBLE);
                // 判断上一个是否和当前类型相同
                if (position > 0 && getItemViewType(position - 1) == currentType) {
                    resentLyHolder.rl_title.setVisibility(View.GONE);
                } else {
                    resentLyHolder.tv_more.setVisibility(View.VISIBLE);
                    resentLyHolder.tv_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            RelUtil.goActivityByAction(KnowledgeMainActivity.this, moreAction);
                        }
                    });

                    resentLyHolder.rl_title.setVisibility(View.VISIBLE);
                    resentLyHolder.tv_title.setText(domain.categoryName);
                }
                resentLyHolder.tv_content_title.setText(domain.guideName);
                // The picture is loaded only when the item has an image.
                if (domain.image != null)
                    finalBitmap.display(resentLyHolder.iv_icon, domain.image.src);

            } else {
                MyCollectionViewHolder myHolder;
                if (convertView == null) {
                    myHolder = new MyCollectionViewHolder();
                    convertView = inflater.inflate(R.layout.item_knowledge_main_collection, null);
                    ViewUtils.inject(myHolder, convertView);
                    convertView.setTag(R.layout.item_knowledge_main_collection, myHolder);
                } else {
                    myHolder = (MyCollectionViewHolder) convertView.getTag(R.layout.item_knowledge_main_collection);
                }
                // Collection rows never show the "more" label.
                myHolder.tv_more.setVisibility(View.GONE);
                // 判断上一个是否和当前类型相同
                if (position > 0 && getItemViewType(position - 1) == currentType) {
                    myHolder.rl_title.setVisibility(View.GONE);
                } else {
                    myHolder.rl_title.setVisibility(View.VISIBLE);
                    myHolder.tv_title.setText(domain.categoryName);
                }
                // Type 0 marks the placeholder row: it shows the hint block and hides the item
                // block.
                if (domain.type == 0) {
                    myHolder.rl_item_empty.setVisibility(View.VISIBLE);
                    myHolder.tv_empty_content.setText(domain.collectHints);
                    myHolder.tv_empty_sub.setText(domain.collectSubHints);
                    myHolder.ll_item_list.setVisibility(View.GONE);
                } else {
                    myHolder.rl_item_empty.setVisibility(View.GONE);
                    myHolder.ll_item_list.setVisibility(View.VISIBLE);
                    myHolder.tv_content_title.setText(domain.guideName);
                    if (domain.image != null)
                        finalBitmap.display(myHolder.iv_icon, domain.image.src);
                }
            }
            return convertView;
        }

        /**
         * Fields are filled by xUtils injection from the inflated layout by view id.
         */
        class ResentlyUpdateViewHolder {
            @ViewInject(R.id.rl_title)
            View rl_title;
            @ViewInject(R.id.ll_item_list)
            View ll_item_list;
            @ViewInject(R.id.rl_item_empty)
            View rl_item_empty;
            @ViewInject(R.id.tv_title)
            TextView tv_title;
            @ViewInject(R.id.tv_more)
            TextView tv_more;
            @ViewInject(R.id.tv_empty_content)
            TextView tv_empty_content;
            @ViewInject(R.id.tv_empty_sub)
            TextView tv_empty_sub;
            @ViewInject(R.id.iv_icon)
            ImageView iv_icon;
            @ViewInject(R.id.tv_content_title)
            TextView tv_content_title;
        }

        /**
         * Same view ids as the other holder, read from the collection layout.
         */
        class MyCollectionViewHolder {
            @ViewInject(R.id.rl_title)
            View rl_title;
            @ViewInject(R.id.ll_item_list)
            View ll_item_list;
            @ViewInject(R.id.rl_item_empty)
            View rl_item_empty;
            @ViewInject(R.id.tv_title)
            TextView tv_title;
            @ViewInject(R.id.tv_more)
            TextView tv_more;
            @ViewInject(R.id.tv_empty_content)
            TextView tv_empty_content;
            @ViewInject(R.id.tv_empty_sub)
            TextView tv_empty_sub;
            @ViewInject(R.id.iv_icon)
            ImageView iv_icon;
            @ViewInject(R.id.tv_content_title)
            TextView tv_content_title;
        }
    }
}

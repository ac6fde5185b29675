/*
 * Loads a patient-education library over HTTP and shows it as a tabbed ViewPager with one fragment
 * per collected entry, plus a hidden three-column drag grid for editing the collected and
 * uncollected lists. initUI only sends the request with code 100. handleHttpResult then stores the
 * response, copies out the actions and lists, and calls setUI to build the pager, tabs and grid.
 * The more button, the back arrow and the back key share the edit panel's visibility as their
 * open/closed state. Closing the panel or clicking a grid item goes through finishSelectTab, which
 * rebuilds the fragments, posts the new order if the adapter reports a change, and moves to a page
 * clamped to the list size.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.knowledge.ResultKnowledgeLibDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeTagDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.fragment.KnowledgelibFragment;
import com.torsavel.postop.doctor.android.ui.adapter.MyFragmentStatesPagerAdapter;
import com.torsavel.postop.doctor.android.ui.adapter.recycleradapter.SpaceItemDecoration;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.RecyclerDragListAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.IItemTouchChange;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnDragVHListener;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnStartDragSwipeListener;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.SimpleItemTouchHelperCallback;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 患教文库
 */

public class KnowledgeLibActivity extends BaseFragmentActivity implements OnStartDragSwipeListener{
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Search button. A click does nothing until searchAction has been filled in from the loaded
     * response.
     */
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    /**
     * Rotated to -135 degrees while the edit panel is open and back to 0 when it closes;
     * rotateImage fixes these resting angles.
     */
    @ViewInject(R.id.iv_more)
    ImageView iv_more;
    /**
     * Opens and closes the edit panel. While the grid is in drag-edit state it is hidden and
     * tv_edit_done is shown in its place, so exactly one of the two is visible at a time.
     */
    @ViewInject(R.id.rl_more)
    View rl_more;
    /**
     * Its visibility is the open/closed flag for the edit panel; the more button, item clicks and
     * the back handling all test it.
     */
    @ViewInject(R.id.rl_editmode_title)
    RelativeLayout rl_editmode_title;
    @ViewInject(R.id.tv_edit_done)
    TextView tv_edit_done;

    private MyFragmentStatesPagerAdapter mFragmentAdapter;
    private List<BaseFragment> fragments;
    private RecyclerDragListAdapter mAdapter;
    /**
     * The same instance goes to the pager adapter and the drag adapter. setFragment,
     * finishSelectTab and the tab listener read it by index after editing, so its order decides
     * both the tab order and the JSON that is posted.
     */
    private List<KnowledgeTagDomain> collectList;
    private List<KnowledgeTagDomain> unCollectList;
    private ItemTouchHelper mTouchHelper;
    /**
     * Assigned only by a successful code-100 response. initFragmentAndTabLayout reads
     * disLocationIndex from it, so setUI must not run before it is set.
     */
    private BaseDomain<ResultKnowledgeLibDomain> resultDomain;
    /**
     * Target of the reorder request; it and searchAction stay null until initActions runs.
     */
    private ActionDomain collectAction;
    private ActionDomain searchAction;
    @Override
    protected boolean intentData() {
        // baseAction is the request that loadInitData sends. Without the extra, the activity
        // finishes and returns false.
        baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if(baseAction == null){
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_knowledge_lib);
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "患教文库", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes an open edit panel first and finishes the activity only when no panel was
                // open, matching the back key.
                if(!pressedKeyCodeBack()) finish();
            }
        });
        iv_right.setImageResource(R.drawable.btn_icon_search_title_xml);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//进入搜索
                if(searchAction!=null){
                    RelUtil.goActivityByAction(KnowledgeLibActivity.this,searchAction);
                }
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    private void initFragmentAndTabLayout() {

        fragments = new ArrayList<>();
        // Null lists from the response become empty lists, giving zero tabs. These same instances
        // are later handed to the drag adapter.
        if(collectList == null) collectList = new ArrayList<>();
        if(unCollectList == null) unCollectList = new ArrayList<>();
        // One fragment per collected entry, each given that entry's loadingActionDto as its start
        // action.
        for(int i = 0;i < collectList.size();i++){
            KnowledgelibFragment myfragment = new KnowledgelibFragment();
            myfragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN,collectList.get(i).loadingActionDto);
            fragments.add(myfragment);
        }

        mFragmentAdapter = new MyFragmentStatesPagerAdapter(
                getSupportFragmentManager(),fragments, collectList);

        //ViewPager两侧各保留3页
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mFragmentAdapter);

        //TabLayout
        tabLayout.setupWithViewPager(viewPager);
        // Both selection and reselection go through setCurrentItemOverride, so tapping the current
        // tab again makes its fragment load again.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentItemOverride(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setCurrentItemOverride(tab.getPosition());
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //加载默认定位的fragment
        if(fragments.size() > resultDomain.data.disLocationIndex) {
            if(resultDomain.data.disLocationIndex == viewPager.getCurrentItem() && fragments.size()>0){
                fragments.get(resultDomain.data.disLocationIndex).onFragmentVisibleWithAction(collectList.get(resultDomain.data.disLocationIndex).loadingActionDto);
            }else {
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(resultDomain.data.disLocationIndex);
                    }
                }, 300);
            }
        }

    }

    //重置Fragment数据
    private void setFragment(int position) {
        // Throws away the old fragments and builds a fresh one for each entry in collectList's
        // current order, then hands the list to the adapter so the pages follow the new order.
        fragments.clear();
        for(int i = 0;i < collectList.size();i++){
            KnowledgelibFragment myfragment = new KnowledgelibFragment();
            myfragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN,collectList.get(i).loadingActionDto);
            fragments.add(myfragment);
        }
        mFragmentAdapter.setFragments(fragments);

    }

    /**启动RecyclerView替换动画
     * @param visibility RecyclerView.VISIBLE / RecyclerView.GONE
     * @param animRes R.anim....(推入和推出动画)
     */
    private void startRecyclerViewInOrOutAnim(int visibility,int animRes) {
        // Visibility is set before the animation so the view rests in the target state when the
        // animation ends; the animation is only visual.
        recycleView.setVisibility(visibility);
        Animation animation = AnimationUtils.loadAnimation(KnowledgeLibActivity.this,animRes);
        recycleView.setAnimation(animation);
        recycleView.startAnimation(animation);
    }
    /**启动标题行替换动画
     * @param visibility View.VISIBLE / View.GONE
     * @param animRes R.anim....(推入和推出动画)
     */
    private void startTitleInOrOutAnim(int visibility,int animRes){
        rl_editmode_title.setVisibility(visibility);
        Animation animation = AnimationUtils.loadAnimation(KnowledgeLibActivity.this,animRes);
        rl_editmode_title.setAnimation(animation);
        rl_editmode_title.startAnimation(animation);
    }
    @Override
    protected void loadInitData() {
        // Shows the loading state; the reply comes back to handleHttpResult under code 100.
        setLoadProgerss(true);
        Http2Service.doNewHttp(ResultKnowledgeLibDomain.class, baseAction, null, KnowledgeLibActivity.this, 100);
    }

    @Override
    protected void setUI() {
        initFragmentAndTabLayout();
        // Gets the same list instances and this activity as the drag-start listener, so a drag
        // requested by a holder reaches onStartDrag.
        mAdapter = new RecyclerDragListAdapter(KnowledgeLibActivity.this, collectList, unCollectList, this);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(new IItemTouchChange() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Tells the holder when a drag or swipe begins (any non-idle state); clearView
                // tells it when the gesture ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder instanceof OnDragVHListener) {
                        OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
                        itemViewHolder.onItemSelected();
                    }
                }
            }
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof OnDragVHListener) {
                    OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
                    itemViewHolder.onItemFinish();
                }
            }
        }, mAdapter);
        mTouchHelper = new ItemTouchHelper(callback);
        //自定义显示列表
         final GridLayoutManager manager = new GridLayoutManager(KnowledgeLibActivity.this,3);
        recycleView.setLayoutManager(manager);
        //类型0和2的条目占一列，其余条目占满一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mAdapter.getItemViewType(position);
                // With three columns, three normal items share a row, and any other view type,
                // such as a section row, spans all three.
                if(itemViewType == RecyclerDragListAdapter.TYPE_MY || itemViewType == RecyclerDragListAdapter.TYPE_OTHER){
                    return 1 ;
                }else {
                    return 3;
                }
            }
        });
        recycleView.addItemDecoration(new SpaceItemDecoration(ViewTool.dip2px(KnowledgeLibActivity.this, 5), 3));

        mTouchHelper.attachToRecyclerView(recycleView);
        recycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerDragListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A click while in drag-edit state first restores the more button. It then closes
                // the panel if it is open and moves to the clicked position through
                // finishSelectTab, which also saves any reorder.
                if(rl_more.getVisibility() == View.GONE){
                    rl_more.setVisibility(View.VISIBLE);
                    tv_edit_done.setVisibility(View.GONE);
                }
                if(rl_editmode_title.getVisibility() == View.VISIBLE) {
                    startTitleInOrOutAnim(View.GONE, R.anim.push_left_right);
                    startRecyclerViewInOrOutAnim(View.GONE, R.anim.push_bottom_top);
                    rotateImage(R.anim.rotate_knowledge_l_to_r_135);
                }
                finishSelectTab(position);
            }

            @Override
            public boolean onItemLongClick(View view,RecyclerView.ViewHolder holder,int position) {//出现右边'完成'按钮
                if(rl_more.getVisibility() == View.VISIBLE){
                    rl_more.setVisibility(View.GONE);
                    tv_edit_done.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the panel with push-in animations and turns the icon to -135, or closes it
                // with push-out animations. Closing saves any reorder and stays on the current
                // page.
                if(rl_editmode_title.getVisibility() == View.GONE) {
                    startTitleInOrOutAnim(View.VISIBLE,R.anim.push_right_left);
                    startRecyclerViewInOrOutAnim(View.VISIBLE,R.anim.push_top_bottom);
                    rotateImage(R.anim.rotate_knowledge_r_to_l_135);
                }else{
                    startTitleInOrOutAnim(View.GONE,R.anim.push_left_right);
                    startRecyclerViewInOrOutAnim(View.GONE,R.anim.push_bottom_top);
                    rotateImage(R.anim.rotate_knowledge_l_to_r_135);
                    finishSelectTab(viewPager.getCurrentItem());
                }
            }
        });
        tv_edit_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves drag-edit state but keeps the panel open; the adapter's cleanEditMode
                // resets the grid's items.
                if(rl_more.getVisibility() == View.GONE && tv_edit_done.getVisibility() == View.VISIBLE){
                    rl_more.setVisibility(View.VISIBLE);
                    tv_edit_done.setVisibility(View.GONE);
                }
                mAdapter.cleanEditMode(recycleView);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press, not auto-repeats, and consumes it when a panel was
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(pressedKeyCodeBack()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the panel was open. It ends drag-edit state if that is active, closes
     * the panel, resets the icon and applies any reorder through finishSelectTab.
     */
    private boolean pressedKeyCodeBack() {
        if(rl_editmode_title.getVisibility() == View.VISIBLE) {
            if(rl_more.getVisibility() == View.GONE && tv_edit_done.getVisibility() == View.VISIBLE ) {
                rl_more.setVisibility(View.VISIBLE);
                tv_edit_done.setVisibility(View.GONE);
                mAdapter.cleanEditMode(recycleView);
            }
            startTitleInOrOutAnim(View.GONE, R.anim.push_left_right);
            startRecyclerViewInOrOutAnim(View.GONE, R.anim.push_bottom_top);
            rotateImage(R.anim.rotate_knowledge_l_to_r_135);
            finishSelectTab(viewPager.getCurrentItem());
            return true;
        }
        return false;
    }


    //旋转iv_more，动画结束后固定最终角度
    private void rotateImage(final int rotateAnim) {

        // When the animation ends, its transform is cleared and setRotation holds the final angle:
        // 0 after the closing rotation, -135 after the opening one.
        Animation animation = AnimationUtils.loadAnimation(this, rotateAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {//动画开始
            }
            @Override
            public void onAnimationEnd(Animation animation) {//动画结束
                if(rotateAnim == R.anim.rotate_knowledge_l_to_r_135) {
                    iv_more.clearAnimation();
                    iv_more.invalidate();
                    iv_more.setRotation(0);
                }else if(rotateAnim == R.anim.rotate_knowledge_r_to_l_135) {
                    iv_more.clearAnimation();
                    iv_more.invalidate();
                    iv_more.setRotation(-135);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv_more.setAnimation(animation);
        iv_more.startAnimation(animation);
    }

    private void finishSelectTab(final int position) {
        // Acts only when the adapter reports a change. It rebuilds the fragments, then posts
        // collectList as JSON under "departments" to collectAction. The change flag is cleared
        // only when apiStatus is 0, so a failed save is sent again the next time the panel closes.
        if(mAdapter.isChanged()) {
            setFragment(position);

            LogHelper.d("LIST", GsonUtil.toJson(collectList));
            HashMap<String, String> params = new HashMap<>();
            params.put("departments", GsonUtil.toJson(collectList));
            //发送排序请求
            Http2Service.doNewHttp(HttpResultDomain.class, collectAction, params, new IDataCallBack() {
                @Override
                public void handleHttpResult(int errCode, int what, Object data) {
                    if (errCode == 0) {
                        HttpResultDomain temp = (HttpResultDomain) data;
                        if (temp.apiStatus == 0) {
                            showTost((HttpResultDomain) data);
                            mAdapter.releaseChangeFlag();
                        } else {
                            showTostError(((HttpResultDomain) data).info);
                        }
                    } else {
                        showTostError(((HttpResultDomain) data).info);
                    }
                }
            }, 0);
        }
        // Keeps the page in range. With 4 collected entries, a position of 6 lands on page 3. When
        // position is not past the current page, the current page is tested instead: current 5
        // with 3 entries gives page 2, and current 1 with position 0 gives page 0.
        if(position <= viewPager.getCurrentItem()){
            if(viewPager.getCurrentItem()>=collectList.size()){
                viewPager.setCurrentItem((collectList.size()-1));
            }else{
                viewPager.setCurrentItem(position);
            }
        }else{
            if(position>=collectList.size()){
                viewPager.setCurrentItem((collectList.size()-1));
            }else{
                viewPager.setCurrentItem(position);
            }
        }
    }

    private void setCurrentItemOverride(int position) {
        // fragments and collectList are read at the same index, so they must stay the same length;
        // both setFragment and initFragmentAndTabLayout build one fragment per entry.
        viewPager.setCurrentItem(position);
        fragments.get(position).onFragmentVisibleWithAction(collectList.get(position).loadingActionDto);
    }

    @Override
    protected void jpushCallBack(Object data, int what) {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // On a successful load, the actions and lists are copied before setUI because setUI reads
        // them. A bad status or null data shows the failed-load state. DismissDialog runs on every
        // path.
        if (errCode == 0) {
            switch (what) {
                case 100:
                    resultDomain = (BaseDomain<ResultKnowledgeLibDomain>) data;
                    if (resultDomain.apiStatus != 0 || resultDomain.data == null) {
                        setLoadProgerss(false);
                    } else {
                        setProgerssDismiss();
                        initActions();
                        initListData();
                        setUI();
                    }
                break;
                default:
                    break;
            }
        } else {
            if (what == 100) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        DismissDialog();
    }

    private void initActions() {
        collectAction = resultDomain.data.collectAction;
        searchAction = resultDomain.data.searchAction;
    }

    private void initListData() {
        // Taken from the response as is and possibly null; initFragmentAndTabLayout substitutes
        // empty lists.
        collectList = resultDomain.data.collects;
        unCollectList = resultDomain.data.unCollects;
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Valid only after setUI has created mTouchHelper.
        mTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStartSwipe(RecyclerView.ViewHolder viewHolder) {

    }
}

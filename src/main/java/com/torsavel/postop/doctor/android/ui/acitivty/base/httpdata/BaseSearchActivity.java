/*
 * Base search screen that turns what the user types into a keyed list request and keeps the shown
 * list in step with the current text. Each text change is held back 500 ms on searchHandler before
 * changePageStatus and doSearch clear the list and params, put the trimmed text under "key" and
 * call loadInitData. When results arrive, refreshData and loadMoreData compare params' "key" with
 * the box text, so a reply to an older query is searched again or dropped. The cancel button, an
 * empty box and a blank query all return to the "enter a search" panel, ll_init, through
 * changeInitStatus. Subclasses fill baselist and baseMoreList and keep the page position in the
 * two abstract set…Action methods.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.widgets.CleanableEditText;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页面的封装基类
 * 点击取消之后，什么都没有，搜索要重头开始搜索，滑动到底之后显示“没有更多数据”
 */
public abstract class BaseSearchActivity<T, M> extends BaseHttpToDataList<T, M> {

    /**
     * Set by the layout listener in monitorKeyBroadVisibility and read by the cancel button, which
     * shows the keyboard only when this is false.
     */
    protected boolean keybord_visible = false;
    protected TextView tv_init;
    protected ImageView iv_init;
    protected LinearLayout ll_init;

    /**
     * 拿到左上角
     */
    protected ImageView iv_left;
    /**
     * 搜索框
     */
    protected CleanableEditText et_search;
    /**
     * 取消
     */
    protected View btn_cancel;
    /**
     * The what code used to queue the delayed search message, so a later keystroke can remove a
     * search that has not run yet.
     */
    public static final int HANDLER_SEARCH_MESSAGE = 12;
    /**
     * 获取回车时候的加载部分内容
     */
    protected View ll_search;
    /**
     * 加载更多数据，给baselist暂存数据用
     */
    protected List<M> baseMoreList;



    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_search);
    }

    @Override
    protected void initUI() {
        // setUI must run before changeInitStatus, because ll_init is only looked up at the end of
        // setUI and changeInitStatus does nothing while it is null.
        super.initUI();
        //加载的时候设置上拉和下拉加载不可用
        closePullDownRefresh();
        setUI();
        //一开始显示“请输入搜索条件”
        changeInitStatus(View.VISIBLE);
    }

    @Override
    protected void setUI() {
        initLeft();
        initRight();
        initSearch();
        //监听键盘
        monitorKeyBroadVisibility();
        ll_init = (LinearLayout)findViewById(R.id.ll_init);
    }




    /**
     * 初始化左边
     */
    protected void initLeft() {
        iv_left = (ImageView)findViewById(R.id.iv_left);
        if (iv_left != null) {
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 搜索
     */
    protected void initRight() {
        ll_search = findViewById(R.id.ll_search);
        if (ll_search != null) {
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (et_search != null) {
                        // Tapping the search area runs the same path as the keyboard search key,
                        // using whatever text is in the box now.
                        changePageStatus(et_search.getText());
                    }
                }
            });
        }
    }

    /**
     * 初始化搜索框，这边的搜索暂时是键盘搜索
     */
    protected void initSearch() {
        et_search = (CleanableEditText)findViewById(R.id.et_search);
        if (et_search != null) {

            /**
             * 监听键盘的搜索事件
             */
            et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean b = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            // Returning true below consumes the search action whether or not the
                            // input method was active, so no other handler acts on the key.
                            changePageStatus(et_search.getText());
                        }
                        b = true;
                    }
                    return b;
                }
            });
            // 监听文字框
            et_search.addTextChangedListener(new EditChangedListener());
            // Called here because the cancel handler works on et_search and only makes sense once
            // the box exists; the text watcher checks btn_cancel for null because it is attached
            // before the button is looked up.
            initCancleButton();
        }
    }

    /**
     * 搜索为空后返回的提示
     * 
     * @return
     */
    protected String getEmptyMessage() {
        return "没有搜索到结果";
    }



    /**
     * 刷新
     * 
     * @param data
     */
    @Override
    protected void refreshData(BaseDomain<T> data) {
        // The current box text is used, not the key the request was sent with, so the reply can be
        // checked against what the user sees now.
        searchKey = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            changeInitStatus(View.VISIBLE);
            cleanListAndParams();
            // An empty box means the reply is not shown: the list and params are cleared and the
            // emptied list is redrawn.
            setDataReload();
        } else if (params.containsKey("key") && !params.get("key").equals(searchKey)) {
            //当检测到网络回调内容的时候，发现已经进行了再次搜索，就重新发起一次搜索
            doSearch(searchKey);
        } else {
            // A failed or empty reply only stops the progress indicator and leaves the list and
            // the empty message as they were.
            if (data == null || data.data == null) {
                setLoadProgerss(false);
                return;
            }
            // The subclass replaces baselist here, so the size test below sees the new result; for
            // example, zero items shows getEmptyMessage().
            seLoadNewListAndNextAction(data.data);
            if (baselist == null) {
                baselist = new ArrayList<M>();
            }
            if (baselist.size() == 0) {
                //加载完毕显示“没有搜索到结果”
                showEmptyMessage(getEmptyMessage());
            } else {
                hideEmptyMessage();
            }
            setDataReload();
        }
    }

    /**
     * 加载更多
     *
     * @param data
     */
    @Override
    protected void loadMoreData(BaseDomain<T> data) {
        // A page that no longer matches the current search is dropped.
        if (baselist == null || baselist.isEmpty() || !params.containsKey("key")
                || !params.get("key").equals(et_search.getText().toString().trim())) {
            // A page is dropped when there is no first page, no key, or the box text no longer
            // equals the key, e.g. key "abc" while the box now holds "abd".
            return;
        }
        if (data == null || data.data == null) {
            // Null data is reported as a load-more error, which is not the same as running out of
            // pages.
            loadMoreError(true);
            return;
        }
        setLoadUpListAndNextAction(data.data);
        if (baseMoreList == null || baseMoreList.size() == 0) {
            //没有数据更多了
            hasMoreData(false);
        } else {
            if (baselist == null) {
                baselist = new ArrayList<M>();
            }
            baselist.addAll(baseMoreList);
            // New rows are appended to the existing list and the adapter is told the data changed,
            // rather than the whole list being reloaded.
            setDataChanged();
        }

    }

    /**
     * 加载更多的数据传回的时候
     * 1.baseMoreList需要设置新数据
     * 2.设置页码和下一页位置的操作
     */
    protected abstract void setLoadUpListAndNextAction(T data);

    /**
     * 刷新的数据传回的时候
     * 1.baselist需要设置新数据
     * 2.设置页码和下一页位置的操作
     */
    protected abstract void seLoadNewListAndNextAction(T data);





    @Override
    protected void jpushCallBack(Object obj, int type) {

    }





    /**
     * 初始化取消按钮
     */
    protected void initCancleButton() {
        btn_cancel = findViewById(R.id.btn_cancel);
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (et_search != null) {
                        // Clearing the text fires the watcher's empty branch, which cancels the
                        // pending search and resets the list before the steps below.
                        et_search.setText("");
                        //当列表内容不为空的时候，要进行清理工作，如果列表内容为空则不进行这项工作
                        if (baselist != null && baselist.size() > 0) {
                            cleanListAndParams();
                            setDataReload();
                        }
                        changeInitStatus(View.VISIBLE);
                        if (!keybord_visible) {
                            // A 200 ms delay is given before the keyboard is requested again; if
                            // the layout listener already saw the keyboard open, no request is
                            // made.
                            baseHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //键盘没有显示的时候再进行显示
                                    ViewTool.onShowSoftInput(et_search);
                                }
                            }, 200);
                        }
                    }
                }
            });
        }
    }

    /**
     * 改变第一次加载的时候的状态
     * 
     * @param viewStatus
     */
    protected void changeInitStatus(int viewStatus) {
        if (setInitStatus() && ll_init != null) {
            // Only VISIBLE and GONE are accepted; any other value, such as INVISIBLE, is logged
            // and changes nothing.
            if (viewStatus == View.VISIBLE || viewStatus == View.GONE) {
                hideEmptyMessage();
                ll_init.setVisibility(viewStatus);
            } else {
                LogHelper.e("参数设置错误");
            }
        }
    }

    /**
     * 是否使用第一次启动之后的显示
     * 
     * @return true：使用
     */
    protected abstract boolean setInitStatus();

    /**
     * 改变ui的时候操作
     * 
     * @param s
     */
    protected void changePageStatus(CharSequence s) {
        // Whitespace alone counts as no query: "   " trims to empty, so the init panel is shown
        // and no request is sent.
        if (s.length() > 0) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                changeInitStatus(View.VISIBLE);
                return;
            }
            changeInitStatus(View.GONE);
            searchKey = s.toString().trim();
            doSearch(searchKey);
        } else {
            changeInitStatus(View.VISIBLE);
        }

    }

    /**
     * 是否进行搜索
     */
    protected void doSearch(String search_txt) {
        search_txt = search_txt.trim();
        // The list and params are always cleared first, so "key" is the only parameter a search
        // request carries.
        cleanListAndParams();
        if (TextUtils.isEmpty(search_txt)) {
            setDataReload();
            changeInitStatus(View.VISIBLE);
            return;
        }
        // The progress indicator is turned on before the request; refreshData turns it off when a
        // reply has no data.
        setLoadProgerss(true);
        params.put("key", search_txt);//设置参数
        loadInitData();//加载列表
    }

    /**
     * 清空参数和列表
     */
    protected void cleanListAndParams() {
        if (baselist == null) {
            baselist = new ArrayList<M>();
        }
        baselist.clear();
        if (params == null) {
            params = new HashMap<>();
        }
        params.clear();
    }

    /**
     * 监听键盘是否打开
     */
    protected View activityRootView;
    /**
     * Window height taken from MyViewTool; one third of it is the threshold for deciding that the
     * keyboard has opened or closed.
     */
    private int screenHeight;
    private int keyBroadHeight;

    protected void monitorKeyBroadVisibility() {
        activityRootView = findViewById(R.id.ll_search_layout);
        if (activityRootView != null) {
            //屏幕高度
            screenHeight = MyViewTool.getWindow().hight;
            //阀值设置为屏幕高度的1/3
            keyBroadHeight = screenHeight / 3;
            activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    //布局高度变化超过屏幕的1/3就认为是软键盘弹起或收起
                    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyBroadHeight)) {
                        keybord_visible = true;
                    } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyBroadHeight)) {
                        keybord_visible = false;
                    }
                }
            });
        }
    }

    // 该类的内部类用来时时监听edittext的值的变化
    class EditChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString().trim();
            if (!TextUtils.isEmpty(key)) {
                if (btn_cancel != null) {
                    btn_cancel.setVisibility(View.VISIBLE);
                }
                // Any pending search is removed before a new one is queued, so typing "a", "ab",
                // "abc" within 500 ms of each other sends a single search for "abc".
                searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
                Message msg = Message.obtain();
                msg.what = HANDLER_SEARCH_MESSAGE;
                msg.obj = key;
                searchHandler.sendMessageDelayed(msg, 500);
            } else {
                if (btn_cancel != null) {
                    btn_cancel.setVisibility(View.GONE);
                }
                // An empty box cancels the pending search straight away, so a search for earlier
                // text cannot run after the box is cleared.
                searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
                cleanListAndParams();
                setDataReload();
                changeInitStatus(View.VISIBLE);
            }
            // Runs on both branches, after the trimmed key is known, so subclasses can update
            // other views for empty and non-empty text alike.
            setOtherViewStatus(key);
        }

    }

    protected String searchKey;
    /**
     * Created when the activity object is built, so its messages run on the thread that built it;
     * the message carries the trimmed key as its obj.
     */
    protected Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_SEARCH_MESSAGE) {
                changePageStatus((CharSequence)msg.obj);
            }
        };
    };

    /**
     * 当其他view需要某些变化的时候进入这里修改
     */
    protected void setOtherViewStatus(String key) {

    }

    /**
     * 当其他view需要某些变化的时候进入这里修改
     */
    protected void setOtherViewStatus(String key, List<M> baseMoreList) {

    }

}

/*
 * Searches hospitals by keyword and lets the user pick one or go on to create a new one. Typing is
 * delayed through searchHandler, which calls updateUI and then doSearch. doSearch puts the keyword
 * into params and asks the base list class to load, and the answer comes back in refreshData or
 * loadMoreData. The isRequestRelation flag keeps typed searches to one at a time: it is set before
 * a typed search and cleared when a matching page arrives, when the text is emptied or when a
 * request fails. Picking a row or a created hospital hands it to ProfileDetailActivity through
 * saveDoctorCity.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.HtmlUtil;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.profile.HospitalDomain;
import com.torsavel.postop.doctor.android.domain.profile.HospitalListDomain;
import com.torsavel.postop.doctor.android.domain.profile.RegionAddress;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.widgets.CleanableEditText;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;

public class HospitalSearchActivity extends BaseHttpToDataList<HospitalListDomain, HospitalDomain> {
    /**
     * Request code whose result is handled in handleHttpResult, where a created hospital is passed
     * on to ProfileDetailActivity.
     */
    private static final int HTTP_CREATE_HOSPITAL = 123123;
    /**
     * 搜索消息
     */
    public static final int HANDLER_SEARCH_MESSAGE = 12;
    @ViewInject(R.id.et_search)
    CleanableEditText et_search;
    @ViewInject(R.id.ll_create_city)
    LinearLayout ll_create_city;
    @ViewInject(R.id.tv_create)
    TextView tv_create;
    @ViewInject(R.id.btn_cancel)
    View btn_cancel;
    private String searchKey;
    /**
     * True while a typed search is in flight. updateUI starts no new search while it is set, and
     * refreshData reruns the search if the text has moved on in the meantime.
     */
    boolean isRequestRelation = false;
    @ViewInject(R.id.ll_init)
    LinearLayout ll_init;
    //	================
    // 全局定义变量
    //	================
    protected boolean keybord_visible = false;
    
    
    @OnClick(R.id.tv_create)
    public void tv_createOnClick(View v){
    	// Does nothing until the base class has set action. Its obj and obj2 are cast to the
    	// action and region that the create screen needs, and the current searchKey is passed as
    	// the suggested name.
    	if(action != null){
			Intent data = new Intent(ct, CreateHospitalNameActivity.class);
	    	data.putExtra("extra_act", (ActionDomain)action.obj);
	    	data.putExtra(CreateHospitalNameActivity.EXTRA_REGION, (RegionAddress)action.obj2);
	    	data.putExtra("extra_name", searchKey);
	    	IntentTool.startActivity(ct, data);
    	}
    }
    
    // 键盘弹出收回检测
    private View activityRootView;
    private int keyHeight;
    private int screenHeight;
    @SuppressWarnings("deprecation")
	@Override
    protected void initView(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_profile_select_hospital);
    }
    @OnClick(R.id.ll_search)
    public void ll_searchOnClick(View v){
		// Only non-blank text is searched. Unlike the typed path, this call does not check
		// isRequestRelation.
		if(!et_search.getText().toString().trim().isEmpty()){
			searchKey = et_search.getText().toString().trim();
			doSearch(searchKey);
		}
    }
    
    
    @OnClick(R.id.iv_left)
	public void iv_leftOnClick(View v) {
        finish();
    }

	// ================
	// 全局搜索
	// ================
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the search message is handled, and its obj is the trimmed text posted by
			// afterTextChanged.
			if (msg.what == HANDLER_SEARCH_MESSAGE)
				updateUI((CharSequence) msg.obj);
		}
	};

	/**
	 * 刷新
	 */
	private void updateUI(CharSequence s) {
		// Blank text shows the initial panel. Otherwise a search starts only if no typed search is
		// pending. The flag is set first, so later messages are skipped until refreshData or an
		// error clears it.
		if (s.length() > 0) {
            if(TextUtils.isEmpty(s.toString().trim()))
            {
            	changeInitStatus(View.VISIBLE);
            }else
            {
            	if (!isRequestRelation) {
            		isRequestRelation = true;
            		searchKey = s.toString().trim();
    				doSearch(searchKey);
    			}
            } 
		}else
		{
			changeInitStatus(View.VISIBLE);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Pull-down refresh is turned off, so new results come only from doSearch. The initial
		// panel shows until a result arrives.
		closePullDownRefresh();
		initSearch();
		changeInitStatus(View.VISIBLE);
	}
	
	private void changeInitStatus(int viewStatus)
	{
		hideEmptyMessage();
		ll_init.setVisibility(viewStatus);
	}
	protected void doSearch(String search_txt) {
		String s = search_txt.trim();
		if(TextUtils.isEmpty(s))
		{
			changeInitStatus(View.VISIBLE);
		}else
		{
			// Old rows are dropped before loading. A new params map is made each time, so
			// refreshData can tell which keyword an answer belongs to by reading
			// params.get("key").
			baselist.clear();
			setLoadProgerss(true);
			params = new HashMap<String, String>();
			params.put("key", s.toString());
			loadInitData();
		}
		
	}
	
	private void initSearch()
	{
		    activityRootView = findViewById(R.id.ll_search_hospital_layout);
	        // The keyboard counts as shown when the root's bottom moves up by more than a third of
	        // the screen height. For example, a 1920-pixel screen gives keyHeight 640, so a bottom
	        // going from 1800 to 1000 (800 more) sets keybord_visible. Zero bottoms, as in the
	        // first layout pass, are ignored.
	        screenHeight=MyViewTool.getWindow().hight;
	        //开始执行键盘弹出收回回掉
	        //设置判断键盘弹出的值为屏幕高度的三分之一
	        keyHeight=screenHeight/3;
	        //OnLayoutChangeListener弹出收回监听
	        activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {
					//原底部高度值-底部高度值>设置的键盘高度值：判断为键盘弹出
					if(oldBottom!=0 && bottom!=0 &&(oldBottom-bottom)>keyHeight){
						keybord_visible=true;
					}
					//键盘收回
					else if(oldBottom!=0 && bottom!=0 && (bottom-oldBottom)>keyHeight){
						keybord_visible=false;
					}
				}
			});
		  // Whenever the box reports its text, the create row shows that text in quotes. Empty
		  // text hides the row.
		  et_search.setEventNotice(new IEventNotice() {
			
			@Override
			public void CallEvent(String numberText) {
				if(TextUtils.isEmpty(numberText)){
					ll_create_city.setVisibility(View.GONE);
				}else{
					ll_create_city.setVisibility(View.VISIBLE);
					tv_create.setText("+创建医院 \"" + numberText + "\"");
				}
				
			}
		});
		  
		btn_cancel.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {
				// Setting empty text also runs the empty branch of afterTextChanged. The keyboard
				// is shown 200 ms later, and only when the layout listener thinks it is hidden.
				resetLoadState();
				et_search.setText("");
				if (baselist.size() > 0) {
					params.clear();
					baselist.clear();
					setDataReload();
				}
				changeInitStatus(View.VISIBLE);
				if (!keybord_visible) {
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewTool.onShowSoftInput(et_search);
						}
					}, 200);
				}
			}
		});
		// ================
		// 设置搜索事件
		// ================
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// The search action is always consumed. If the keyboard is active, a non-blank box
				// hides the initial panel and searches at once, skipping the delay and the
				// isRequestRelation check, while a blank box shows the panel. Other actions return
				// false, so the default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						if (!et_search.getText().toString().trim().isEmpty()) {
							searchKey = et_search.getText().toString().trim();
							changeInitStatus(View.GONE);
							doSearch(searchKey);
						}else
						{
							changeInitStatus(View.VISIBLE);
						}
					}
					return true;
				}
				return false;
			}
		});

		et_search.addTextChangedListener(new EditChangedListener());

	}
	
	 class EditChangedListener implements TextWatcher {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();

				if (!TextUtils.isEmpty(str)) {
					btn_cancel.setVisibility(View.VISIBLE);

					// Each edit cancels the pending message and posts a new one 500 ms out. Typing
					// "a", "ab", "abc" quickly therefore ends in a single updateUI call with
					// "abc".
					searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
					Message msg = Message.obtain();
					msg.what = HANDLER_SEARCH_MESSAGE;
					msg.obj = str;
					searchHandler.sendMessageDelayed(msg, 500);
				} else {
					btn_cancel.setVisibility(View.GONE);
					// Empty text clears the pending flag so the next typed word can search, and
					// drops both the keyword and the rows.
					isRequestRelation = false;
					params.clear();
					baselist.clear();;
					setDataReload();
					changeInitStatus(View.VISIBLE);
				}

			}

		}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the ViewHolder kept in the view's tag. The click listener is
        // set again on every bind because it captures this position's hospital.
        final HospitalDomain domain = baselist.get(position);
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_hospital, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileDetailActivity act = GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
                if(act==null)return;
                HospitalDomain hD=new HospitalDomain();
                hD.hospitalId=domain.hospitalId;
                // The name is shown as HTML in the row, so it is reduced to plain text before
                // being saved, and only the id and name are copied. If ProfileDetailActivity
                // cannot be reached, the click does nothing.
                hD.hospitalName=HtmlUtil.getTextFromHtml(domain.hospitalName);
                act.saveDoctorCity(hD);
            }
        });
        holder.tv_city.setText(Html.fromHtml(domain.hospitalName));
        return convertView;
    }

    @Override
    protected void refreshData(BaseDomain<HospitalListDomain> data) {
        // A response is kept only if the box still holds the keyword it was requested for. For
        // example, "ab" is in flight when the user types "abc". The delayed "abc" is skipped
        // because isRequestRelation is set, so when the "ab" answer arrives here it is dropped and
        // doSearch("abc") runs. The flag stays set until an answer matches.
        searchKey=et_search.getText().toString().trim();
        // 输入内容已与请求的关键字不同时重新搜索
        if(!searchKey.equals(params.get("key")))
        {
            doSearch(searchKey);
        }else
        {
            // The page replaces the list rather than adding to it, and nextAction is kept for
            // loadMoreData.
            baselist = data.data.hospitalList;
            nextAction = data.data.nextAction;
            if (baselist == null) {
                baselist = new ArrayList<HospitalDomain>();
            }
            changeInitStatus(View.GONE);
            if (baselist.size() == 0) {
                showEmptyMessage("没有搜索到结果");
            } else {
                hideEmptyMessage();
            }
            setDataReload();
            isRequestRelation=false;

        }
    }

    @Override
    protected void loadMoreData(BaseDomain<HospitalListDomain> data) {
        nextAction = data.data.nextAction;
        // A missing or empty page ends paging; otherwise its rows are appended and the list is
        // redrawn.
        if (data.data.hospitalList == null || data.data.hospitalList.size() == 0) {
            hasMoreData(false);
        }else
        {
            baselist.addAll(data.data.hospitalList);
            setDataChanged();
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // The refresh indicator is stopped before the base class sees the result. On any error the
        // flag is cleared so the next edit can search again.
        onPullDownUpRefreshComplete();
        super.handleHttpResult(errCode, what, data);
        if (errCode == 0) {
            switch (what) {
                case HTTP_CREATE_HOSPITAL:
                    BaseDomain<HospitalDomain> hospitalDomain = (BaseDomain<HospitalDomain>) data;
                    // A successful create passes the returned hospital straight to
                    // ProfileDetailActivity. If that screen cannot be reached, the method returns
                    // before the toast and DismissDialog run.
                    if (hospitalDomain.apiStatus == 0) {
                        if (hospitalDomain.data != null) {
                            ProfileDetailActivity act = GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
                            if (act == null) return;
                            act.saveDoctorCity(hospitalDomain.data);
                        }
                    }
                    showTost(hospitalDomain);
                    DismissDialog();
                    break;
            }
        } else {
            isRequestRelation = false;
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }
    class ViewHolder {
        @ViewInject(R.id.tv_city)
        TextView tv_city;
    }

}

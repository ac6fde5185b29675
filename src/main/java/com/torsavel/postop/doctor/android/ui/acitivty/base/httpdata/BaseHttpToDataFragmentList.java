/*
 * Drives paged list loading in a fragment whose start action comes from the fragment arguments.
 * Requests are tagged 100 for the first load, 101 for a pull-down refresh and 102 for the next
 * page. handleHttpResult sends 100 and 101 replies through loadInit to refreshData, and 102
 * replies through loadUp to loadMoreData. The following page's action arrives through
 * setNextAction. On a transport error it tries cached data for the action last requested, and
 * onCreate must resolve clazz before any load method can send anything.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata;

import android.os.Bundle;

import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.dao.ActionToDataTable;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.TorsaVelBaseListFragment;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class BaseHttpToDataFragmentList<T, M> extends
		TorsaVelBaseListFragment<M> {
	public void setNextAction(ActionDomain act) {
		this.nextAction = act;
	}

	protected ActionDomain action;// 起始的action
	protected ActionDomain orignAction;
	protected ActionDomain nextAction;// 下一页的action
	protected Map<String, String> params;
	/**
	 * True after the first load or a refresh and false after loadMoreData; the error path uses it
	 * to pick which action's cache to read.
	 */
	public boolean isRefresh = true;
	/**
	 * Type argument T, resolved in onCreate; every load method toasts and returns while it is
	 * null.
	 */
	private Class<T> clazz;
	protected BaseDomain<T> resultDomain;
	protected ActionDomain notifyAction;
	protected ShareDomain shareDomain;
	protected String shareTitle;

	protected abstract void refreshData(BaseDomain<T> info);

	protected abstract void loadMoreData(BaseDomain<T> info);

	@SuppressWarnings("unchecked")
	void loadInit(Object data) {
		resultDomain = ((BaseDomain<T>) data);
		// Takes both live replies and cached domains. A usable one needs apiStatus 0 and non-null
		// data; otherwise the progress is set with false and the info text is toasted.
		if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
			refreshData(resultDomain);
			setProgerssDismiss();
		} else {
			setLoadProgerss(false);
			showTostError(resultDomain.info + "");
		}
	}

	@SuppressWarnings("unchecked")
	void loadUp(Object data) {
		BaseDomain<T> tempResultDomain = (BaseDomain<T>) data;
		// A bad page reply only goes to loadMoreError(true), leaving the list already shown as it
		// was.
		if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
			loadMoreData(tempResultDomain);
		} else {
			loadMoreError(true);
			showTostError(tempResultDomain.info + "");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Runs before any branch so the pull gestures complete on every reply, success or error.
		onPullDownUpRefreshComplete();
		if (errCode == 0) {
			switch (what) {
			case 100:

				loadInit(data);
				break;
			case 101:
				// A refresh clears params, so parameters given to setParams are sent only until
				// the first refresh reply; later requests send null.
				params = null;
				loadInit(data);
				break;
			case 102:
				loadUp(data);
				break;
			default:
			}

		} else {
			ActionDomain actTmp;
			// Picks the action that was in flight: action for tags 100 and 101, nextAction for tag
			// 102.
			if (isRefresh) {
				actTmp = action;
			} else {
				actTmp = nextAction;
			}
			// 请求失败时尝试使用本地缓存的数据
			ActionToDataTable actToData = (ActionToDataTable) MyViewTool
					.checkCatchDataExist(actTmp);
			BaseDomain<T> cacheData = null;
			if (actToData != null) {
				// Cached JSON is parsed for clazz so it can go through the same loadInit path as a
				// live reply.
				cacheData = GsonUtil.toNewDomain(actToData.data, clazz);
			}
			// On the first load a cache hit is shown instead of the error state. A refresh without
			// cache keeps the current list, and a page load only flags the footer, ignoring the
			// cache.
			if (100 == what) {
				if (cacheData == null) {
					setLoadProgerss(false);
				} else {
					loadInit(cacheData);
				}
			} else if (101 == what) {
				if (cacheData != null) {
					loadInit(cacheData);
				}
			} else if (102 == what) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}

	}

	protected void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	protected void loadMoreData() {
		if (clazz == null) {
			showTost("请先调用clazz");
			return;
		}
		isRefresh = false;
		// A null nextAction marks the last page, so no request is sent.
		if (nextAction != null) {
			Http2Service.doNewHttp(clazz, nextAction, params, this, 102);
		} else {
			hasMoreData(false);
		}
	}

	@Override
	protected void loadNewData() {
		if (clazz == null) {
			showTost("请先调用clazz");
			return;
		}
		isRefresh = true;
		if (action != null) {
			Http2Service.doNewHttp(clazz, action, params, this, 101);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// action and clazz are both set before super.onCreate, so anything the base class starts
		// there already sees them.
		intentData();
		clazz = getActualTypeClass(getClass());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean intentData() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			return false;
		}
		action = (ActionDomain) bundle
				.getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
		if (action == null) {

			return false;
		}
		orignAction = action;

		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();

	}

	private Class getActualTypeClass(Class entity) {
		// Looks only at the direct superclass, so the concrete class must extend this one with
		// type arguments. For example, X extends BaseHttpToDataFragmentList<Foo, Bar> gives Foo.
		ParameterizedType type = (ParameterizedType) entity
				.getGenericSuperclass();
		Class entityClass = (Class) type.getActualTypeArguments()[0];
		return entityClass;
	}

	@Override
	protected void setUI() {
		// 在子类中实现

	}

	@Override
	protected void loadInitData() {
		// Load state is reset even when the request below is not sent.
		resetLoadState();
		setLoadProgerss(true);
		if (clazz == null) {
			showTost("请先调用clazz");
			return;
		}
		needRefresh = false;
		isRefresh = true;
		if (action != null) {
			Class type = getActualTypeClass(getClass());
			Http2Service.doNewHttp(type, action, params, this, 100);
		} else {
			// Without a start action no request is made; the progress is dismissed and an error
			// message shown in the empty view.
			setProgerssDismiss();
			showEmptyMessage("数据出错");
		}

	}

}

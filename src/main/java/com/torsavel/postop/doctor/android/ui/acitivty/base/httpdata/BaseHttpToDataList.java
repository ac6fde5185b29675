/*
 * Paged list activity with the same tags as the fragment version (100 first load, 101 refresh, 102
 * next page), taking its start action from the intent. It adds isHttpLoading, an in-flight flag
 * that each load method checks and sets before calling Http2Service and that handleHttpResult
 * clears on every reply. As a result, only one of the three requests runs at a time. Errors never
 * fall back to a cache; they only reset the first-load progress or the load-more footer.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata;

import android.os.Bundle;

import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

abstract public class BaseHttpToDataList<T, M> extends
		TorsaVelBaseListFragmentActivity<M> {
	public void setNextAction(ActionDomain act) {
		this.nextAction = act;
	}

	protected ActionDomain action;// 起始的action
	protected ActionDomain orignAction;
	protected ActionDomain nextAction;// 下一页的action
	/**
	 * Set when a request is sent and cleared in handleHttpResult; while it is true, load calls
	 * return without requesting.
	 */
	protected boolean isHttpLoading = false;
	protected Map<String, String> params;

	private Class<T> clazz;

	protected abstract void refreshData(BaseDomain<T> info);

	protected abstract void loadMoreData(BaseDomain<T> info);

	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		onPullDownUpRefreshComplete();
		// Cleared before any branch so a failed or unexpected reply still lets later loads
		// through.
		isHttpLoading = false;
		if (errCode == 0) {
			BaseDomain<T> resultDomain = null;
			switch (what) {
			case 100:
				resultDomain = ((BaseDomain<T>) data);
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					refreshData(resultDomain);
					setProgerssDismiss();
					break;
				} else {
					setLoadProgerss(false);
					showTostError(resultDomain.info + "");
				}
				break;
			case 101:
				// A refresh drops params, so later first loads send null parameters.
				params = null;
				resultDomain = ((BaseDomain<T>) data);
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					refreshData(resultDomain);
					setProgerssDismiss();
					break;
				} else {
					setLoadProgerss(false);
					showTostError(resultDomain.info + "");
				}
				break;
			case 102:
				BaseDomain<T> tempResultDomain = (BaseDomain<T>) data;
				if (tempResultDomain.apiStatus == 0
						&& tempResultDomain.data != null) {
					loadMoreData(tempResultDomain);
				} else {
					loadMoreError(true);
					showTostError(tempResultDomain.info + "");
				}
				break;
			default:
			}

		} else {
			// A failed refresh (101) leaves the current list and indicators as they are.
			if (100 == what) {
				setLoadProgerss(false);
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
		// Checked before the busy flag, so the list learns there is no next page even while
		// another request is running.
		if (nextAction == null) {
			isHttpLoading = false;
			hasMoreData(false);
			return;
		}
		if (isHttpLoading) {
			return;
		}
		isHttpLoading = true;
		// Page requests always pass null instead of params.
		Http2Service.doNewHttp(clazz, nextAction, null, this, 102);
	}

	@Override
	protected void loadNewData() {
		if (mPullRefreshListView.isPullLoadEnabled()) {
			resetLoadState();
		}
		if (action == null) {
			isHttpLoading = false;
			return;
		}
		if (isHttpLoading) {
			return;
		}
		isHttpLoading = true;
		// clazz is not checked here, unlike loadMoreData, so it relies on onCreate having set it.
		Http2Service.doNewHttp(clazz, action, params, this, 101);
	}

	@Override
	protected boolean intentData() {
		action = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		if (action == null) {

			return false;
		}
		orignAction = action;
		// clazz is set here and in onCreate, and both assignments resolve the same class.
		clazz = getActualTypeClass(getClass());
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		clazz = getActualTypeClass(getClass());
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initUI() {
		super.initUI();

	}

	private Class getActualTypeClass(Class entity) {
		// Requires the concrete class to extend this one directly with type arguments; for
		// example, X extends BaseHttpToDataList<Foo, Bar> gives Foo.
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
		setLoadProgerss(true);
		if (action == null) {
			// Without a start action the flag is cleared, the progress dismissed and an error
			// message shown; no request is made.
			isHttpLoading = false;
			setProgerssDismiss();
			showEmptyMessage("数据出错");
			return;
		}
		// A first load asked for while any request is pending is dropped, not queued.
		if (isHttpLoading) {
			return;
		}
		isHttpLoading = true;
		Class type = getActualTypeClass(getClass());
		Http2Service.doNewHttp(type, action, params, this, 100);

	}

}

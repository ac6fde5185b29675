/*
 * Paged slide-list activity with the same request tags as the list activity: 100 for the first
 * load, 101 for refresh and 102 for the next page, with the start action taken from the intent. It
 * keeps no in-flight flag, so each load call sends its request. clazz is resolved only in
 * intentData, so intentData must have run before loadMoreData or loadNewData; otherwise they toast
 * and return. A transport error only resets the first-load progress or the load-more footer.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata;

import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseSlideListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

abstract public class BaseHttpToDataSlideList<T, M>
		extends TorsaVelBaseSlideListFragmentActivity<M> {
	public void setNextAction(ActionDomain act) {
		this.nextAction = act;
	}

	protected ActionDomain action;// 起始的action
	protected ActionDomain orignAction;
	protected ActionDomain nextAction;// 下一页的action
	protected Map<String, String> params;
	/**
	 * Set in intentData only, to the first type argument of the concrete subclass.
	 */
	private Class<T> clazz;

	protected abstract void refreshData(BaseDomain<T> info);

	protected abstract void loadMoreData(BaseDomain<T> info);

	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Runs before any branch so pull gestures complete on every reply.
		onPullDownUpRefreshComplete();
		if (errCode == 0) {
			BaseDomain<T> resultDomain = null;
			switch (what) {
			case 100:
				resultDomain = ((BaseDomain<T>) data);
				// A usable reply needs apiStatus 0 and non-null data; otherwise the progress is
				// set with false and the info text is toasted.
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
				// A refresh clears params, so every later request, page loads included, sends
				// null.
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
				// A bad page reply only flags the footer through loadMoreError(true).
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
			// A failed refresh (101) leaves the current list as it is.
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
		// A null nextAction means the last page was reached, so the list is told there is no more
		// data.
		if (nextAction == null) {
			hasMoreData(false);
			return;
		}
		// Unlike the list activity, page requests send the current params.
		Http2Service.doNewHttp(clazz, nextAction, params, this, 102);
	}

	@Override
	protected void loadNewData() {
		if (clazz == null) {
			showTost("请先调用clazz");
			return;
		}
		// Load state is reset on refresh only when pull-up loading is enabled.
		if (mPullRefreshListView.isPullLoadEnabled()) {
			resetLoadState();
		}
		if (action == null) {
			return;
		}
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
		clazz = getActualTypeClass(getClass());
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();

	}

	private Class getActualTypeClass(Class entity) {
		// Requires the concrete class to extend this one directly with type arguments; for
		// example, X extends BaseHttpToDataSlideList<Foo, Bar> gives Foo.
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
		// A missing clazz blocks the first load only when there is an action to request. With no
		// action the error message below is shown instead.
		if (clazz == null && action != null) {
			showTost("请先调用clazz");
			return;
		}
		if (action != null) {
			Class type = getActualTypeClass(getClass());
			Http2Service.doNewHttp(type, action, params, this, 100);
		} else {
			setProgerssDismiss();
			showEmptyMessage("数据出错");
		}

	}

}

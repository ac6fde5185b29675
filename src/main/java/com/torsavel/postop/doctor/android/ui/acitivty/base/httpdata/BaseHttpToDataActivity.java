/*
 * Loads one response for a screen. intentData takes the starting ActionDomain from the intent, and
 * loadInitData resolves the subclass's type argument by reflection and sends one request tagged
 * 100. handleHttpResult then passes a usable BaseDomain to refreshData or closes the activity.
 * intentData has to set action before loadInitData runs, since the request is built from it.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata;

import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseHttpToDataActivity<T> extends BaseFragmentActivity {

	protected ActionDomain action;// 起始的action
	protected ActionDomain orignAction;
	protected Map<String, String> params;
	/**
	 * Holds the last reply of request 100, and stays set after refreshData so subclasses can still
	 * read it.
	 */
	protected BaseDomain<T> resultHttpDomain;

	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultHttpDomain = (BaseDomain<T>) data;
				// A reply is usable only when it is non-null, apiStatus is 0 and data is non-null.
				// Anything else finishes the activity, and the info text is toasted only when a
				// domain object came back.
				if (resultHttpDomain != null
						&& resultHttpDomain.apiStatus == 0
						&& resultHttpDomain.data != null) {
					refreshData(resultHttpDomain);
					setProgerssDismiss();
				} else {
					finish();
					if (resultHttpDomain != null) {
						showTostError(resultHttpDomain.info + "");
					}
				}
				break;
			}

		} else {
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);

		}
		// Runs on every path, success or error.
		DismissDialog();

	}

	public abstract void refreshData(BaseDomain<T> resultHttpDomain);

	@Override
	protected boolean intentData() {
		action = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		if (action == null) {

			return false;
		}
		orignAction = action;
		return true;
	}

	@Override
	protected void initUI() {
	}

	// 根据父类来获得当前的class,因为泛型对象在虚拟机中是不存在的
	private Class getActualTypeClass(Class entity) {
		// Walks up until it meets a parameterized superclass and returns its first type argument.
		// For Y extends X and X extends BaseHttpToDataActivity<Foo>, Y's generic superclass is
		// plain X, so it recurses to X and returns Foo.
		Type tempType = entity.getGenericSuperclass();
		Class actualTypeClass = null;
		if (!(tempType instanceof ParameterizedType)) {

			Class<?> tempEntity = entity.getSuperclass();

			actualTypeClass = getActualTypeClass(tempEntity);
		} else {
			ParameterizedType type = (ParameterizedType) entity
					.getGenericSuperclass();

			actualTypeClass = (Class) type.getActualTypeArguments()[0];
		}
		return actualTypeClass;
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Class classType = getActualTypeClass(getClass());
		Http2Service.doNewHttp(classType, action, params, this, 100);
	}

}

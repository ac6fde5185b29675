/*
 * Abstract base for support-library fragments that runs one shared setup sequence. onCreate
 * prepares the context, image loader, DAO instance and parameter map. onCreateView asks the
 * subclass for its root view through initView and injects the annotated fields from it.
 * onActivityCreated then reads the arguments through intentData before calling initUI. Values
 * passed to addParams go into the same bundle field that intentData later reads. It also provides
 * a loading dialog, toasts chosen by API status, an inline progress bar whose tap-to-retry calls
 * loadInitData, and a needRefresh flag that is consumed on resume.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IRefresh;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.view.LoadingDialog;
import com.torsavel.postop.sdk.android.view.MyToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements
		IDataCallBack, IRefresh {
	protected CommDBDAO commDBDAO;
	protected Context ct;
	/** 展示的每一页的View **/

	protected View viewRoot;

	/**
	 * Subclasses such as BaseScrollFragment declare their own TAG field, which hides this one, so
	 * code in this class still reads this value.
	 */
	protected String TAG = BaseFragment.class.getName();

	/** 加载条View **/
	@ViewInject(R.id.progressBar_View)
	protected View progressBar_View;

	/** 加载条 **/
	@ViewInject(R.id.pb_progress)
	protected ProgressBar pb_progress;// 加载条
	/** 加载条 **/
	@ViewInject(R.id.tv_message)
	protected TextView tv_message;// 加载条
	/** 加载条 **/
	@ViewInject(R.id.iv_progress)
	protected ImageView iv_progress;// 加载条
	/** 异步加载图片的类 **/
	protected BitmapUtils finalBitmap;
	protected Map<String, String> baseParams;// 基础参数
	protected ActionDomain baseAction;
	protected Handler baseHandler = new Handler();
	protected LoadingDialog mProgressDialog;

	/**
	 * Starts true and is cleared at the end of the first onResume, so a subclass can tell its
	 * first appearance apart from later ones.
	 */
	protected boolean isFirstAppear = true;
	/**
	 * Public so other code can request a reload; the next onResume calls refresh once and then
	 * clears the flag.
	 */
	public boolean needRefresh = false;
	protected Bundle bundle = null;

	protected LayoutInflater inflater;

	@Override
	public void onResume() {
		super.onResume();
		// refresh runs before the flag is reset, so each time the flag is set it produces exactly
		// one refresh on resume.
		if (needRefresh){
			refresh();
			this.needRefresh = false;
		}
		isFirstAppear = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ct comes from getActivity before anything else, because the image loader and the
		// inflater below both depend on it; the fragment must therefore be attached when onCreate
		// runs.
		ct = getActivity();

		finalBitmap = BitmapHelp.getBitmapUtils(ct.getApplicationContext(),
				PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);

		commDBDAO = CommDBDAO.getInstance();
		baseParams = new HashMap<String, String>();

		inflater = LayoutInflater.from(ct);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Takes the ActionDomain stored under CommUtil.EXTRA_ACTIONDOMAIN; with no arguments,
	 * baseAction keeps any value it already had, for example one set by
	 * onFragmentVisibleWithAction.
	 */
	protected boolean intentData() {
		bundle = getArguments();
		if (bundle != null) {
			baseAction = (ActionDomain) bundle
					.get(CommUtil.EXTRA_ACTIONDOMAIN);
		}
		return true;
	}
	
	/**
	 * Reuses the existing bundle or creates one, so repeated calls add to the same arguments;
	 * values that are neither String nor Serializable, null included, are skipped, but
	 * setArguments still runs.
	 */
	public void addParams(String key,Object value){
		if(bundle == null){
			bundle  = new Bundle();
		}
		if(value instanceof String){
			bundle.putString(key, (String) value);
		}else if(value instanceof Serializable){
			bundle.putSerializable(key, (Serializable) value);
		}
		
		setArguments(bundle);
	}

	/**
	 * 初始化View
	 * */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		viewRoot = initView(inflater);
		// Fills the @ViewInject fields from viewRoot, so the root view must contain those ids for
		// the progress views to be set.
		ViewUtils.inject(this, viewRoot);
		pb_progress = (ProgressBar) (viewRoot
				.findViewById(R.id.pb_progress));// 加载条
		return viewRoot;
	}

	protected abstract View initView(LayoutInflater inflater);

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// intentData runs before initUI so that bundle and baseAction are ready when the subclass
		// builds its UI.
		intentData();
		initUI();
	}

	/**
	 * 显示Dialog
	 * 
	 * @param content
	 *            Dialog内容
	 * */
	protected void showDialog(String content) {
		// The dialog is created lazily once and then reused; if it is already showing, the new
		// content is not applied.
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(getActivity());
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}
	}

	/**
	 * 显示加载数据等待Dialog
	 * */
	protected void showDialog() {
		showDialog("请稍候...");
	}

	/**
	 * 关闭Dialog
	 * */
	protected void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected abstract void initUI();

	protected abstract void setUI();

	protected abstract void loadInitData();

	public void onFragmentVisible(boolean isUpdate) {
	}

	public void onFragmentVisibleWithAction(ActionDomain action) {
		// Only fills an empty slot, so an action already read from the arguments takes precedence
		// over the one passed here.
		if (baseAction == null) {
			baseAction = action;
		}
	}

	/**
	 * 显示默认Tost
	 * */
	protected void showTost(String content) {
		if (!TextUtils.isEmpty(content) && ct != null)
			MyToast.showTost(ct, content);
	}

	/**
	 * 显示错误Tost
	 * */
	protected void showTostError(String content) {
		if (!TextUtils.isEmpty(content) && ct != null)
			MyToast.showTost(ct, content, Toast.LENGTH_LONG);
	}

	protected <T> void showTost(BaseDomain<T> data) {
		// An apiStatus of 0 gives the default short toast, and any other value gives a long one;
		// data must not be null.
		if (data.apiStatus == 0) {
			showTost(data.info);
		} else {
			showTostError(data.info);
		}
	}

	protected void showTost(HttpResultDomain data) {
		if (data.apiStatus == 0) {
			showTost(data.info);
		} else {
			showTostError(data.info);
		}
	}

	/************************************************** 下面设置progressBar的方法 *****************************************************/

	protected void setLoadProgerss(boolean load) {
		// When injection left progressBar_View null but a root view exists, the three progress
		// views are looked up again; pb_progress and tv_message are then assumed to be present
		// whenever progressBar_View is found.
		if (progressBar_View == null && viewRoot != null){
			progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
			pb_progress = (ProgressBar) (viewRoot
					.findViewById(R.id.pb_progress));// 加载条
			tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		}
		if (progressBar_View != null) {
			progressBar_View.setVisibility(View.VISIBLE);
			pb_progress.setVisibility(View.VISIBLE);
			// With load true, the spinner and the loading text show and taps do nothing; with load
			// false, the spinner is hidden, the retry text appears, and a tap calls loadInitData.
			if (load) {
				tv_message.setText("加载中...");
				progressBar_View.setOnClickListener(null);

			} else {
				pb_progress.setVisibility(View.GONE);
				tv_message.setText("轻触重新加载");
				progressBar_View.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadInitData();
					}
				});
			}

		}
	}

	protected void setProgerssDismiss() {
		if (progressBar_View != null
				&& progressBar_View.getVisibility() == View.VISIBLE) {
			progressBar_View.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty default that subclasses override; onResume calls it when needRefresh is set.
	 */
	@Override
	public void refresh() {
		
	}

	protected void registerEventBus(){
		EventBusUtil.registerEventBus(this);
	}
	
	protected void unRegisterEventBus(){
		EventBusUtil.unRegisterEventBus(this);
	}
}

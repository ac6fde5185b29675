/*
 * Shows the page named by baseAction in a BridgeWebView and routes the messages the page sends
 * back over the bridge. intentData reads optional extras and finishes the activity when baseAction
 * is null. initUI sets the title, loads the URL with Http2Service headers, and installs a handler
 * that dispatches each message by the prefix of its rel field. The last message is kept in
 * jsDomain so OnCallBack can answer it. A share button appears only when a ShareDomain extra
 * arrives, and shareHandler turns share results into toasts.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.tabhost;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.business.share.ShareDialog;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.msg.qiyu.SukangAssistantDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.widgets.extwebview.BridgeWebView;
import com.torsavel.postop.doctor.android.ui.widgets.extwebview.CallBackFunction;
import com.torsavel.postop.doctor.android.ui.widgets.extwebview.IWebViewCallback;
import com.torsavel.postop.doctor.android.ui.widgets.extwebview.JSDomain;
import com.torsavel.postop.doctor.android.ui.widgets.extwebview.WebViewHandler;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

public class ExtWebDetailActivity extends BaseFragmentActivity {
	/**
	 * Intent extra key under which intentData reads a serialized SukangAssistantDomain.
	 */
	public static final String EXTRA_SUKANG_ASSISTANT = "EXTRA_SUKANG_ASSISTANT";
	@ViewInject(R.id.webview_content)
	BridgeWebView webview_content;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	private String str_title;
	WebViewHandler extWebViewHandler;
	/**
	 * Set by getData for each page message. OnCallBack reads its callback name to address the
	 * reply.
	 */
	JSDomain<String> jsDomain;
	String globalData;
	ShareDomain shareDomain;
	/**
	 * Set to ShareDialog.ShareGuide as text when the share button is tapped.
	 */
	String shareType = null;
	SukangAssistantDomain sukangAssistantDomain;

	@Override
	protected void initUI() {
		registerJpush();
		// The progress indicator stays up until onProgressChanged reports 100.
		setLoadProgerss(true);
		initTitle();
		loadHtml5Content(baseAction);// 加载html内容
		webview_content.getSettings().setSupportZoom(false);
		webview_content.getSettings().setBuiltInZoomControls(false);// zoom
		webview_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 该属性将所有的内容都显示在一列。
		webview_content.getSettings().setDefaultFixedFontSize(100);
		// Text zoom is a percentage, so 100 renders page text at the page's own size.
		webview_content.getSettings().setTextZoom(100);
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void setUI() {

	}

	/**
	 * Builds a reply whose rel is the callback name from the last message and whose data is the
	 * given string, then sends it as JSON. For example, callback "cb1" and data "ok" give a
	 * JSDomain with rel "cb1" and data "ok". Nothing is sent when the last message carried no
	 * callback.
	 */
	public void OnCallBack(String data) {

		if (webview_content != null && jsDomain.callback != null) {
			JSDomain<String> jsTmpDomain = new JSDomain<String>();
			jsTmpDomain.rel = jsDomain.callback;
			jsTmpDomain.data = data;
			webview_content.send(GsonUtil.toJson(jsTmpDomain));
		}
	}

	/**
	 * Sends the string as given, without wrapping it in a JSDomain.
	 */
	public void sendDataToWeb(String data) {

		if (webview_content != null) {
			webview_content.send(data);
		}
	}

	private void setTitleRightButton(final ShareDomain shareDomain) {
		// Hidden first, so a null shareDomain leaves no button visible.
		iv_right.setVisibility(View.GONE);
		if (shareDomain != null) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.base_btn_share_xml);
			iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareType = ShareDialog.ShareGuide + "";
					// shareHandler is passed to the dialog so its result codes reach handleMessage
					// below.
					new ShareDialog(shareDomain, ExtWebDetailActivity.this, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}, shareHandler);
				}
			});
		}
	}

	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 means success, -1 means cancel and 0 means failure, and each shows a toast.
			// Any other code only dismisses the dialog.
			switch (msg.what) {
			case 1:
				showTost("分享成功");
				break;
			case -1:
				showTost("分享取消");
				break;
			case 0:
				showTost("分享失败");
				break;
			default:
				DismissDialog();
			}
		};
	};

	private void loadHtml5Content(ActionDomain actionDomain) {
		// Example: href "a/p" and params "id=5" give "a/p?id=5". Empty or null params fall back to
		// href alone, because TextUtils.isEmpty is true for null.
		String href = actionDomain.href + "?" + actionDomain.params;
		if (TextUtils.isEmpty(actionDomain.params))
			href = actionDomain.href;
		webview_content.loadUrl(href, Http2Service.getHeader());
		// An https page loads no http content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webview_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		extWebViewHandler = new WebViewHandler();
		extWebViewHandler.iWebViewCallback = new IWebViewCallback() {

			@Override
			public void getData(String data, CallBackFunction callBackFunction) {
				globalData = data;
				jsDomain = GsonUtil.toDomain(data, JSDomain.class);
				// The part of rel before the first dot picks the route. For example,
				// "app.html5.advertisement" gives "app". It is lowercased, so "JS.run" matches
				// "js".
				String type = jsDomain.rel.substring(0, jsDomain.rel.indexOf("."));
				if (!TextUtils.isEmpty(type))
					type = type.toLowerCase();
				// Types other than app, js and event are ignored.
				if (type.equals("app")) {
					// 当协议是app协议时，调起app相应页面
					ActionDomain actionDomain = new ActionDomain();
					// Only rel is copied into the new ActionDomain, so the message's data does not
					// reach the opened screen.
					actionDomain.rel = jsDomain.rel;
					RelUtil.goActivityByAction(ct, actionDomain);
				} else if (type.equals("js")) {
					executeJs(jsDomain, callBackFunction);
				} else if (type.equals("event")) {
					// 当协议是event协议时，通知页面事件
					executeEvent(jsDomain);
				}
			}
		};
		webview_content.setDefaultHandler(extWebViewHandler);
		webview_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 100 means the page finished loading, which clears the indicator set in initUI.
				if (newProgress == 100) {
					setProgerssDismiss();
				}
			}
		});
	}

	private void initTitle() {
		// str_title is not assigned anywhere else in this class, so the title comes from
		// baseAction.text.
		if (TextUtils.isEmpty(str_title)) {
			str_title = baseAction.text;
		}
		MyViewTool.setTitileInfo(ExtWebDetailActivity.this, str_title, null);
	}

	public void executeEvent(JSDomain jsDomain) {
	}

	public void executeJs(final JSDomain<String> jsDomain, CallBackFunction callBackFunction) {
	}

	@Override
	public void onBackPressed() {

		// For the advertisement action, RESULT_OK tells the caller the page was closed normally.
		// The web view teardown and super.onBackPressed still run afterwards.
		if ("app.html5.advertisement".equals(baseAction.rel)) {
			setResult(RESULT_OK);
			finish();
		}
		// Removes child views and destroys the web view before the activity leaves.
		if (webview_content != null) {
			webview_content.removeAllViews();
			webview_content.destroy();
		}
		super.onBackPressed();
	}

	@Override
	protected boolean intentData() {
		Intent inIntent = getIntent();
		// Both extras are optional, and a missing one leaves the field null.
		sukangAssistantDomain = (SukangAssistantDomain) inIntent.getSerializableExtra(EXTRA_SUKANG_ASSISTANT);
		shareDomain = (ShareDomain) inIntent.getSerializableExtra(CommUtil.EXTRA_SHARE_DOMAIN);
		// Without a base action there is no URL to load, so the activity closes and returns false.
		if (baseAction == null) {
			finish();
			return false;
		} else {
			if (shareDomain != null) {
				// Only called when a share domain arrived, so the button stays in its layout state
				// otherwise.
				setTitleRightButton(shareDomain);
			}

			return true;
		}
	}

	@Override
	protected void onDestroy() {

		// Releases the web view's resources when the activity is destroyed.
		if (webview_content != null) {
			webview_content.removeAllViews();
			webview_content.destroy();
		}
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears any dialog left showing while the activity was stopped, such as one from sharing.
		DismissDialog();
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_extweb_detail);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}
}

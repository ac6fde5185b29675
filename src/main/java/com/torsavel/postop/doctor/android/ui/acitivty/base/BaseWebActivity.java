/*
 * Base activity that shows a web page in a MultiWebView and offers a share button. initUI finds
 * the web view, configures it, turns on the loading indicator and then calls the subclass hook
 * markWebDetailModel; the indicator is dismissed when a page finishes loading. intentData takes
 * the share data from the intent or from baseAction.obj, and setTitleRightButton uses it to open a
 * ShareDialog whose results come back to shareHandler as toasts. The JavaScript bridge added in
 * setWebView is removed again in onDestroy.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.business.share.ShareDialog;
import com.torsavel.postop.doctor.android.comm.html.JavascriptInterface;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.doctor.android.ui.widgets.webview.MultiWebView;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

public abstract class BaseWebActivity extends BaseFragmentActivity implements
		JavascriptInterface.JavascriptInterfaceCallback {

	protected MultiWebView webview_content;

	protected ShareDomain shareDomain;

	protected void setTitleRightButton(final ShareDomain shareDomain) {
		// The button is hidden first and shown only for a non-null shareDomain, so calling this
		// with null removes a share button shown earlier.
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		if (iv_right != null) {
			iv_right.setVisibility(View.GONE);
			if (shareDomain != null) {
				iv_right.setVisibility(View.VISIBLE);
				iv_right.setImageResource(R.drawable.base_btn_share_xml);
				iv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 打开分享框
						shareType = ShareDialog.ShareGuide + "";
						// Share results are delivered to shareHandler; the click listener passed
						// here does nothing.
						new ShareDialog(shareDomain, BaseWebActivity.this,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, shareHandler);

					}
				});
			}
		}
	}

	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		shareDomain = (ShareDomain) intent
				.getSerializableExtra(CommUtil.EXTRA_SHARE_DOMAIN);
		if (baseAction == null) {
			finish();
			return false;
		} else {
			// Share data carried in baseAction.obj takes precedence over the intent extra read
			// above.
			if (baseAction.obj != null
					&& baseAction.obj instanceof ShareDomain) {
				try {
					shareDomain = (ShareDomain) baseAction.obj;
				} catch (ClassCastException caet) {
					caet.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	protected void initUI() {
		webview_content = (MultiWebView) findViewById(R.id.webview_content);
		setWebView();
		// The loading indicator is turned on before the subclass hook runs and is dismissed in
		// onPageFinished.
		setLoadProgerss(true);
		markWebDetailModel();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	protected void setWebView() {
		if (webview_content != null) {
			webview_content.getSettings().setJavaScriptEnabled(true);
			// The bridge is registered under the name MobileJavascriptInterface, which page
			// scripts call and onDestroy removes by the same string.
			webview_content.addJavascriptInterface(new JavascriptInterface(this,
					this), "MobileJavascriptInterface");
			webview_content.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					handler.cancel(); // 证书无效时停止加载
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only same-site links load in this view with the app headers; returning true
					// in both branches stops the WebView from loading the URL by itself.
					if (WebDetailActivity.isSameSite(view.getUrl(), url)) {
						view.loadUrl(url, Http2Service.getHeader());
					} else {
						// an outside page opens in the browser, without the headers and the app's interface
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					setProgerssDismiss();
				}
			});
		}
	}

	protected void loadHtml5Content(ActionDomain actionDomain) {
		if (webview_content != null && actionDomain != null) {
			// The request carries the headers from Http2Service.getHeader; the mixed-content
			// setting is applied only on API 21 and later.
			webview_content.loadUrl(actionDomain.href,
					Http2Service.getHeader());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webview_content.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_web_detail);
	}

	protected abstract void markWebDetailModel();

	// --------------------------------------------------------------
	// 分享部分 start
	// --------------------------------------------------------------

	private String shareType = null;
	
	@Override
	protected void onDestroy() {
		// initUI must have set webview_content before the activity is destroyed; the bridge is
		// removed before super.onDestroy runs.
		webview_content.removeJavascriptInterface("MobileJavascriptInterface");
		super.onDestroy();
	}

	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what values -1, 0 and 1 mean cancelled, failed and succeeded and each shows a
			// toast; any other value only dismisses the dialog.
			switch (msg.what) {
			case -1:
				showTost("分享取消");
				break;
			case 0:
				showTost("分享失败");
				break;
			case 1:
				showTost("分享成功");
				break;
			default:
				DismissDialog();
				break;
			}
		}
	};
	// --------------------------------------------------------------
	// 分享部分 end
	// --------------------------------------------------------------
}

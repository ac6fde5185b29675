package com.torsavel.postop.doctor.android.ui.widgets.extwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a message bridge to its page.
 * Page to app: the page calls AndroidBridge.send(data, callbackId); the default handler gets data,
 * and its reply goes back as WebViewJavascriptBridge._handleResponseFromNative(callbackId, reply).
 * App to page: send(data) calls WebViewJavascriptBridge._handleMessageFromNative(data, callbackId);
 * the page answers a non-empty callbackId with AndroidBridge.response(callbackId, reply).
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	private BridgeHandler defaultHandler;
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private long uniqueId = 0;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "AndroidBridge");
	}

	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		String callbackId = "";
		if (responseCallback != null) {
			callbackId = "native_cb_" + (++uniqueId);
			responseCallbacks.put(callbackId, responseCallback);
		}
		callJs("_handleMessageFromNative", data, callbackId);
	}

	private void callJs(String function, String first, String second) {
		evaluateJavascript("WebViewJavascriptBridge." + function + "(" + JSONObject.quote(first) + ","
				+ JSONObject.quote(second) + ")", null);
	}

	/** Called by the page on a background thread; the work is handed to the UI thread. */
	class Bridge {
		@JavascriptInterface
		public void send(final String data, final String callbackId) {
			post(new Runnable() {
				@Override
				public void run() {
					if (defaultHandler == null) {
						return;
					}
					defaultHandler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String reply) {
							if (callbackId != null && callbackId.length() > 0) {
								callJs("_handleResponseFromNative", callbackId, reply);
							}
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void response(final String callbackId, final String data) {
			post(new Runnable() {
				@Override
				public void run() {
					CallBackFunction callback = responseCallbacks.remove(callbackId);
					if (callback != null) {
						callback.onCallBack(data);
					}
				}
			});
		}
	}
}

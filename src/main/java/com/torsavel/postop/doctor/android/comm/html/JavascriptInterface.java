package com.torsavel.postop.doctor.android.comm.html;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The object a WebView page sees as "MobileJavascriptInterface". A page call is handed to the
 * callback on the main thread, since WebView runs bridge methods on its own thread.
 */
public class JavascriptInterface {

	public interface JavascriptInterfaceCallback {
		void onJavascriptExecute(String... params);
	}

	private final JavascriptInterfaceCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** context is the page's screen or view context; the bridge itself does not need it. */
	public JavascriptInterface(Context context, JavascriptInterfaceCallback callback) {
		this.callback = callback;
	}

	/**
	 * Called from a page with an array of strings: MobileJavascriptInterface.onJavascriptExecute([a, b]).
	 */
	@android.webkit.JavascriptInterface
	public void onJavascriptExecute(final String... params) {
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onJavascriptExecute(params);
			}
		});
	}
}

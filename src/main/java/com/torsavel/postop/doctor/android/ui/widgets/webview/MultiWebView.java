/*
 * A WebView subclass that shows HTML fragments with a cached stylesheet and script added to their
 * head, exposes a JavaScript bridge, and turns small taps into item clicks on an enclosing
 * AdapterView. Both constructors run init(), which sets up the settings, the bridge and a handler
 * that swallows long presses. setOnClickerListener installs a touch listener that detects a tap,
 * waits 500 ms on a background thread, and then calls performItemClick through a Handler, unless
 * the static isJs flag is true by then. showData places HEAD right after the "<html>" tag.
 */
package com.torsavel.postop.doctor.android.ui.widgets.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.torsavel.postop.doctor.android.comm.html.JavascriptInterface;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;

/**
 * 自定义WebView。
 *
 */
public class MultiWebView extends WebView implements JavascriptInterface.JavascriptInterfaceCallback {

    public static final String FILE_CSS = "file:///" + PathUtil.cacheMainPath+"/test.css";
    public static final String FILE_JS = "file:///" +PathUtil.cacheMainPath+"/app.js";

    /**
     * Inserted by showData. It links FILE_CSS and FILE_JS, so pages depend on those cache files
     * for their styles and scripts.
     */
    private  final String HEAD="<head><link rel=\"stylesheet\" type=\"text/css\" href=\""+FILE_CSS+"\"><script src=\""+FILE_JS+"\"></script></head>";

    public WebViewClickListener clickListener;


    public MultiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public MultiWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("JavascriptInterface")
	private void init() {
        WebSettings mWebSettings = getSettings(); // 获取配置
        // 开启Javascript
        //可用WebViewClient来处理拦截java代码信息，但javaScriptInterface方式更直观
        mWebSettings.setJavaScriptEnabled(true);
        // 设置缩放
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLightTouchEnabled(true);
        mWebSettings.setSupportZoom(false);
        // 默认编码格式
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // h5本地存储支持
        mWebSettings.setDomStorageEnabled(true);
        // 显示图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and newer load images automatically and fit the page to the viewport. Older
            // versions turn off automatic image loading and the wide viewport.
            mWebSettings.setLoadsImagesAutomatically(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
            mWebSettings.setUseWideViewPort(false);
        }
        // 自适应页面
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 注入javascript回调方法
        addJavascriptInterface(new JavascriptInterface(getContext(), this), "MobileJavascriptInterface");
        // 设置长按事件监听
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
        // 清楚cache
        clearCache(true);
    }

    /**
     * 设置WebView点击事件。adapterView代表webView的外层控件，
     * 第position个item，如果adapterView是listview，则这是个list控件，如果
     * 是gridview，则他是一个css布局里面包了一个webview。这里调用了listview
     * 或者gridview的performItemClick方法以触发由他们本身注册的onitemclick
     * 监听事件。从而缓解了webview与按钮事件的冲突。
     * @param adapterView adapterview对象，webview外层控件或webview自身
     * @param position 点击的item位置
     */
    public void setOnClickerListener(AdapterView adapterView, int position) {
        // Replaces any earlier touch listener, so only the latest adapterView and position receive
        // clicks.
        clickListener = new WebViewClickListener(this, adapterView, position);
        setOnTouchListener(clickListener);
    }

    public static class WebViewClickListener implements View.OnTouchListener {

        /**
         * Coordinates of the last ACTION_DOWN, compared against the up or cancel event.
         */
        private float x, y;
        private AdapterView adapterView;
        private int position;
        private WebView webView;
        /**
         * Tap tolerance in pixels, checked on each axis. A down at (10,10) and an up at (11.5,10)
         * is a tap; an up at (12,10) is not.
         */
        private  float offset=2;
        /**
         * Because the flag is static, all listeners share it, and each timer thread resets it
         * after its check.
         */
        public static boolean isJs = false; //很重要，类方法变量，当js方法在0.5s内发送过时置为true，防止onitemclick监听事件的触发
        public static long time = 0;

        public WebViewClickListener(WebView webView, AdapterView adapterView, int position) {
            this.adapterView = adapterView;
            this.position = position;
            this.webView = webView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // CANCEL is handled like UP, so a cancelled gesture that barely moved also
                    // fires a click.
                    if (Math.abs(event.getX()-x)<offset&&Math.abs(event.getY()-y)<offset) {
                        sendClick();
                    }
                    break;
            }
            // Returning false passes the event on to the WebView, so links and scrolling keep
            // working.
            return false;
        }

        //防止点击链接后触发列表项的点击事件：延时0.5s，期间未收到js点击时才触发列表项点击
        public void sendClick() {
            // The sleep runs on a new thread to keep the UI thread free. The click itself returns
            // through handler.
            Thread timer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        if (!isJs) {
                            handler.sendEmptyMessage(0);
                        }
                        // The flag is cleared whether or not a click was sent, so a JS call
                        // cancels at most the one pending check.
                        isJs = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            );
            timer.start();
        }

        /**
         * The no-argument Handler binds to the Looper of the thread that builds the listener, so
         * performItemClick runs on that thread. Overriding dispatchMessage handles message 0
         * directly.
         */
        private Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        // The clicked view is the WebView, and the row id is passed as 0.
                        adapterView.performItemClick(webView, position, 0);
                        break;
                    }
                    default:
                }
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only delegates to the superclass.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 控制数据显示
     *
     * @param data 数据
     */
    public void showData(String data) {
        // The base URL is null. String.replace inserts HEAD after every exact lowercase "<html>",
        // so data without that tag gets no head, and null data throws NullPointerException.
        super.loadDataWithBaseURL(null, data.replace("<html>", "<html>" + HEAD), "text/html", "utf-8", null);
    }

    /**
     * 被js调用，webview接受到js执行消息回调
     * @param ID 传入参数具体意义依据具体的方法肯定
     */
    @Override
    public void onJavascriptExecute(String... ID) {
    }

}

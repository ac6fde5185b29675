/*
 * Shows a web page for the ActionDomain this screen was opened with (baseAction). For the
 * knowledge-detail rel, it first fetches the detail record over Http2Service. The result then sets
 * up the bottom bar and share button and supplies the page URL to load. Any other rel loads
 * baseAction.href directly. Bottom-bar clicks either toggle the favorite state through the same
 * callback, or send the article to a patient through a separate callback that forwards the
 * returned message to an open chat and closes the knowledge screens.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.tabhost;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.business.share.ShareDialog;
import com.torsavel.postop.doctor.android.comm.html.JavascriptInterface;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.ResultCollectionDomain;
import com.torsavel.postop.doctor.android.domain.profile.ResultKnowledgeDetailDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.SendToPatientActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeCategoryListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeLibActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeMainActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeSearchListActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeSearchListActivityV3;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ChatFragment;
import com.torsavel.postop.doctor.android.ui.widgets.webview.MultiWebView;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

public class WebDetailActivity extends BaseFragmentActivity implements JavascriptInterface.JavascriptInterfaceCallback {

    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.iv_right_second)
    ImageView iv_right_second;
    @ViewInject(R.id.rl_title)
    View rl_title;

    @ViewInject(R.id.webview_content)
    MultiWebView webview_content;
    /**
     * Request codes passed to Http2Service and matched against the what argument of
     * handleHttpResult; COLLECTED and NOTCOLLECTED are the collection status values the server
     * returns and setKnowledgeUsualStatus switches on.
     */
    private static final int HANDLER_SHARE_SUCCESS = 11;
    private static final int HTTP_INIT_KNOWLEDGE = 13;
    private static final int COLLECTED = 1;
    private static final int NOTCOLLECTED = 0;
    private static final int HTTP_COLLECTACTION = 23;

    @ViewInject(R.id.ll_comment_layout)
    View ll_comment_layout;
    @ViewInject(R.id.ll_comment)
    View ll_comment;
    @ViewInject(R.id.ll_send_parient)
    View ll_send_parient;
    @ViewInject(R.id.ll_mark_as_favorite_layout)
    View ll_mark_as_favorite_layout;
    @ViewInject(R.id.ll_mark_as_favorite)
    View ll_mark_as_favorite;
    @ViewInject(R.id.ll_cancel_as_favorite)
    View ll_cancel_as_favorite;
    @ViewInject(R.id.ll_knowledge_web_detail_bottom_button)
    View ll_knowledge_web_detail_bottom_button;

    /**
     * Receives share outcomes from ShareDialog: 1 success, -1 cancelled, 0 failed each show a
     * toast, and any other code only dismisses the progress dialog.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 分享成功
                    showTost("分享成功");
                    break;
                case -1: // 分享取消
                    showTost("分享取消");
                    break;
                case 0: // 分享失败
                    showTost("分享失败");
                    break;
                default:
                    DismissDialog();
                    break;
            }
        }
    };
    /**
     * Results of the collection request, kept so later clicks can read them.
     */
    private BaseDomain<ResultCollectionDomain> resultStatusDomain;
    private HttpResultStringDomain resultShareDomain;
    private ShareDomain shareDomain;
    private String str_title;
    /**
     * Full knowledge-detail response; click listeners read its data field, so it must be set
     * before the bottom bar is shown.
     */
    private BaseDomain<ResultKnowledgeDetailDomain> resulttKnowledgeDetailDomain;
    private ResultKnowledgeDetailDomain knowledgeDetailDomain;
    /**
     * URL action for the knowledge page, taken from knowledgeDetailDomain.webAction in setBottonBt
     * and loaded by setUI.
     */
    private ActionDomain htmlAction;

    /**
     * Set to the ShareGuide type as a string each time the share button is tapped.
     */
    private String shareType = null;


    /**
     * Returns false and finishes when no baseAction arrived, which stops the remaining setup. A
     * ShareDomain carried in baseAction.obj takes priority over the intent extra; if the cast
     * fails the exception is swallowed and the extra is kept.
     */
    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        shareDomain = (ShareDomain) intent.getSerializableExtra(CommUtil.EXTRA_SHARE_DOMAIN);
        if (baseAction == null) {
            this.finish();
            return false;
        }
        if (baseAction.obj != null) {
            try {
                shareDomain = ((ShareDomain) baseAction.obj);
            } catch (Exception e) {
                // 不做任务处理
            }
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_detail);
    }

    @Override
    protected void initUI() {
        setLoadProgerss(true);
        initTitle();
        MarkWebDetailModel();
    }

    /**
     * The title falls back to the text 详情 unless the action supplies its own text.
     */
    protected void initTitle() {
        str_title = "详情";
        if (!TextUtils.isEmpty(baseAction.text)) {
            str_title = baseAction.text;
        }
        if (str_title == null || str_title.equals("")) {
            rl_title.setVisibility(View.GONE);
        } else {
            rl_title.setVisibility(View.VISIBLE);
            View.OnClickListener onClick = null;
            // For the advertisement rel the title's back click reports RESULT_OK to the caller
            // before finishing, matching onBackPressed.
            if ("app.html5.advertisement".equals(baseAction.rel)) {
                onClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_OK);
                        finish();
                    }
                };
            }
            MyViewTool.setTitileInfo(this, str_title, onClick);
        }
        // Runs here with the intent's share data; setUI runs it again once the knowledge detail
        // may have replaced shareDomain.
        setTitleRightButton(shareDomain);
    }

    @Override
    public void onBackPressed() {
        if ("app.html5.advertisement".equals(baseAction.rel)) {
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Chooses between fetching knowledge detail first (its reply arrives in handleHttpResult as
     * HTTP_INIT_KNOWLEDGE) and loading the action's URL at once. baseAction.rel must be non-null,
     * as a string switch on null throws NullPointerException.
     */
    protected void MarkWebDetailModel() {
        switch (baseAction.rel) {
            case "app.u.guideDetail"://知识详情
                Http2Service.doNewHttp(ResultKnowledgeDetailDomain.class, baseAction, null, this, HTTP_INIT_KNOWLEDGE);
                break;
            default:
                loadHtml5Content(baseAction);
                break;
        }
    }

    /**
     * Hides the share icon first so a null domain leaves it hidden even on the second call;
     * otherwise shows it and opens a ShareDialog that reports through shareHandler.
     */
    protected void setTitleRightButton(final ShareDomain shareDomain) {
        iv_right.setVisibility(View.GONE);
        if (shareDomain == null) {
            return;
        }
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.base_btn_share_xml);
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareType = ShareDialog.ShareGuide + "";
                new ShareDialog(shareDomain, WebDetailActivity.this,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }, shareHandler);
            }
        });
    }

    /**
     * Loads the URL with the request headers from Http2Service.getHeader, turns on JavaScript and
     * exposes a JavascriptInterface to the page under the name that onDestroy removes.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadHtml5Content(ActionDomain actionDomain) {
        // Kept final so the WebViewClient can compare every later navigation against the first
        // page's address, not against the page currently shown.
        final String baseHref = actionDomain.href;
        webview_content.loadUrl(baseHref, Http2Service.getHeader());
        WebSettings webSettings = webview_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //添加js交互接口类，并起别名 MobileJavascriptInterface
        webview_content.addJavascriptInterface(new JavascriptInterface(this,this), "MobileJavascriptInterface");
        // Mixed-content mode only exists from API 21; there, http resources inside an https page
        // are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 拒绝无效证书
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Same-site links load inside the WebView with the app headers. Returning true in
                // both branches stops the WebView from navigating on its own.
                if (isSameSite(baseHref, url)) {
                    view.loadUrl(url, Http2Service.getHeader());
                } else {
                    // an outside page opens in the browser, without the headers and the app's interface
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page load is the last step of setup, so the progress shown in initUI is
                // closed here.
                super.onPageFinished(view, url);
                setProgerssDismiss();
            }
        });
    }

    public static boolean isSameSite(String baseUrl, String url) {
        if (baseUrl == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(baseUrl);
        Uri target = Uri.parse(url);
        String baseHost = base.getHost();
        String targetHost = target.getHost();
        String baseScheme = base.getScheme();
        String targetScheme = target.getScheme();
        if (baseHost == null || targetHost == null || baseScheme == null || targetScheme == null) {
            return false;
        }
        if (!baseHost.equalsIgnoreCase(targetHost)) {
            return false;
        }
        return baseScheme.equalsIgnoreCase(targetScheme) || "https".equalsIgnoreCase(targetScheme);
    }

    @Override
    protected void onDestroy() {
        // Removes the interface by the same name it was added under in loadHtml5Content.
        webview_content.removeJavascriptInterface("MobileJavascriptInterface");
        super.onDestroy();
    }

    /**
     * No separate initial load; the knowledge request is started from initUI through
     * MarkWebDetailModel.
     */
    @Override
    protected void loadInitData() {
    }

    @Override
    protected void jpushCallBack(Object obj, int state) {
    }

    /**
     * Closes any progress dialog still open when the user comes back to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        DismissDialog();
    }

    /**
     * Called only after a knowledge detail with non-null data has been stored, since setBottonBt
     * reads knowledgeDetailDomain without a null check. A detail without webAction shows an error
     * toast instead of a page.
     */
    @Override
    protected void setUI() {
        setBottonBt();
        setTitleRightButton(shareDomain);
        if (htmlAction != null) {
            loadHtml5Content(htmlAction);
        } else {
            showTost("数据加载出错，请稍后重试!");
            setProgerssDismiss();
        }
    }

    /**
     * For knowledge detail this fills the bottom bar, then takes the page action and share data
     * from the detail record; other rels change nothing.
     */
    protected void setBottonBt() {
        switch (baseAction.rel) {
            case "app.u.guideDetail"://知识详情
                setKnowledgeDetailBtnStatus(knowledgeDetailDomain);
                htmlAction = knowledgeDetailDomain.webAction;
                shareDomain = knowledgeDetailDomain.share;
                break;
            default:
                break;
        }
    }

    /**
     * errCode 0 means the request went through, and what tells which request answered. Any error
     * is handed to MyViewTool.checkCentreError; request code 100 additionally finishes the screen.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object obj) {
        if (errCode == 0) {// 数据加载成功
            switch (what) {
                case HANDLER_SHARE_SUCCESS:
                    resultShareDomain = (HttpResultStringDomain) obj;
                    if (resultShareDomain.apiStatus == 0) {
                        showTost("分享成功");
                    } else {
                        showTostError(resultShareDomain.info);
                    }
                    DismissDialog();
                    break;
                case HTTP_INIT_KNOWLEDGE:
                    resulttKnowledgeDetailDomain = (BaseDomain<ResultKnowledgeDetailDomain>) obj;
                    //保证数据无空
                    if (resulttKnowledgeDetailDomain.apiStatus == 0 && resulttKnowledgeDetailDomain.data != null) {
                        knowledgeDetailDomain = resulttKnowledgeDetailDomain.data;
                        setUI();
                    } else {
                        setLoadProgerss(false);
                        showTostError(resulttKnowledgeDetailDomain.info);
                    }
                    break;
                case HTTP_COLLECTACTION:
                    resultStatusDomain = (BaseDomain<ResultCollectionDomain>) obj;
                    // The collection reply returns the new state: 1 now collected, 0 now removed.
                    // Either case marks the knowledge list and main screens to reload, if open,
                    // and redraws the buttons with that status; any other status shows the
                    // server's message.
                    if (resultStatusDomain.apiStatus == 1) {
                        showTost("   已添加到收藏     ");
                        KnowledgeListActivity activity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeListActivity.class);
                        if (activity != null) {
                            activity.MarkReloadCommonKnowledgeList(true);
                        }
                        KnowledgeMainActivity knowledgeMainActivity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeMainActivity.class);
                        if (knowledgeMainActivity != null) {
                            knowledgeMainActivity.needRefresh = true;
                        }
                        setKnowledgeUsualStatus(resultStatusDomain.apiStatus);
                    } else if (resultStatusDomain.apiStatus == 0) {
                        showTost("   已取消收藏     ");
                        KnowledgeListActivity activity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeListActivity.class);
                        if (activity != null) {
                            activity.MarkReloadCommonKnowledgeList(true);
                        }
                        KnowledgeMainActivity knowledgeMainActivity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeMainActivity.class);
                        if (knowledgeMainActivity != null) {
                            knowledgeMainActivity.needRefresh = true;
                        }
                        setKnowledgeUsualStatus(resultStatusDomain.apiStatus);
                    } else {
                        showTostError(resultStatusDomain.info);
                        DismissDialog();
                    }
                    break;
            }
        } else {
            if (100 == what) {
                finish();
            }
            MyViewTool.checkCentreError(ct, errCode, obj);
            DismissDialog();
        }
    }


    /**
     * Shows the comment entry only when the record has an opinion action, and hides the favorite
     * area unless a collection action exists.
     */
    private void setKnowledgeDetailBtnStatus(ResultKnowledgeDetailDomain knowledgeDetailDomain) {
        if (knowledgeDetailDomain == null) {
            return;
        }
        ll_comment_layout.setVisibility(View.GONE);
        //评论list是否显示
        if (knowledgeDetailDomain.opionionAction != null) {
            ll_comment_layout.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.VISIBLE);
            ll_comment.setOnClickListener(new View.OnClickListener() {
                // Reads the action through resulttKnowledgeDetailDomain.data, which is the same
                // record setUI passes in here.
                @Override
                public void onClick(View v) {
                    //点击查看评论信息
                    RelUtil.goActivityByAction(ct, resulttKnowledgeDetailDomain.data.opionionAction);
                }
            });
        }
        //发送按钮是否显示
        ll_send_parient.setVisibility(View.VISIBLE);
        // The send button prefers sendImAction, which posts straight to the server. Failing that,
        // sendedAction opens SendToPatientActivityV2. With neither, the button is hidden.
        if (knowledgeDetailDomain.sendImAction != null) {
            ll_send_parient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send2Patient(knowledgeDetailDomain.sendImAction);
                }
            });
        } else if (knowledgeDetailDomain.sendedAction != null) {
            ll_send_parient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(WebDetailActivity.this, SendToPatientActivityV2.class);
                    in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, knowledgeDetailDomain.sendedAction);
                    IntentTool.startActivity(WebDetailActivity.this, in);
                }
            });
        } else {
            ll_send_parient.setVisibility(View.GONE);
        }
        ll_mark_as_favorite_layout.setVisibility(View.GONE);
        if (knowledgeDetailDomain.collectionAction != null) {
            ll_mark_as_favorite_layout.setVisibility(View.VISIBLE);
            setKnowledgeUsualStatus(knowledgeDetailDomain.collectionStatus);
        }
        ll_knowledge_web_detail_bottom_button.setVisibility(View.VISIBLE);
    }

    /**
     * True while a send-to-patient request is in flight, so repeated taps only show a toast
     * instead of sending twice; it is cleared at the end of that request's callback on both
     * success and error.
     */
    private boolean isHttpService = false;

    /**
     * Uses its own callback with request code 0 rather than handleHttpResult. On success with
     * data, the returned message goes to an open ChatActivity first, else to the chat fragment of
     * an open PatientDetailActivity. The knowledge screens are then closed even if neither chat is
     * open.
     */
    private void send2Patient(ActionDomain sendAction) {
        if (sendAction == null) {
            return;
        }
        if(isHttpService) {
            showTost("正发送给服务器,请稍后");
        }else{
            showDialog();
            isHttpService = true;
            Http2Service.doNewHttp(QuestionJsonDomain.class, sendAction, null, new IDataCallBack() {
                @Override
                public void handleHttpResult(int errCode, int what, Object obj) {
                    DismissDialog();
                    if (errCode == 0) {
                        @SuppressWarnings("unchecked")
                        BaseDomain<QuestionJsonDomain> domain = (BaseDomain<QuestionJsonDomain>) obj;
                        if (domain.apiStatus == 0) {
                            ChatActivity chatActivity = GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
                            PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
                            ChatFragment chatMainFragment = null;
                            if(patientDetailActivity !=null){
                                chatMainFragment = patientDetailActivity.getChatFragment();
                            }
                            if (domain.data != null) {
                                if (chatActivity != null) {
                                    chatActivity.sendCustomMessage(domain.data);
                                }else if(chatMainFragment != null){
                                    chatMainFragment.sendCustomMessage(domain.data);
                                }
                                finishActivityWhenSendSuccess();
                            } else {
                                showTost(domain);
                            }
                        } else {
                            showTost(domain);
                        }
                    } else {//连接出错
                        MyViewTool.checkCentreError(ct, errCode, obj);
                    }
                    isHttpService = false;
                }
            }, 0);
        }
    }

    /**
     * Finishes each knowledge browsing screen the activity manager still holds, skipping any that
     * are not open, and then this screen.
     */
    private void finishActivityWhenSendSuccess() {
        KnowledgeSearchListActivityV2 knowledgeSearchListActivityV2 = GoGoActivityManager.getActivityManager().getActivity(KnowledgeSearchListActivityV2.class);
        if (knowledgeSearchListActivityV2 != null) {
            knowledgeSearchListActivityV2.finish();
        }
        KnowledgeListActivity knowledgeListActivity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeListActivity.class);
        if (knowledgeListActivity != null) {
            knowledgeListActivity.finish();
        }
        KnowledgeMainActivity knowledgeMainActivity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeMainActivity.class);
        if (knowledgeMainActivity != null) {
            knowledgeMainActivity.finish();
        }
        KnowledgeLibActivity knowledgeLibActivity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeLibActivity.class);
        if (knowledgeLibActivity != null) {
            knowledgeLibActivity.finish();
        }
        KnowledgeSearchListActivityV3 knowledgeSearchListActivityV3 = GoGoActivityManager.getActivityManager().getActivity(KnowledgeSearchListActivityV3.class);
        if (knowledgeSearchListActivityV3 != null) {
            knowledgeSearchListActivityV3.finish();
        }
        KnowledgeCategoryListActivity knowledgeCategoryListActivity = GoGoActivityManager.getActivityManager().getActivity(KnowledgeCategoryListActivity.class);
        if (knowledgeCategoryListActivity != null) {
            knowledgeCategoryListActivity.finish();
        }
        this.finish();
    }

    /**
     * Status 0 shows the add button, 1 shows the cancel button, and any other value hides both.
     * Both buttons send the same collectionAction, so the server's reply decides the new state
     * shown in handleHttpResult. The closing DismissDialog also clears the progress opened by a
     * collection click.
     */
    private void setKnowledgeUsualStatus(int collectStatus) {
        switch (collectStatus) {
            case NOTCOLLECTED:
                ll_mark_as_favorite.setVisibility(View.VISIBLE);
                ll_cancel_as_favorite.setVisibility(View.GONE);
                ll_mark_as_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Http2Service.doNewHttp(ResultCollectionDomain.class, resulttKnowledgeDetailDomain.data.collectionAction, null, WebDetailActivity.this, HTTP_COLLECTACTION);
                        showDialog(false);
                    }
                });
                break;
            case COLLECTED:
                ll_cancel_as_favorite.setVisibility(View.VISIBLE);
                ll_mark_as_favorite.setVisibility(View.GONE);
                ll_cancel_as_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Http2Service.doNewHttp(ResultCollectionDomain.class, resulttKnowledgeDetailDomain.data.collectionAction, null, WebDetailActivity.this, HTTP_COLLECTACTION);
                        showDialog(false);
                    }
                });
                break;
            default:
                ll_cancel_as_favorite.setVisibility(View.GONE);
                ll_mark_as_favorite.setVisibility(View.GONE);
                break;
        }
        DismissDialog();
    }


    /**
     * Callback of the JavascriptInterface registered in loadHtml5Content; it takes no action.
     */
    @Override
    public void onJavascriptExecute(String... params) {

    }
}

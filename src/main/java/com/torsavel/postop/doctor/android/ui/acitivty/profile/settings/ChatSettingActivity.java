/*
 * Runs the chat settings screen, which toggles an account-wide notice rule and wipes all chat
 * history. The switch listener sends a "disturb" request, and handleHttpResult either records the
 * new rule in the stored user or flips the switch back. sbMsgErrorFlag links those two methods, so
 * a switch reset made in code does not start a second request. The clear-log row confirms with the
 * user first, deletes local messages on a worker thread, then returns to baseHandler to refresh
 * the message tab.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.SwitchButton;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSettingActivity extends BaseFragmentActivity {
    public static final int HANDLER_HTTP_RESULT = 10;
    ActionDomain actionDomain;
    @ViewInject(R.id.cb_close_chat_switch_bt)
    SwitchButton cb_close_chat;
    @ViewInject(R.id.ll_clean_chat_log)
    View ll_clean_chat_log;

    HttpResultDomain resultDomain;

    private String address;

    private String content;


    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_chat_setting);
    }

    @Override
    protected void setUI() {
        // Checked means the stored rule list lacks "sukangAllNotice" (see isNoticeOn).
        cb_close_chat.setChecked(isNoticeOn());
    }

    @Override
    protected boolean intentData() {

        return true;
    }

    @Override
    protected void initUI() {
        initTitle();
        setUI();

        // The value sent comes from the stored rule list, not from isChecked. With an empty list,
        // isNoticeOn() is true and "1" is sent; success then adds the rule, so the next change
        // sends "0".
        cb_close_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle made in code after a failed request sets this flag first, so the flag
                // is used up here and no new request is sent.
                if(sbMsgErrorFlag){
                    sbMsgErrorFlag = false;
                }else{
                    // The switch stays disabled until handleHttpResult answers, so no second
                    // change can start while a request is in flight.
                    cb_close_chat.setEnabled(false);
                    HashMap<String,String> params=new HashMap<String,String>();
                    String strIsCheck=isNoticeOn()?"1":"0";
                    params.put("disturb", strIsCheck);
                    ActionDomain action=commDBDAO.getActionDomainByRel(RelUtil.DR_IM_GROUP_DISTURBALL);
                    // The endpoint is looked up by rel in the local database, and no request is
                    // made when the lookup finds no action.
                    if(action!=null){
                        Http2Service.doHttp(HttpResultDomain.class,action, params, ChatSettingActivity.this, HANDLER_HTTP_RESULT);
                    }else{
                        cb_close_chat.setEnabled(true);
                        cb_close_chat.toggle();
                    }

                }
            }

        });
        ll_clean_chat_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty store only shows a toast, so the confirmation dialog appears only when
                // at least one message exists.
                long count = commDBDAO.getAllTXMsgCount();
                if(count <=0){
                    showTost("您还没有任何消息");
                }else{
                    DialogHelper.getDialogWithBtnDialog(ct, "", "您确定要清除全部的聊天记录？", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog();
                            // The database deletion and the per-conversation IM calls run off the
                            // UI thread, and the progress dialog opened just before stays up until
                            // the posted runnable closes it.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    commDBDAO.delAllTXMessageByUserId();
                                    // Each conversation's preview text is reset to the placeholder
                                    // together with -1L, so the list shows no last message after
                                    // the wipe.
                                    commDBDAO.updateAllConversationSnippet("[暂无消息]",-1L);
                                    List<ConversationDomain> list = commDBDAO.getConversations();
                                    if(list != null){
                                    	for (ConversationDomain conversationDomain : list) {
                                    		// Each stored conversation is opened as a Group
                                    		// conversation by its identify value and marked read,
                                    		// so unread counts from the IM SDK are cleared too.
                                    		TIMConversation conversation = TIMManager.getInstance().getConversation(
                                                    TIMConversationType.Group, conversationDomain.getIdentify());
                                    	    conversation.setReadMessage();
										}
                                    }
                                   
                                    // The toast, the dialog dismissal and the view refresh go
                                    // through baseHandler, not the worker thread.
                                    baseHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showTost("成功清除消息");
                                            DismissDialog();
                                            // The message tab is refreshed only when a
                                            // MainTabActivity instance is registered with the
                                            // activity manager.
                                            MainTabActivity mainTabActivity=GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                                            if(mainTabActivity!=null){
                                                mainTabActivity.getMsgFragment().refresh();
                                            }
                                            setResult(Activity.RESULT_OK);
                                        }
                                    });

                                }
                            }.start();
                        }
                    });

                }
            }
        });
    }

    /**
     * Shows v when the switch is off and hides it when the switch is on.
     */
    protected void remindTimeSwitchBtSwitchedEvent(Boolean isChecked, final View v) {
        if (!isChecked) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

    }

    /**
     * 反馈信息
     */
    protected void feedback() {
        showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("contact_info", address);
        Http2Service.doPost(HttpResultDomain.class, actionDomain.href, params, this, HANDLER_HTTP_RESULT);
    }

    /**
     * Both dialog helpers are called first, so the spinner closes on every path, success or error.
     */
    @Override
    public void handleHttpResult(final int errCode, int what, Object data) {
        DismissDialog();
        setProgerssDismiss();
        if (errCode == 0) {
            switch (what) {
                case HANDLER_HTTP_RESULT:
                    resultSbMsgDomain = (HttpResultDomain) data;
                    if (resultSbMsgDomain.apiStatus == 0) {//成功
                        showTost("" + resultSbMsgDomain.info);
                        // The rule list is switched to the opposite state: every entry equal to
                        // "sukangAllNotice" after trimming is removed, and if none was found one
                        // is added. For example, [" sukangAllNotice"] becomes [] and [] becomes
                        // ["sukangAllNotice"]. The result is then saved through setUser.
                        UserDomain user=MyViewTool.getUser();//存储屏蔽规则
                        if(user.imNoticeSwitch==null){
                            user.imNoticeSwitch=new ArrayList<String>();
                        }
                        boolean removed = false;
                        // The loop runs backwards so that removing by index does not shift entries
                        // that have not been checked yet, and duplicates are all removed.
                        for (int i = user.imNoticeSwitch.size() - 1; i >= 0; i--) {
                            if ("sukangAllNotice".equals(user.imNoticeSwitch.get(i).trim())) {
                                user.imNoticeSwitch.remove(i);
                                removed = true;
                            }
                        }
                        if(!removed){
                            user.imNoticeSwitch.add("sukangAllNotice");
                        }
                        commDBDAO.setUser(user);
                    } else {
                        // When the server rejects the change, the switch goes back to its previous
                        // position and the flag stops the listener from sending that reversal as a
                        // new request.
                        sbMsgErrorFlag = true;
                        cb_close_chat.toggle();
                        showTostError(resultSbMsgDomain.info);
                    }
                    cb_close_chat.setEnabled(true);

                    break;
                default:
                    break;
            }
        } else {
            // A transport error on the switch request undoes the change the same way, then the
            // shared error handler reports errCode.
            if (what == HANDLER_HTTP_RESULT) {
                cb_close_chat.setEnabled(true);
                sbMsgErrorFlag = true;
                cb_close_chat.toggle();
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    boolean sbMsgErrorFlag = false;
    private HttpResultDomain resultSbMsgDomain;

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "聊天设置", null);
    }
    
    /*
     * 屏蔽列表中含有sukangAllNotice时返回false
     * */
    private boolean isNoticeOn() {
    	// Returns false only when a non-empty list holds an entry equal to "sukangAllNotice" after
    	// trimming. A null or empty list, or one without that entry, counts as on.
    	List<String> imNoticeSwitch = MyViewTool.getUser().imNoticeSwitch;
    	if(imNoticeSwitch != null && imNoticeSwitch.size() != 0){
    		for (String string : imNoticeSwitch) {
				if("sukangAllNotice".equals(string.trim())){
					return false;
				}
			}
    		return true;
    	}
    	return true;
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }
}

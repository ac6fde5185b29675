/*
 * Shows a screen for picking a follow-up template from an expandable list with up to two groups:
 * system-recommended templates and the doctor's own. The launch action carries one request action
 * in obj and another in obj2. loadInitData sends each present request, tagged 100 and 103.
 * handleHttpResult stores each returned template list, tags every template with a modeType, and
 * calls setUI, which rebuilds the groups from whichever lists have arrived. Tapping a template
 * opens the follow-up detail screen. The right title button offers a phone or message route to ask
 * for a custom questionnaire.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.TemplateDomain;
import com.torsavel.postop.doctor.android.domain.profile.PlanListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowDetailActivity;
import com.torsavel.postop.doctor.android.ui.adapter.MyBaseExpandableListAdapter;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择一个随访模版
 * a) 进入页面默认显示系统推荐的内容，
 * b) 我的随访模版列表不为空时，才显示这个分组
 */
public class SelectFollowUpTempActivity extends BaseFragmentActivity{

    BaseDomain<PlanListDomain> httpResultDomain;
    /**
     * sysModeAction and myModeAction come from the launch action. commentAction is only set from
     * the system-template response, so the message route does nothing until that response has
     * arrived.
     */
    ActionDomain sysModeAction,myModeAction,commentAction;
    @ViewInject(R.id.expand_list)
    ExpandableListView expand_list;
    @ViewInject(R.id.iv_create_progress)
    ImageView iv_create_progress;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    /**
     * Each flag is set false when its request is sent and true when any successful transport
     * response comes back, even one with a bad apiStatus; setUI builds the list only once at least
     * one flag is true.
     */
    private boolean requestMymode,requstSystemMode;
    private List<TemplateDomain> myModeList,sysModeList;
    private List<String> groupData;
    /**
     * Keys are group positions in groupData, so the adapter can look up each group's children by
     * index.
     */
    private Map<Integer, List<TemplateDomain>> childData;
    private MyBaseExpandableListAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_follow_temp_list);
    }

    @Override
    protected boolean intentData() {
        // Without a launch action there is nothing to request, so the screen closes and returning
        // false reports that startup should not continue.
        if(baseAction==null){
            finish();
            return false;
        }
        // Either action may be absent; the matching request is then skipped because
        // loadSysModeData and loadMyModeData ignore a null action.
        if(baseAction.obj!=null){
            sysModeAction=(ActionDomain)baseAction.obj;
        }
        if(baseAction.obj2!=null){
            myModeAction=(ActionDomain)baseAction.obj2;
        }
        return true;
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    private void initTitle(){
        if(iv_right!=null){
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.drawable.gzt_btn_ask_selector);
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first button runs the phone route (createCallDialog) and the second runs
                    // the message route through commentAction.
                    DialogHelper.getDialogWith2BtnDialog(ct, "还是没有您想要的科研随访问卷？", "为您免费量身定制最专业的科研问卷！猛戳这里，2分钟工作人员极速响应！", "电话告知",
                            "留言告知",new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    createCallDialog();
                                }
                            },  new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(commentAction!=null){
                                        // Prefills the message target with the logged-in user's
                                        // mobile from the local store, with an empty second field.
                                        String phone= CommDBDAO.getInstance().getUserDomain().user.mobile;
                                        commentAction.obj=new TelphoneDomain(phone,"");
                                        RelUtil.goActivityByAction(SelectFollowUpTempActivity.this,commentAction);
                                    }
                                }
                            });
                }
            });
        }
        MyViewTool.setTitileInfo(this,  "选择一个随访模版", null);
    }

    //为您免费线上定制 - 使用电话咨询
    private void createCallDialog(){
        final String shuKangMobile = CommUtil.SHUKANGMOBILE;
        // The dialog's first listener opens the support chat, and the second dials the hotline
        // shown with the working-hours label.
        final TelphoneDomain telphoneDomain = new TelphoneDomain(shuKangMobile,"工作时间： 9:00-21:00");
        if(telphoneDomain!=null){
            DialogHelper.createCustomDialog("免费定制热线", telphoneDomain, this, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyViewTool.goSupportChat(SelectFollowUpTempActivity.this);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dialling is attempted only for a non-empty number.
                    if(!TextUtils.isEmpty(telphoneDomain.mobile))
                        IntentTool.callDialPhone(ct, telphoneDomain.mobile);
                }
            }, null);
        }
    }

    @Override
    protected void loadInitData() {
        loadSysModeData(sysModeAction);
        loadMyModeData(myModeAction);
    }

    private void loadSysModeData(ActionDomain actionDomain){
        if(actionDomain!=null) {
            requstSystemMode=false;
            setLoadProgerss(true);
            // The request code 100 routes this response to the system-template branch of
            // handleHttpResult; 103 below routes to the own-template branch.
            Http2Service.doNewHttp(PlanListDomain.class, actionDomain, null,this, 100);
        }
    }

    private void loadMyModeData(ActionDomain actionDomain){
        if(actionDomain!=null) {
            requestMymode=false;
            setLoadProgerss(true);
            Http2Service.doNewHttp(PlanListDomain.class, actionDomain, null,this, 103);
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // A non-zero errCode skips both branches and is reported through checkCentreError. Inside
        // a branch, the flag is set before the status check, so setUI can still show the other
        // group when this response carries apiStatus other than 0 or no data.
        if(errCode==0){
            switch (what) {
                case 100:
                    requstSystemMode=true;
                    BaseDomain<PlanListDomain> resultDomain=(BaseDomain<PlanListDomain>)data;
                    if(resultDomain.apiStatus==0&&resultDomain.data!=null){
                            setProgerssDismiss();
                            if(resultDomain.data.templateList!=null){
                                sysModeList=resultDomain.data.templateList;
                                commentAction=resultDomain.data.commentAction;
                                if(sysModeList.size()>0){
                                    for(TemplateDomain t:sysModeList)
                                        t.modeType=0;
                                }
                                    
                            }
                            // setUI runs after each response. With both requests sent, the list is
                            // built twice, and the first build may show only one group.
                            setUI();
                    }else{
                        setLoadProgerss(false);
                    }
                    break;
                case 103:
                    requestMymode=true;
                    BaseDomain<PlanListDomain> result=(BaseDomain<PlanListDomain>)data;
                    if(result.apiStatus==0&&result.data!=null){
                            setProgerssDismiss();
                            if(result.data.templateList!=null){
                                myModeList=result.data.templateList;
                                if(myModeList.size()>0){
                                    for(TemplateDomain t:myModeList)
                                        t.modeType=1;
                                }
                            }
                            setUI();
                    }else{
                        setLoadProgerss(false);
                    }
                    break;

            }
        }else{
            setLoadProgerss(false);
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Any dialog still open is dismissed after every response, whether it succeeded or failed.
        DismissDialog();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void setUI() {
        // The own-template group takes the next free position. If only own templates exist,
        // groupData is ["我的随访模版"] and childData is {0: myModeList}, since groupData.size()-1 is 0;
        // with both lists, the keys are 0 and 1.
        if(requstSystemMode||requestMymode) {
            childData=new HashMap<Integer, List<TemplateDomain>>();
            groupData = new ArrayList<String>();

            // An empty or null list adds no group; childData is keyed by group position.
            if(sysModeList!=null&&sysModeList.size()>0){
                groupData.add("系统推荐的随访模版");
                childData.put(0,sysModeList);
            }

            if(myModeList!=null&&myModeList.size()>0){
                groupData.add("我的随访模版");
                childData.put(groupData.size()-1,myModeList);
            }

            // When both lists are empty, no adapter is set, so any list already shown stays as it
            // was.
            if(groupData.size()>0&&childData.size()>0){
                adapter=new MyBaseExpandableListAdapter(this,groupData,childData);
                expand_list.setGroupIndicator(null);
                expand_list.setAdapter(adapter);
                // Every group is expanded up front; together with the group click handler below,
                // that keeps all templates visible.
                for(int i=0;i<groupData.size();i++){
                    expand_list.expandGroup(i);
                }
            }

        }

        // 子列表点击事件
        expand_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The template's action gets the template name as its text and true in obj2 before
                // it is passed to the detail screen.
                TemplateDomain domain=(TemplateDomain)adapter.getChild(groupPosition,childPosition);
                domain.action.text=domain.templateName;
                domain.action.obj2=true;
                IntentTool.startActivity(ct,PatientFollowDetailActivity.class,domain.action);
                return true;
            }
        });

        // 父列表点击事件
        expand_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so groups cannot be collapsed.
                return true;
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        loadInitData();
    }

}

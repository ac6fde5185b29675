/*
 * Hosts two pages of SendKnowledgeToPatientFragment in a view pager: one built with the "unsend"
 * action and one with the "sended" action, both read from the intent. The radio tabs and the pager
 * keep each other in step, so checking a tab moves the pager and selecting a page checks the tab.
 * Fragments report the patients they select through setSendGuidePatients, which builds a
 * comma-joined caseIds parameter. Once setTitleRightButton has wired the title's right button,
 * pressing it confirms the patient list in a dialog and posts that parameter, and the reply is
 * routed to the unsent-page fragment.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.knowledge.GuidePatientDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.fragment.SendKnowledgeToPatientFragment;
import com.torsavel.postop.doctor.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendToPatientActivity extends BaseFragmentActivity {

	public static final String EXTRA_SENDED_LIST = "extra_sended_List";
	public static final String EXTRA_UNSEND_LIST = "extra_unsend_list";

	@ViewInject(R.id.rb_sended)private RadioButton rb_sended;
	@ViewInject(R.id.rb_unsend)private RadioButton rb_unsend;

	@ViewInject(R.id.rg_tab)
	private RadioGroup rg_tab;
	private ActionDomain sendedAction;
	private ActionDomain unsendAction;


	private List<BaseFragment> fragmentList;
	private ViewPagerAdapter mAdapter;
	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;

	private List<GuidePatientDomain> sendGuidePatientDomains;
	private Map<String, String> paramsMap;


	@Override
	protected boolean intentData() {
		// Either extra may be absent, which leaves its field null; initListener then keeps the tab
		// bar hidden, but initFragment still builds both pages.
		sendedAction = (ActionDomain) getIntent().getSerializableExtra(EXTRA_SENDED_LIST);
		unsendAction = (ActionDomain) getIntent().getSerializableExtra(EXTRA_UNSEND_LIST);
		return true;
	}

	private void initFragment(){
		fragmentList = new ArrayList<>();
		fragmentList.clear();
		// Page 0 is the unsent list and page 1 is the sent list; switchTab, switchPage and
		// refreshPage all rely on this order.
		unSendKnowledgeToPatientFragment =new SendKnowledgeToPatientFragment();
		unSendKnowledgeToPatientFragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN,unsendAction);
		fragmentList.add(unSendKnowledgeToPatientFragment);
		sendedKnowledgeToPatientFragment =  new SendKnowledgeToPatientFragment();
		sendedKnowledgeToPatientFragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN,sendedAction);
		fragmentList.add(sendedKnowledgeToPatientFragment);

		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewpager.setSlideable(true);
		viewpager.setAdapter(mAdapter);
		// The limit equals the page count (2), which keeps both fragments alive while the user
		// switches between them.
		viewpager.setOffscreenPageLimit(fragmentList.size());
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	private void initListener() {
		// The tabs appear only when both actions exist; otherwise the tab bar stays gone and only
		// swiping changes pages.
		rg_tab.setVisibility(View.GONE);
		if(sendedAction != null && unsendAction != null ){
			rg_tab.setVisibility(View.VISIBLE);
			rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					switchPage(checkedId);
				}

			});
		}


		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking the radio button fires onCheckedChanged, which runs switchPage and sets
				// the pager to the page it already shows.
				switchTab(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	protected void switchTab(int position){
		switch (position) {
			case 0:
				rb_unsend.setChecked(true);
				break;
			case 1:
				rb_sended.setChecked(true);
				break;
			// Any position other than 0 or 1 falls back to the unsent tab.
			default:
				rb_unsend.setChecked(true);
				break;
		}
	}

	private void switchPage(int id){
		switch (id) {
			case R.id.rb_unsend:
				viewpager.setCurrentItem(0);
				// The fragment is told it is visible only if it does not already report being
				// visible.
				if (!fragmentList.get(0).isVisible()) {
					fragmentList.get(0).onFragmentVisible(true);
				}
				// The send button belongs to the unsent page, so it is hidden on the sent page.
				tv_right.setVisibility(View.VISIBLE);
				break;
			case R.id.rb_sended:
				viewpager.setCurrentItem(1);
				if (!fragmentList.get(1).isVisible()) {
					fragmentList.get(1).onFragmentVisible(true);
				}
				tv_right.setVisibility(View.GONE);
				break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle saveInstanceState) {
		setContentView(R.layout.activity_send_knowledge_to_patient);
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this,"发送给患者",null);
	}

	@ViewInject(R.id.tv_right)private TextView tv_right;
	/**
	 * A null action leaves the button untouched. A click checks that patients were chosen, and the
	 * dialog's confirm checks that paramsMap was built. The request uses what code 103, and its
	 * result goes to the unsent fragment.
	 */
	public void setTitleRightButton(final ActionDomain actionDomain){
		if(actionDomain!=null) {
			tv_right.setText("发送");
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sendGuidePatientDomains!=null&&sendGuidePatientDomains.size()>0){
						DialogHelper.getSendPatientListDialog(ct, "是否发送给以下患者",sendGuidePatientDomains
								,null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(paramsMap!=null){
									Http2Service.doNewHttp(String.class,actionDomain,paramsMap,unSendKnowledgeToPatientFragment,103);
								}else {
									showTost("请选择您要发送的患者");
								}
							}
						});
					}else{
						showTost("请选择您要发送的患者");
					}
				}
			});
		}
	}


	/**
	 * For example, ids "a", "b" and "c" give caseIds "a,b,c". paramsMap is replaced only when the
	 * list has entries.
	 */
	private void setSendParams( List<GuidePatientDomain> sendGuidePatientDomains ){
		String caseIds = null;
		if(sendGuidePatientDomains!=null&&sendGuidePatientDomains.size()!=0){
			for(int i=0;i<sendGuidePatientDomains.size();i++){
				if(i==0){
					caseIds = sendGuidePatientDomains.get(i).id;
				}else {
					caseIds = caseIds+","+sendGuidePatientDomains.get(i).id;
				}
			}
			paramsMap = new HashMap<>();
			paramsMap.put("caseIds",caseIds);
		}
	}
	public void setSendGuidePatients(List<GuidePatientDomain> sendGuidePatientDomains){
		this.sendGuidePatientDomains = sendGuidePatientDomains;
		setSendParams(sendGuidePatientDomains);
	}

	@Override
	protected void jpushCallBack(Object content, int flag) {

	}

	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
		setUI();
	}

	@Override
	protected void loadInitData() {

	}
	SendKnowledgeToPatientFragment unSendKnowledgeToPatientFragment;
	SendKnowledgeToPatientFragment sendedKnowledgeToPatientFragment;
	/**
	 * Position 0 refreshes the unsent page, position 1 the sent page, and any other value does
	 * nothing. The fragments exist only after setUI has run initFragment.
	 */
	public void refreshPage(int position){
		if(position==0){
			unSendKnowledgeToPatientFragment.refresh();
		}else if(position ==1){
			sendedKnowledgeToPatientFragment.refresh();
		}
	}

	@Override
	protected void setUI() {
		// Fragments are built before the listeners are attached, because switchPage reads
		// fragmentList.
		initFragment();
		initListener();


	}



}

/*
 * Lets the user pick T, N and M values for the item's first staging child and, when the item has a
 * second child, for that one too, then hands the result to whichever screen is open. intentData
 * reads the item and case from baseAction, fills one map per variant with defaults and lays any
 * saved selection over them. initUI wires the c/p toggle and the three rows, and setUI redraws the
 * rows from the active map. The toggles and dialog callbacks all work through select_tnm_values,
 * which points at one of the variant maps. saveTNM formats that map and routes it on.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.TNMUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCaseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeTNMSingleLineDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TNM分期首页面
 */
public class TNMSelectTNMActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.cb_c)
	TextView cb_c;
	@ViewInject(R.id.cb_p)
	TextView cb_p;
	
	
	@ViewInject(R.id.tv_name_t)
	TextView tv_name_t;
	@ViewInject(R.id.tv_name_n)
	TextView tv_name_n;
	@ViewInject(R.id.tv_name_m)
	TextView tv_name_m;
	
	@ViewInject(R.id.ll_item_t)
	View ll_item_t;
	@ViewInject(R.id.ll_item_n)
	View ll_item_n;
	@ViewInject(R.id.ll_item_m)
	View ll_item_m;
	
	/**
	 * Per-variant maps from a letter ("T", "N", "M") to the chosen value; p_tnm_values stays null
	 * when the item has only one staging child, and initUI uses that to hide cb_p.
	 */
	Map<String,String> c_tnm_values;
	Map<String,String> p_tnm_values;
	
	/**
	 * Points at c_tnm_values or p_tnm_values rather than a copy, so the dialog callbacks' put
	 * calls land in the active variant's map and persist across toggling.
	 */
	Map<String,String> select_tnm_values;
	
	/**
	 * Saved selection for this item, found in the case's other parameters; null means nothing was
	 * saved, which saveTNM treats as a change.
	 */
	FollowItemDomain selectItemDomain;
	
	/**
	 * Variant prefix read by the row handlers and saveTNM: starts as the first child's title, then
	 * becomes the saved prefix, or "c"/"p" when the user toggles.
	 */
	String title_cp = "";
	
	FollowItemDomain itemDomain;
	
	CasesDomain casesDomain;
	/**
	 * Parsed from casesDomain.otherParas; saveTNM puts the new result into it under
	 * itemDomain.title before handing it on.
	 */
	Map<String,FollowItemDomain> otherParasMap;
	@Override
	protected boolean intentData() {
		itemDomain = (FollowItemDomain) baseAction.obj;
		casesDomain = (CasesDomain) baseAction.obj2;
		c_tnm_values = new HashMap<String,String>();
		otherParasMap = TNMUtil.getTnmMap(casesDomain.otherParas);
		selectItemDomain = TNMUtil.getSelectTnmItem(itemDomain,otherParasMap);
		// Requires itemDomain.items to hold at least one staging child: index 0 is the first
		// variant and index 1 the optional second.
		FollowItemDomain tempFirstDomain = itemDomain.items.get(0);
		title_cp = tempFirstDomain.title;
		cb_c.setEnabled(false);
		cb_p.setEnabled(true);
        // Defaults are filled before the saved selection is parsed, so saved parts overwrite them
        // letter by letter, while letters absent from the saved title keep their defaults.
        getCPDefaultValue(c_tnm_values,tempFirstDomain);
        select_tnm_values = c_tnm_values;
		if(itemDomain.items.size()>1){//存在P的分期
			p_tnm_values = new HashMap<String,String>();
			getCPDefaultValue(p_tnm_values,itemDomain.items.get(1));
		}
		if(selectItemDomain!=null){
			// A saved title such as "p_T2_N1_M0" splits into ["p","T2","N1","M0"]: "p" selects the
			// second map and enables cb_c, then each later part is keyed by its first character,
			// giving T→"T2", N→"N1", M→"M0". A title without an underscore yields one part and is
			// ignored.
			String[] split_value = selectItemDomain.title.split("_");
			if(split_value.length>1){
				title_cp = split_value[0];
				if("c".equals(title_cp)){
					select_tnm_values = c_tnm_values;
					cb_c.setEnabled(false);
					cb_p.setEnabled(true);
				}else{
					select_tnm_values = p_tnm_values;
					cb_c.setEnabled(true);
					cb_p.setEnabled(false);
				}
				for(int i=1;i<split_value.length;i++){
					String temp_value = split_value[i];
					select_tnm_values.put(""+temp_value.charAt(0), temp_value);
				}
			}
		}
		return true;
	}

	/**
	 * 得到此分期的默认值
	 * @param params
	 * @param tempFirstDomain 是“分期”对象
	 */
	private void getCPDefaultValue(Map<String, String> params,FollowItemDomain tempFirstDomain) {
		// Each child is a letter group; its first option becomes the default and is keyed by that
		// option's first character, e.g. options "T1","T2" give "T"→"T1".
		for(FollowItemDomain iterable_element : tempFirstDomain.items){
			FollowItemDomain sencod_element = iterable_element.items.get(0);
			params.put(""+sencod_element.title.charAt(0), sencod_element.title);
		}
	}	

	@Override
	protected void loadInitData() {

	}
	
    @Override
    protected void setUI() {
    	// A row is shown only when the active map has its letter; hidden rows still get text, and
    	// a missing value concatenates to "null".
    	ll_item_t.setVisibility(select_tnm_values.containsKey("T")?View.VISIBLE:View.GONE);
    	ll_item_n.setVisibility(select_tnm_values.containsKey("N")?View.VISIBLE:View.GONE);
    	ll_item_m.setVisibility(select_tnm_values.containsKey("M")?View.VISIBLE:View.GONE);//判断那个容器要隐藏（如果数据源中不存在此字母，则隐藏整个容器）
    	tv_name_t.setText(""+select_tnm_values.get("T"));//设置当前选择的名称
    	tv_name_n.setText(""+select_tnm_values.get("N"));
    	tv_name_m.setText(""+select_tnm_values.get("M"));
    }
	
	@Override
	protected void initUI() {
		initTitle();
		// With no second variant the toggle is hidden and never wired, so select_tnm_values keeps
		// whatever intentData chose.
		if(p_tnm_values==null){
	    	cb_p.setVisibility(View.GONE);
		}else{
	    	cb_p.setVisibility(View.VISIBLE);
			cb_c.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The disabled button marks the active variant, and setUI reruns so the rows
					// follow the newly selected map.
					cb_c.setEnabled(false);
					cb_p.setEnabled(true);
					title_cp = "c";
			    	select_tnm_values = c_tnm_values;
			    	setUI();
				}
			});
			cb_p.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cb_c.setEnabled(true);
					cb_p.setEnabled(false);
					title_cp = "p";
			    	select_tnm_values = p_tnm_values;
			    	setUI();
				}
			});
		} 
		
		ll_item_t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> data = new ArrayList<String>();
				FollowItemDomain selectFollowItem = null;
				// Any title_cp other than "c" reads the options from the second child.
				if("c".equals(title_cp)){//是C的值
					selectFollowItem = itemDomain.items.get(0);
				}else{
					selectFollowItem = itemDomain.items.get(1);
				}
				// Only the first group titled "T" supplies options; if none matches, the dialog
				// gets an empty list.
				for(FollowItemDomain tempDomain : selectFollowItem.items){
					if("T".equals(tempDomain.title)){
						for(FollowItemDomain secondItem :  tempDomain.items){
							data.add(secondItem.title);
						}
						
						break;
					}
				}
				new ShipTimeTNMSingleLineDialog(ct, tv_name_t, data,new OnSelectCompletedSingleLineListener() {
					@Override
					public void selectComplete(String str, int selectIndex) {
						// Writes into the active variant's map, where saveTNM reads it.
						select_tnm_values.put("T", str);
					}
				});
			}
		});
		
		ll_item_n.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> data = new ArrayList<String>();
				FollowItemDomain selectFollowItem = null;
				if("c".equals(title_cp)){//是C的值
					selectFollowItem = itemDomain.items.get(0);
				}else{
					selectFollowItem = itemDomain.items.get(1);
				}
				for(FollowItemDomain tempDomain : selectFollowItem.items){
					if("N".equals(tempDomain.title)){
						for(FollowItemDomain secondItem :  tempDomain.items){
							data.add(secondItem.title);
						}
						
						break;
					}
				}
				new ShipTimeTNMSingleLineDialog(ct, tv_name_n, data,new OnSelectCompletedSingleLineListener() {
					@Override
					public void selectComplete(String str, int selectIndex) {
						select_tnm_values.put("N", str);
					}
				});
			}
		});
		
		ll_item_m.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> data = new ArrayList<String>();
				FollowItemDomain selectFollowItem = null;
				if("c".equals(title_cp)){//是C的值
					selectFollowItem = itemDomain.items.get(0);
				}else{
					selectFollowItem = itemDomain.items.get(1);
				}
				for(FollowItemDomain tempDomain : selectFollowItem.items){
					if("M".equals(tempDomain.title)){
						for(FollowItemDomain secondItem :  tempDomain.items){
							data.add(secondItem.title);
						}
						break;
					}
				}
				new ShipTimeTNMSingleLineDialog(ct, tv_name_m, data,new OnSelectCompletedSingleLineListener() {
					@Override
					public void selectComplete(String str, int selectIndex) {
						select_tnm_values.put("M", str);
					}
				});
			}
		});
		// Runs after the listeners are set, so the first draw uses the map chosen in intentData.
		setUI();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, itemDomain.title, null);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveTNM();
			}
		});
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_tnm_tnm_selecte);
	}

	private void saveTNM() {
		// Builds the display string from the prefix and the active map, then wraps it in a
		// FollowItemDomain with id "TNMValues" stored under the item's title.
		String displayStr = TNMUtil.getTnmTnmByMap(title_cp,select_tnm_values);
		FollowItemDomain tempFollowItemDomain = new FollowItemDomain();
		tempFollowItemDomain.display="TNM分期";
		tempFollowItemDomain.id="TNMValues";
		tempFollowItemDomain.title = displayStr;
		otherParasMap.put(itemDomain.title, tempFollowItemDomain);
		
		PatientCreateFollowActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientCreateFollowActivity.class);
		// The create-follow screen receives the result only when it is open and the string differs
		// from the saved one, or nothing was saved. Otherwise the case detail screen gets it. If
		// neither is open, the map is written back to casesDomain.otherParas and posted with the
		// "refresh_patient_data_fragment_tnm" tag. Every branch finishes this screen.
		if(activity!=null&&(selectItemDomain==null||!displayStr.equals(selectItemDomain.title))){//有新增随访的界面
			activity.saveTNM(otherParasMap,itemDomain.title);
			finish();
		}else{//没有
			PatientCaseDetailActivity tempActivity = GoGoActivityManager.getActivityManager().getActivity(PatientCaseDetailActivity.class);
			if(tempActivity!=null){
				tempActivity.saveTNM(otherParasMap,itemDomain.title);
				finish();
			}else{
				casesDomain.otherParas = (TNMUtil.getTnmValueByMap(otherParasMap));
				EventBusUtil.postExtraCaseDomain(casesDomain, "refresh_patient_data_fragment_tnm");
				finish();
			}
		}
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}

	@Override
	protected void jpushCallBack(Object obj, int cnt) {
		
	}

	
}

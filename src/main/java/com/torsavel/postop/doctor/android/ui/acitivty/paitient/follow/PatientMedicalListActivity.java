/*
 * Lets the user pick a medicine for one follow-up item from lists grouped by category. intentData
 * reads the category list, the item being edited and the whole follow plan from baseAction. initUI
 * then calls setAlldata, which builds one row list per category and marks names the plan already
 * uses as selected. It also adds one checkbox per category; checking a box points listDate, which
 * the adapter reads, at that category's list. Tapping an unselected row writes its name and
 * category into the edited item, and successEdit passes categoryData and that item to an open
 * PatientChangeMedicalActivity before finishing. The back key and title button call successEdit
 * too.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.MedicalCategoryDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientMedicalListActivity extends BaseFragmentActivity{
	List<String> repeat_dayDomains;
	@ViewInject(R.id.ll_category_group)
	LinearLayout ll_category_group;//药品类别
	@ViewInject(R.id.lv_medical)
	ListView lv_medical;
	@ViewInject(R.id.tv_add_new_mediacal)
	View tv_add_new_mediacal;//新增按钮
	@ViewInject(R.id.line_top_new_mediacal)
	View line_top_new_mediacal;
	@ViewInject(R.id.tv_category_name)
	TextView tv_category_name;//当前药品目录
	MedicalAdapter adapter;
	/**
	 * Points at the list stored in allMedicalMap for the current category, so rows added here also
	 * land in that map entry.
	 */
	List<MedicalCategoryDomain> listDate;//当前目录的药品
	List<MedicalCategoryDomain> allListDate;//全部药品
	/**
	 * Maps a category key to its rows; setAlldata adds an entry only for categories whose items
	 * list is non-null.
	 */
	Map<String,List<MedicalCategoryDomain>> allMedicalMap;
	List<MedicalCategoryDomain> categoryData;
	//所有的用药
	FollowDomain allFollowDomain;
	//传递的数据 原始数据
	String orig_data=null;
	List<CheckBox> listCheckBox;//类别选择控件
	FollowItemDomain followDomain=null;//用药
	String now_category;//当前目录
	@Override
	protected boolean intentData() {
		// Returns false when no action or no obj came in; obj2 and obj3 are cast without their own
		// null check.
		if(baseAction!=null&&baseAction.obj!=null){
			categoryData=(List<MedicalCategoryDomain>)baseAction.obj;
			followDomain=(FollowItemDomain)baseAction.obj2;
			allFollowDomain=(FollowDomain)baseAction.obj3;
			orig_data=GsonUtil.toJson(baseAction);
			return true;
		}
		return false;
	}
	private void initTitle(){
		MyViewTool.setTitileInfo(this, "选择药品", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successEdit();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count test makes a held back key call successEdit once, and returning true
		// stops the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){
			successEdit();
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	protected void successEdit() {
		// If no PatientChangeMedicalActivity is open, nothing is handed back, but this screen
		// still finishes.
		PatientChangeMedicalActivity patientChangeMedicalActivity=GoGoActivityManager.getActivityManager().getActivity(PatientChangeMedicalActivity.class);
		if(patientChangeMedicalActivity!=null){
			patientChangeMedicalActivity.updateMedical(categoryData,followDomain);
		}
		finish();
	}
	@Override
	protected void jpushCallBack(Object result, int what) {
		 
		
	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_change_medical_list);
	}
	@Override
	protected void setUI() {
	}
	@Override
	protected void initUI() {
		initTitle();
		if (categoryData==null) {
			categoryData=new ArrayList<MedicalCategoryDomain>();
		}
		// Must run before setMenuLayout, because checking the first box calls setMenuCheckBox,
		// which reads allMedicalMap.
		setAlldata();
		// categoryData can no longer be null here, so only an empty list falls back to the
		// "custom" key.
		if(categoryData!=null&&categoryData.size()>0){
			now_category=categoryData.get(0).category;
		}else{
			now_category="custom";
		}
		
		// setAlldata leaves listDate null, so it is set again before the adapter is created. The
		// adapter must exist before setMenuLayout, which triggers notifyDataSetChanged.
		listDate = new ArrayList<MedicalCategoryDomain>();
		adapter=new MedicalAdapter();
		lv_medical.setAdapter(adapter);
		 
		
		setMenuLayout();
		tv_add_new_mediacal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						DialogHelper.getEditDialog(ct, "输入药品名称", null, null, new DialogHelper.OnEditListener() {
	                        @Override
	                        public void onClick(String str_input, AlertDialog dialog) {
	                            if(!TextUtils.isEmpty(str_input)){
	                            	
	                            	// This duplicate check looks only at the rows of the current
	                            	// category.
	                            	for (MedicalCategoryDomain medicalDomain : listDate) {
	        							if(str_input.equals(medicalDomain.name)){
	        								showTost("药品名称不能重复");
	        								return;
	        							}
	        						}
	                            	// A name that a plan item with hasMedicine already uses as its
	                            	// title is still added, marked selected so it cannot be
	                            	// picked. The dialog stays open and categoryData is left
	                            	// unchanged.
	                            	if (allFollowDomain!=null&&allFollowDomain.items!=null) {
	                            		for (FollowItemDomain follow_element : allFollowDomain.items) {
	                            			if(follow_element.hasMedicine&&str_input.equals(follow_element.title)){
	                            				showTost("药品名称不能重复");
	                            				MedicalCategoryDomain itemDomain=new MedicalCategoryDomain(now_category, str_input);
						                        itemDomain.isSelect=true;
						                        allListDate.add(itemDomain);
						                        listDate.add(itemDomain);
						                        adapter.notifyDataSetChanged();
	                            				return;
	        							}
									}
							}
						    
	                            	MedicalCategoryDomain itemDomain=new MedicalCategoryDomain(now_category, str_input);
			                            allListDate.add(itemDomain);
			                            listDate.add(itemDomain);
			                            adapter.notifyDataSetChanged();
			                            dialog.dismiss();
			                            // Copies the new name into the matching categoryData
			                            // entry, so the list handed back by successEdit contains
			                            // it; only the first entry with that category is changed.
			                            for (MedicalCategoryDomain itemHttpDate : categoryData) {
											if(itemHttpDate.category.equals(now_category)){
												if(itemHttpDate.items==null){
													itemHttpDate.items=new ArrayList<String>();
												}
												itemHttpDate.items.add(itemDomain.name);
												break;
											}
			                            }
	                            }else{
	                            	showTost("药品名称不能为空");
	                            }
	                           
	                        }
	                    });
			}
		});
	}
	private void setMenuLayout() {
		listCheckBox=new ArrayList<CheckBox>();
		for (final MedicalCategoryDomain medicalCategory : categoryData) { 
			View view=View.inflate(ct, R.layout.item_patient_follow_once_select, null);
			final CheckBox cb_select=(CheckBox)view.findViewById(R.id.cb_select);
			String name;
			// Only the label shown to the user changes; the tag keeps the raw "custom" key for map
			// lookups.
			if ("custom".equals(medicalCategory.category)) {
				name="自定义";
			}else{
				name=medicalCategory.category;
			}
			cb_select.setText(name);
			cb_select.setTag(medicalCategory.category);
			cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						String category=(String)cb_select.getTag();
						setMenuCheckBox(cb_select, category);
					}
				}
			});
			// Checking the first category here fires its listener, which loads that category's
			// rows and sets now_category.
			if(categoryData.indexOf(medicalCategory)==0){
				cb_select.setChecked(true);
			}
			ll_category_group.addView(view);
			listCheckBox.add(cb_select);
		}
	}
	protected void setMenuCheckBox(CheckBox cb_item,
			String category) {
		// Works like a radio group: other boxes are unchecked and re-enabled, and their listener
		// ignores unchecks. The chosen box is disabled so a second tap cannot uncheck it.
		for (CheckBox checkBox : listCheckBox) {
			if(cb_item!=checkBox){
				checkBox.setChecked(false);
				checkBox.setEnabled(true);
			}
		}
		cb_item.setEnabled(false);
		if ("custom".equals(category)) {
			// Both branches look up the same map; they differ only in whether the add button shows
			// and in the heading text.
			listDate = allMedicalMap.get(category);
			tv_add_new_mediacal.setVisibility(View.VISIBLE);
			line_top_new_mediacal.setVisibility(View.VISIBLE);
			tv_category_name.setText("自定义");
		}else {
			listDate = allMedicalMap.get(category);
			tv_add_new_mediacal.setVisibility(View.GONE);
			line_top_new_mediacal.setVisibility(View.GONE);
			tv_category_name.setText(category);
		}
		// A category with no items has no map entry, so an empty list stands in and getCount does
		// not fail.
		if(listDate==null){
			listDate=new ArrayList<MedicalCategoryDomain>();
		}
		adapter.notifyDataSetChanged();
		now_category=category;
	}
	private void setAlldata() {
		allListDate=new ArrayList<MedicalCategoryDomain>();
		allMedicalMap=new HashMap<String, List<MedicalCategoryDomain>>();
		for(MedicalCategoryDomain medicalCategory:categoryData){
			if (medicalCategory.items!=null) {
				// listDate serves as a temporary buffer while building each category; it is set to
				// null afterwards, and initUI sets it again.
				listDate=new ArrayList<MedicalCategoryDomain>();
				for (String medicalName : medicalCategory.items) {
					MedicalCategoryDomain itemDomain=new MedicalCategoryDomain(medicalCategory.category, medicalName);
					if (allFollowDomain!=null&&allFollowDomain.items!=null) {
						for (FollowItemDomain follow_element : allFollowDomain.items) {
							if(follow_element.hasMedicine){
								// The key joins category and title, for example category "X" with
								// title "Y" gives "XY". It is compared with the entry's category
								// plus each medicine name.
								String hasMedicineName=follow_element.category+follow_element.title;
								if(hasMedicineName.equals(medicalCategory.category+medicalName)){
									itemDomain.isSelect=true;
								}
							}
						}
					}
					allListDate.add(itemDomain);
					listDate.add(itemDomain);
				}
				allMedicalMap.put(medicalCategory.category, listDate);
				listDate=null;
			}
		}
	}
	@Override
	protected void loadInitData() {

	}
	public class MedicalAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the listDate field on every call, so after the reference is swapped,
			// notifyDataSetChanged shows the new category.
			return listDate.size();
		}

		@Override
		public Object getItem(int position) {

			return listDate.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder=null;
			// A recycled view is reused only if it carries a holder tag; otherwise a new row is
			// inflated and injected.
			if (convertView!=null&&convertView.getTag()!=null) {
				holder=(ViewHolder) convertView.getTag();
			}else{
				holder=new ViewHolder();
				convertView=View.inflate(ct, R.layout.item_patient_follow_medical_select, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			final MedicalCategoryDomain domain=listDate.get(position);
			holder.tv_name.setText(domain.name);
			// The check mark is visible only on rows that are already selected.
			if(domain.isSelect){
				holder.cb_select.setVisibility(View.VISIBLE);
			}else{
				holder.cb_select.setVisibility(View.GONE);
			}
			holder.cb_select.setChecked(domain.isSelect);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selected rows only show a notice. Otherwise the shared row object is marked
					// selected and followDomain, which must be non-null, gets its name and
					// category before the screen closes.
					if(domain.isSelect){
						showTost("该药品已经选择了");
					}else{
						domain.isSelect=true;
						followDomain.title=domain.name;
						followDomain.category=domain.category;
						successEdit();
					}
				}
			});
			return convertView;
		}
		class ViewHolder{
			@ViewInject(R.id.cb_select)
			CheckBox cb_select;
			@ViewInject(R.id.tv_name)
			TextView tv_name;
		}
	}
}

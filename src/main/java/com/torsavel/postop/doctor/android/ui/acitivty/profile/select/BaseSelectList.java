/*
 * Shows a server-loaded list of diagnosis-style entries to pick from, with the current picks shown
 * as rows in the list header, and returns the picks to the caller on back. The launching intent
 * supplies the action to load, single-or-multi mode and the header label, and the action's obj
 * carries the picks made so far. handleHttpResult takes responses for request code 100 (first
 * page) and 102 (next page); setUI binds the first page and wires the search row. Tapping a list
 * row adds it to selectedList and tapping a header row removes it; each change rebuilds the header
 * rows, and subclasses react through llitemClicked and itemClicked.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.domain.profile.DiagnosesDomain;
import com.torsavel.postop.doctor.android.domain.profile.PlanListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;

public abstract class BaseSelectList
  extends TorsaVelBaseListFragmentActivity<DiagnosisDisplayDomain>
{
  /**
   * Label put above the first picked row; set from the intent or replaced by setActivityType.
   */
  protected String hearderText;
  /**
   * True means only one pick is kept at a time (see addDataList); it also picks which check icons
   * the header rows use.
   */
  Boolean isDanXuan;
  /**
   * Action for the next page, taken from each response; loadMoreData does nothing while it is
   * null.
   */
  private ActionDomain nextAction;
  private ActionDomain searchAction;
  View headerView;
  public static String BASE_SELECTED_LIST_DATA = "BASE_SELECTED_LIST_DATA";
  public static String EXTRA_SELECTEDLIST = "SELECTEDLIST";
  public final static String ISRADIO = "ISRADIO";
  public final static String HEARDEDTEXT = "HEARDEDTEXT";
  protected ActionDomain action;
  protected BaseDomain<DiagnosesDomain> resultDomain;
  @ViewInject(R.id.ll_search_disease)
  protected LinearLayout ll_search_disease;
  @ViewInject(R.id.ll_header)
  protected LinearLayout ll_header;
  protected Button btn_edit;
  protected ArrayList<DiagnosisDisplayDomain> selectedList;



  /**
   * In single mode the list is replaced by a new one holding only td, so picking B after A leaves
   * [B]; in multi mode td is appended, giving [A, B].
   */
  public void addDataList(DiagnosisDisplayDomain td)
  {
    if (isDanXuan) {
      selectedList = new ArrayList<DiagnosisDisplayDomain>();
    }
    if (selectedList != null) {
      selectedList.add(td);
    }
  }

  

  /**
   * On success, 100 stores the response and binds it through setUI, while 102 appends a page to
   * baselist; any failure is shown and ends the matching loading state. Both paths then end the
   * pull refresh and dismiss the dialog.
   */
  @Override
  public void handleHttpResult(int errCode, int what, Object data)
  {
    if (errCode == 0) {
      BaseDomain<DiagnosesDomain> tempResultDomain;
      switch (what) {
        case 100:
          resultDomain = (BaseDomain)data;
          if ((resultDomain.apiStatus != 0) || (resultDomain.data == null)) {
            setLoadProgerss(false);
            showTostError(resultDomain.info + "");
          }
          else {
            setProgerssDismiss();
            setUI();
          }
          break;
        case 102:
          tempResultDomain = (BaseDomain)data;
          // nextAction is taken from any page that has data, even when apiStatus flags an error.
          if (tempResultDomain.data != null) {
            nextAction = tempResultDomain.data.nextAction;
          }
          if ((tempResultDomain.apiStatus != 0) || (tempResultDomain.data == null)) {
            loadMoreError(true);
            showTostError(tempResultDomain.info + "");
          }
          else if ((tempResultDomain.data.list == null) || (tempResultDomain.data.list.size() == 0)) {
            hasMoreData(false);
          }
          else {
            baselist.addAll(tempResultDomain.data.list);
            setDataChanged();
          }
          break;
        default:
          break;
      }
    }
    else {
      if (100 == what) {
        setLoadProgerss(false);
      }
      else if (102 == what) {
        loadMoreError(true);
      }
      MyViewTool.checkCentreError(ct, errCode, data);
    }
    onPullDownUpRefreshComplete();
    DismissDialog();
  }

  @Override
  protected void loadMoreData()
  {
    if (nextAction != null) {
      
      Http2Service.doNewHttp(PlanListDomain.class, nextAction, null, this, 102);
    }
  }

  @Override
  protected void loadNewData()
  {
    resetLoadState();
    baselist.clear();
    selectedList.clear();
    if (action != null) {
      Http2Service.doNewHttp(PlanListDomain.class, action, null, this, 100);
    }
  }

  @Override
  protected boolean intentData()
  {
    // isDanXuan defaults to single mode when the intent has no ISRADIO extra.
    action = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
    isDanXuan = getIntent().getBooleanExtra(ISRADIO, true);
    hearderText = getIntent().getStringExtra(HEARDEDTEXT);

    // A failed cast of action.obj is swallowed so the screen can still open; a null action throws
    // here too and is caught.
    try {
      selectedList = (ArrayList<DiagnosisDisplayDomain>) action.obj;
    }
    catch (Exception e) {}
    return true;
  }

  @Override
  protected void loadInitData()
  {
    // The header rows are drawn from the passed-in picks before the first page arrives.
    this.setLoadProgerss(true);
    selectedListDataChanged();
    if (action != null)
      Http2Service.doNewHttp(DiagnosesDomain.class, action, null, this, 100);
    else {
      setProgerssDismiss();
      showEmptyMessage("数据出错");
    }
  }

  
  @Override
  protected void setUI()
  {
    // Replaces baselist with the server list instead of adding to it, so a fresh first page drops
    // older rows.
    baselist = resultDomain.data.list;
    nextAction = resultDomain.data.nextAction;
    searchAction = resultDomain.data.searchAction;
    if(baselist==null){
      baselist = new ArrayList<DiagnosisDisplayDomain>();
    }
    // An empty result still gets one placeholder row, built with the true argument, so
    // getViewCallBack can draw the empty view at position 0.
    if (baselist.size() == 0) {
      baselist.add(0, new DiagnosisDisplayDomain(true));

    }
    // The search row is shown only when the response carries a searchAction.
    ll_search_disease.setVisibility(View.GONE);
    if(searchAction!=null){
      ll_search_disease.setVisibility(View.VISIBLE);
      ll_search_disease.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          // Before opening search, the whole first response is handed over as searchAction.obj,
          // and the mode and search label are set from the action: the rel check comes first, then
          // text2 is matched against known labels. An unmatched label leaves both as they were.
          if(searchAction!=null&&action!=null&&action.rel!=null){
          searchAction.obj = resultDomain;
          if(RelUtil.DR_QUE_MY_DIAGNOSIS.equals(action.rel)){
          	isDanXuan = true;
          	searchAction.text2 = "搜索诊断";
          }else if("选择诊断".equals(action.text2)){
            isDanXuan = true;
            searchAction.text2 = "搜索诊断";
          }else if("选择治疗方式".equals(action.text2)){
            isDanXuan = false;
            searchAction.text2 = "搜索治疗方式";
          }else if("选择其它诊断".equals(action.text2)){
          	isDanXuan = false;
          	searchAction.text2 = "搜索其他诊断";
          }else if("按诊断查询系统随访模板".equals(action.text2)){
            searchAction.text2 = "搜索诊断";
            isDanXuan = true;
          }else if("按诊断查询系统随访问卷".equals(action.text2)){
            searchAction.text2 = "搜索诊断";
            isDanXuan = true;
          }
          RelUtil.goActivityByAction(ct,  searchAction);
          }
        }
      });
    }

    setDataChanged();

  }

  
  @Override
  protected void initUI() {


    // Views are looked up after super.initUI, and the header view must be added to actualListView
    // before loadInitData fills the list.
    super.initUI();
    if(action==null){
      showTostError("数据出错");
      finish();
      return;
    }
    selectedList = (ArrayList<DiagnosisDisplayDomain>) action.obj;
    // An unknown text2 is accepted only when the intent itself supplied both the mode and a
    // non-empty header label; otherwise the screen closes.
    if(!setActivityType(action.text2)){
      if((isDanXuan==null) || TextUtils.isEmpty(hearderText)){
        showTostError("数据出错");
        finish();
      }
    }

    this.closePullUpRefresh();
    this.closePullDownRefresh();
    if(selectedList==null)selectedList = new ArrayList<DiagnosisDisplayDomain>();
    headerView = inflater.inflate(R.layout.header_profile_selected_list, null);
    ll_header = (LinearLayout) headerView.findViewById(R.id.ll_header);
    ll_search_disease = (LinearLayout) findViewById(R.id.ll_search_disease);
    actualListView.addHeaderView(headerView);
    btn_edit = (Button) findViewById(R.id.btn_edit);
    btn_edit.setVisibility(View.GONE);


    loadInitData();
  }

  /**
   * Single hook to redraw the header rows after selectedList changes.
   */
  public void selectedListDataChanged(){
    setselectedListView();
  }

  /**
   * Maps a known action label to a fixed mode and header label and returns true; an empty or
   * unknown label changes nothing and returns false.
   */
  protected boolean setActivityType(String text2) {
    boolean dataRight = false;
    if(!TextUtils.isEmpty(text2)){
      switch (text2) {
      case "选择诊断":
        isDanXuan = true;
        hearderText = "已选择的诊断";
        dataRight = true;
        break;
      case "选择治疗方式":
        isDanXuan = false;
        hearderText = "已选择的治疗方式";
        dataRight = true;
        break;
      case "选择其它诊断":
        isDanXuan = false;
        hearderText = "已选择的其它诊断";
        dataRight = true;
        break;
      case "TNM分期":
        isDanXuan = true;
        hearderText = "已选择的TNM分期";
        dataRight = true;
        break;
      case "Dukes分期":
        isDanXuan = true;
        hearderText = "已选择的Dukes分期";
        dataRight = true;
        break;
      case "组织学分类":
        isDanXuan = true;
        hearderText = "已选择的组织学分类";
        dataRight = true;
        break;
      case "按诊断查询系统随访问卷":
        isDanXuan = true;
        hearderText = "已选择的诊断";
        dataRight = true;
        break;
      default:
        break;
      }
    }

    return dataRight;
  }

  /**
   * Rebuilds every header row from scratch: the list is first passed through MyViewTool.unicList,
   * old rows are removed, and one row is inflated per pick. Only the first row shows the header
   * label.
   */
  protected void setselectedListView() {
    selectedList = MyViewTool.unicList(selectedList);
    if(ll_header.getChildCount()>0)ll_header.removeAllViews();
    if(selectedList==null||selectedList.size()==0)
      return;
    int i = 0;
    for (final DiagnosisDisplayDomain domain : selectedList) {
      com.torsavel.postop.doctor.android.ui.acitivty.profile.select.BaseSelectList.ViewHolder holder = new ViewHolder();
      View convertView = inflater.inflate(R.layout.item_profile_selected_operation, null);
      ViewUtils.inject(holder, convertView);
      convertView.setTag(holder);
      holder.ll_header_name.setVisibility(View.GONE);
      if(i == 0 && !TextUtils.isEmpty(hearderText)){
        holder.tv_header_name.setText(hearderText);
        holder.ll_header_name.setVisibility(View.VISIBLE);
      }
      i++;
      // Tapping a header row tells the subclass first, then removes that pick and redraws; a pick
      // no longer in the list only shows a toast.
      convertView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          llitemClicked(domain);
          if(selectedList.contains(domain)){
            selectedList.remove(domain);
            selectedListDataChanged();
          }else{
            showTost("error 项目不在列表中");
          }
        }
      });
      // Multi mode and single mode use different check icon pairs; header rows always show the
      // checked icon.
      if(!isDanXuan){
        holder.iv_checked.setImageResource(R.drawable.huanjiao_btn_select_s);
        holder.iv_unchecked.setImageResource(R.drawable.huanjiao_btn_select_f);
      }else{
        holder.iv_checked.setImageResource(R.drawable.base_btn_select_s);
        holder.iv_unchecked.setImageResource(R.drawable.base_btn_select_f);
      }
      holder.tv_name.setText(domain.name);

      holder.iv_checked.setVisibility(View.VISIBLE);
      holder.iv_arrow.setVisibility(View.GONE);
      holder.iv_unchecked.setVisibility(View.GONE);
      ll_header.addView(convertView);
    }

  }

  /**
   * Called when a picked row in the header is tapped, before it is removed.
   */
  protected abstract void llitemClicked(DiagnosisDisplayDomain domain);

  /**
   * Called after a list row is tapped, whether or not it was newly added.
   */
  protected abstract void itemClicked(DiagnosisDisplayDomain domain);



  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_profile_selecte);

  }

  /**
   * Holds the row views that ViewUtils.inject fills from the ViewInject ids; it serves both the
   * header rows and the list rows.
   */
  class ViewHolder {
    @ViewInject(R.id.ll_header_name)
    LinearLayout ll_header_name;
    @ViewInject(R.id.tv_header_name)
    TextView tv_header_name;

    @ViewInject(R.id.iv_checked) ImageView iv_checked;
    @ViewInject(R.id.iv_arrow) ImageView iv_arrow;
    @ViewInject(R.id.iv_unchecked) ImageView iv_unchecked;
    @ViewInject(R.id.tv_name) TextView tv_name;
  }



  /**
   * The result is set before super.onBackPressed so the caller receives the current picks with
   * RESULT_OK.
   */
  @Override
  public void onBackPressed() {
    Intent in = new Intent();
    in.putExtra(BASE_SELECTED_LIST_DATA, selectedList);
    setResult(RESULT_OK, in);
    super.onBackPressed();
    finish();
  }



  @Override
  public View getViewCallBack(int position, View convertView, ViewGroup parent) {

    // Stores each row's position on its domain object as the row is drawn.
    final DiagnosisDisplayDomain domain = baselist.get(position);
    domain.position = position;
    // Row 0 with isEmpty set draws the empty layout instead of an item, and that view carries no
    // ViewHolder tag.
    if((position == 0)&&(domain.isEmpty)){
      convertView = inflater.inflate(R.layout.include_base_empty_view, null);
      TextView empty = (TextView) convertView.findViewById(R.id.empty);
      if(empty!=null){
        empty.setText("暂无数据");
        empty.setCompoundDrawables(null, null, null, null);
        empty.setCompoundDrawablePadding(15);
      }
    } 
    else{
      ViewHolder holder;
      // A recycled view is reused only when it has a tag, so the untagged empty view is never
      // reused as an item row.
      if(convertView!=null&&convertView.getTag()!=null)holder = (ViewHolder) convertView.getTag();else{
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_profile_select_operation, null);
        ViewUtils.inject(holder, convertView);
        convertView.setTag(holder);
      }
      DiagnosisDisplayDomain previousDomain = null;
      if(position>0)previousDomain = baselist.get(position-1);
      // Group label: the row's tag, or a fixed default when the tag is empty; it shows on the
      // first row and where the tag differs from the row before. With tags A, A, B it shows on
      // rows 0 and 2. It is also hidden whenever the previous tag is null.
      holder.tv_header_name.setText("我的常用");
      if(!TextUtils.isEmpty(domain.tag)){
        holder.tv_header_name.setText(domain.tag);
      }
      holder.ll_header_name.setVisibility(View.VISIBLE);
      if(previousDomain!=null){
        if(previousDomain.tag==null){
          holder.ll_header_name.setVisibility(View.GONE);
        } else if(previousDomain.tag!=null&&previousDomain.tag.equals(domain.tag)){
          holder.ll_header_name.setVisibility(View.GONE);
        }
      }
      convertView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // A row already picked is not added again, but itemClicked still runs.
          if(!selectedList.contains(domain)){
            addDataList(domain);
            selectedListDataChanged();
          }

          itemClicked(domain);

        }
      });
      holder.tv_name.setText(domain.name);
      // List rows show no check or arrow icons; the picks are shown only in the header.
      holder.iv_checked.setVisibility(View.GONE);
      holder.iv_arrow.setVisibility(View.GONE);
      holder.iv_unchecked.setVisibility(View.GONE);
    }
    return convertView;
  }



}

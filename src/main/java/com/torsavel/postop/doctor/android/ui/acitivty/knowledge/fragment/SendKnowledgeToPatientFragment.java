/*
 * Shows a paged list of patients fetched over HTTP. When the server response carries a send
 * action, it also lets the doctor tick patients to receive a knowledge item. refreshData and
 * loadMoreData fill the inherited baselist, and getViewCallBack binds each row from it. Ticked
 * rows are kept in paramsPatient, which every row click passes to the hosting
 * SendToPatientActivity. The fragment with page_num 0 loads as soon as its UI is built, while
 * others wait until they first become visible; a reply with what code 103 reports a send, and on
 * success clears the selection and reloads.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.knowledge.GuidePatientDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.GuidePatientInitDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataFragmentList;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.SendToPatientActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;

import java.util.ArrayList;
import java.util.List;

public class SendKnowledgeToPatientFragment extends
    BaseHttpToDataFragmentList<GuidePatientInitDomain, GuidePatientDomain> {
  /**
   * Position of this fragment among its siblings, set from outside; 0 loads data in initUI, and
   * any other value loads on first visibility.
   */
  public int page_num;
  /**
   * Patients the doctor has ticked; created lazily in getViewCallBack and passed to
   * SendToPatientActivity after each row click.
   */
  private List<GuidePatientDomain> paramsPatient;
  public static final int SENDTOPATIENT = 13;
  private BaseDomain<String> resultStringDomain;
  /**
   * Send action from the latest refresh; while it is null, rows are shown read-only with no
   * checkbox.
   */
  private ActionDomain sendAction;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The arguments must carry the action under CommUtil.EXTRA_ACTIONDOMAIN; a fragment created
    // without arguments fails here with a NullPointerException. The action is stored before
    // super.onCreate runs.
    Bundle bundle = getArguments();
    action = (ActionDomain) bundle.getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initUI() {
    super.initUI();
    if (page_num == 0) {
      loadInitData();
    }
  }

  @Override
  public void onFragmentVisible(boolean isUpdate) {
    super.onFragmentVisible(isUpdate);
    // Pages other than 0 load lazily, and only while no result has arrived yet, so switching back
    // to an already loaded page does not refetch.
    if (page_num != 0) {
      if (resultDomain == null) {
        reLoadData(true);
      }
    }
  }

  @Override
  public View getViewCallBack(int position, View convertView, ViewGroup parent) {
    final GuidePatientDomain domain = baselist.get(position);
    ViewHolder holder = null;
    // Rows are recycled, so a holder is built and injected only for a fresh view or one without a
    // tag. Every widget below is then set explicitly, because a reused row still shows the
    // previous patient's state.
    if (convertView == null || convertView.getTag() == null) {
      holder = new ViewHolder();
      convertView = View.inflate(ct, R.layout.item_patient_adapter, null);
      ViewUtils.inject(holder, convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Without a head image the placeholder drawable is set directly; with one, the loader is also
    // given the placeholder resource.
    if (domain.headImg != null) {
      finalBitmap.display(holder.iv_round_head, domain.headImg.src, new MyBitmapCallBack(
          R.drawable.icon_patient_head));

    } else {
      holder.iv_round_head.setImageResource(R.drawable.icon_patient_head);
    }
    holder.rl_sort_menu.setVisibility(View.GONE);
    holder.tv_name.setText(domain.patientName);
    holder.tv_name.setTextColor(getResources().getColor(R.color.color_text_grey_3));
    // Placeholder text is written first and replaced only when the field is non-empty, which
    // covers both null and empty strings.
    holder.tv_treatment.setText("未填写治疗方式");
    if (!TextUtils.isEmpty(domain.operationName)) {
      holder.tv_treatment.setText(domain.operationName);
    }
    holder.tv_disease.setText("未填写诊断");
    if (!TextUtils.isEmpty(domain.diagnosisName)) {
      holder.tv_disease.setText(domain.diagnosisName);
    }
    // sex 0 gets the male style, 1 the female style and any other value the neutral style. The age
    // is appended after a space, e.g. sex 1 with age "35" gives "女 35".
    if (domain.sex == 0) {
      holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
      holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_male_patient_name));
      holder.tv_sex_and_age.setText("男");
      if (!TextUtils.isEmpty(domain.age)) {
        holder.tv_sex_and_age.setText("男 " + domain.age);
      }
    } else {
      if (domain.sex == 1) {
        holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
        holder.tv_sex_and_age.setTextColor(getResources()
            .getColor(R.color.color_text_female_patient_name));
        holder.tv_sex_and_age.setText("女");
        if (!TextUtils.isEmpty(domain.age)) {
          holder.tv_sex_and_age.setText("女 " + domain.age);
        }
      } else {
        holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
        holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_grey_9));
        holder.tv_sex_and_age.setText("未填写");
        if (!TextUtils.isEmpty(domain.age)) {
          holder.tv_sex_and_age.setText("未填写 " + domain.age);
        }
      }
    }
    holder.tv_operation_date.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(domain.operationTimeDisplay)) {
      holder.tv_operation_date.setVisibility(View.VISIBLE);
      holder.tv_operation_date.setText(domain.operationTimeDisplay);
    }
    // All selection widgets start hidden and disabled, so rows stay inert unless sendAction is
    // present.
    holder.iv_personal_patient.setVisibility(View.GONE);
    holder.iv_patient_status.setVisibility(View.GONE);
    holder.ll_patient_status.setVisibility(View.GONE);
    holder.ll_patient_item.setEnabled(false);
    holder.cb_right_select_icon.setVisibility(View.GONE);
    holder.cb_right_select_icon.setEnabled(false);
    // The checkbox never takes clicks itself; the whole row toggles it through the listener below.
    holder.cb_right_select_icon.setClickable(false);
    if (sendAction != null) {
      holder.ll_patient_item.setEnabled(true);
      if (paramsPatient == null) {
        paramsPatient = new ArrayList<GuidePatientDomain>();
      }
      // The tick mirrors membership in paramsPatient, judged by GuidePatientDomain equality, so a
      // row scrolled back into view shows its earlier choice.
      if (paramsPatient.contains(domain)) {
        holder.cb_right_select_icon.setChecked(true);
      } else {
        holder.cb_right_select_icon.setChecked(false);
      }
      holder.cb_right_select_icon.setVisibility(View.VISIBLE);
      final CheckBox checkBox = holder.cb_right_select_icon;
      holder.ll_patient_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          // A ticked row is removed from the selection and unticked, and an unticked row is added
          // and ticked; the contains checks keep duplicates out. The updated list then goes to the
          // hosting activity, which must be a SendToPatientActivity for the cast to succeed.
          if (checkBox.isChecked()) {
            if (paramsPatient.contains(domain)) {
              paramsPatient.remove(domain);
            }
            checkBox.setChecked(checkBox.isChecked() ? false : true);
          } else {
            if (!paramsPatient.contains(domain)) {
              paramsPatient.add(domain);
            }
            checkBox.setChecked(checkBox.isChecked() ? false : true);
          }
          ((SendToPatientActivity) getActivity()).setSendGuidePatients(paramsPatient);
        }
      });
    }
    return convertView;
  }

  @Override
  protected void refreshData(BaseDomain<GuidePatientInitDomain> data) {
    // A full refresh drops any earlier selection, since the rows it referred to are replaced.
    if (sendAction != null && paramsPatient != null) {
      paramsPatient.clear();
    }
    // Empties the list in place; when patients is null the list stays empty and nextAction keeps
    // its earlier value.
    baselist.removeAll(baselist);
    if (data.data.patients != null) {
      baselist.addAll(data.data.patients.patientList);
      nextAction = data.data.patients.nextAction;
    }
    // sendAction is taken from every refresh and also drives the activity's title button, so
    // selection mode can switch on or off between loads.
    sendAction = data.data.sendAction;
    ((SendToPatientActivity) getActivity()).setTitleRightButton(sendAction);
    if (baselist == null) {
      baselist = new ArrayList<GuidePatientDomain>();
    }
    if (baselist.size() == 0) {
      showEmptyMessage("暂无患者");
    } else {
      hideEmptyMessage();
    }
    setDataChanged();
  }

  @Override
  protected void loadMoreData(BaseDomain<GuidePatientInitDomain> data) {
    // Later pages arrive at data.patientList rather than data.patients.patientList. An empty page
    // ends paging, a missing list reports a load-more error, and nextAction advances only when
    // rows arrive.
    if (data.data.patientList != null) {
      if (data.data.patientList.size() > 0) {
        baselist.addAll(data.data.patientList);
        setDataChanged();
        nextAction = data.data.nextAction;
      } else {
        hasMoreData(false);
      }
    } else {
      loadMoreError(true);
    }
  }

  /**
   * Loads the first page only when the flag is true; false does nothing.
   */
  public void reLoadData(boolean is_reLoad) {
    if (is_reLoad) {
      loadInitData();
    }
  }

  @Override
  public void handleHttpResult(int errCode, int what, Object data) {
    super.handleHttpResult(errCode, what, data);
    dismissDialog();
    if (errCode == 0) {
      switch (what) {
        // 103 is the reply to a send request. On success, refreshPage(1) is called on the running
        // SendToPatientActivity if the activity manager finds one, then the selection is cleared
        // and this list reloaded.
        case 103:
          resultStringDomain = (BaseDomain<String>) data;
          if (resultStringDomain.apiStatus == 0) {
            showTost("发送成功");
            SendToPatientActivity activity =
                GoGoActivityManager.getActivityManager().getActivity(SendToPatientActivity.class);
            if (activity != null) {
              activity.refreshPage(1);
            }
            paramsPatient.clear();
            reLoadData(true);
          } else {
            showTostError(resultStringDomain.info);
          }
          break;
        default:
          break;
      }
    } else {
      // Transport errors are passed with their raw data to MyViewTool.checkCentreError.
      MyViewTool.checkCentreError(ct, errCode, data);
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    reLoadData(true);
  }

  private class ViewHolder {
    @ViewInject(R.id.ll_patient_item)
    private View ll_patient_item;
    @ViewInject(R.id.ll_main_menu)
    private View ll_main_menu;
    @ViewInject(R.id.rl_sort_menu)
    private View rl_sort_menu;
    @ViewInject(R.id.iv_round_head)
    private ImageView iv_round_head;

    @ViewInject(R.id.iv_personal_patient)
    private ImageView iv_personal_patient;
    @ViewInject(R.id.iv_patient_status)
    private ImageView iv_patient_status;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.ll_name_and_tags)
    private LinearLayout ll_name_and_tags;
    @ViewInject(R.id.tv_sex_and_age)
    private TextView tv_sex_and_age;
    @ViewInject(R.id.tv_operation_date)
    private TextView tv_operation_date;
    @ViewInject(R.id.tv_disease)
    private TextView tv_disease;
    @ViewInject(R.id.tv_treatment)
    private TextView tv_treatment;

    @ViewInject(R.id.ll_patient_status)
    protected View ll_patient_status;
    @ViewInject(R.id.cb_right_select_icon)
    private CheckBox cb_right_select_icon;
  }
}

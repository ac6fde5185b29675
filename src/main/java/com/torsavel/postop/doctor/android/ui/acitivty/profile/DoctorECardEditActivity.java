/*
 * Lets a doctor edit a business-card record passed in through action.obj: the specialty text, a
 * weekly clinic grid and a practice start date, which are then posted back to the server. initUI
 * fills the views from the record. The genius row launches EditGeniusActivity, and
 * onActivityResult writes the returned text into both the record and tv_good_at. Tapping a clinic
 * cell changes resultHttpDomain.data.clinicTime and rebuilds the grid, so the record itself is the
 * shared state. The 完成 button collects the record's genius and clinicTime, plus the date in
 * tv_year, into postParams and sends them; a successful reply posts a refresh event and closes the
 * screen.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.domain.profile.ECardDomain;
import com.torsavel.postop.doctor.android.domain.profile.doctor.ClinicDateDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedThirdListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeThirdDialog;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorECardEditActivity extends BaseHttpToDataActivity<ECardDomain> {
    /**
     * Form fields for the save request. They are created once in initUI and reused on every press
     * of the finish button, so a key set by an earlier press stays in the map unless it is
     * overwritten.
     */
    protected Map<String, String> postParams;

    /**
     * Tag passed to Http2Service.doNewHttp and returned as 'what' in the callback, where only this
     * value is handled.
     */
    public static final int DoctorECardEdit_DATA_POST_RESULT = 19908732;
    /**
     * Request code for launching EditGeniusActivity; onActivityResult acts only on results that
     * carry it.
     */
    public static int DoctorEcardRequestCode = 1001;
    @ViewInject(R.id.rl_user_info)
    View rl_user_info;
    @ViewInject(R.id.iv_round_head)
    ImageView iv_round_head;
    @ViewInject(R.id.tv_hospital)
    TextView tv_hospital;
    @ViewInject(R.id.tv_dept)
    TextView tv_dept;
    @ViewInject(R.id.tv_post)
    TextView tv_post;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_year)
    TextView tv_year;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_good_at)
    TextView tv_good_at;
    @ViewInject(R.id.ll_clinic_date)
    LinearLayout ll_clinic_date;

    @OnClick(R.id.ll_start_date)
    public void ll_start_dateOnclick(View view){
    	// Presets the date picker with the date already shown, split on '-' into year, month and
    	// day parts, or with today's date when the field is empty.
    	String[] current_date;
        if (!TextUtils.isEmpty(tv_year.getText().toString())){
        	current_date= tv_year.getText().toString().split("-");
        	showDateDialog(current_date);
        }else{
        	 current_date=TimerTool.getStandardYMD(TimerTool.getCurrentTime()).toString().split("-");
        	 showDateDialog(current_date);
        }
    }

    /**
     * Opens the three-column date picker preset to currentData. A pick later than now shows an
     * error and reopens the picker with the same preset, so a future date never reaches tv_year;
     * any other pick is written back as year-month-day text.
     */
    private void showDateDialog(final String[] currentData) {
        ShipTimeThirdDialog shipTimeThirdDialog=new ShipTimeThirdDialog(ct, currentData, MyViewTool.getYearMonthDayData(), new OnSelectCompletedThirdListener() {
            @Override
            public void selectComplete(String first_str, String second_str, String third_str, int first, int second, int third, boolean enableClear) {
                Long pickedDate = TimerTool.getLongFromYMD(first_str + "-" + second_str + "-" + third_str);
                Long now_date=TimerTool.getCurrentTime();
                if (pickedDate - now_date > 0) {
                    showTostError("不能选择未来的时间");
                    showDateDialog(currentData);
                } else {
                    tv_year.setText(first_str + "-" + second_str + "-" + third_str);
                }
            }
        },0,0);
        shipTimeThirdDialog.setDialogtitle("选择日期");
    }

    @OnClick(R.id.ll_genius)
    public void ll_geniusOnclick(View view){
        // Passes the current specialty text to the editor; the edited text comes back through
        // onActivityResult under the same extra key.
        Intent in = new Intent(ct, EditGeniusActivity.class);
        in.putExtra(EditGeniusActivity.EXTRA_EDIT_TEXT, resultHttpDomain.data.genius);
        IntentTool.startActivityForResult(DoctorECardEditActivity.this,in, DoctorEcardRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with DoctorEcardRequestCode is used; any other result leaves
        // both the record and the view unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if(requestCode==DoctorEcardRequestCode){
                    String text=data.getStringExtra(EditGeniusActivity.EXTRA_EDIT_TEXT);
                    // Stored in the record as well as the view, because the finish button reads
                    // genius from resultHttpDomain, not from tv_good_at.
                    resultHttpDomain.data.genius=text;
                    tv_good_at.setText(text);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshData(BaseDomain<ECardDomain> Data) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_doctor_ecard_edit);
    }

    @Override
    protected void initUI() {
        initTitle();
        postParams = new HashMap<>();
        // The record to edit arrives as action.obj. Without it the screen closes at once, before
        // any view that reads the record is filled.
        resultHttpDomain = (BaseDomain<ECardDomain>) action.obj;
        if (resultHttpDomain == null){
            finish();
            return;
        }
        initRightButton();
        setClinicData(resultHttpDomain.data.clinicTime);
        setUI();
    }

    private void initRightButton(){
        tv_right.setText("完成");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postParams.put("genius",resultHttpDomain.data.genius);
                // clinicTime is sent as JSON text of the integer slot list, e.g. [1,6] for Monday
                // morning and Wednesday afternoon.
                postParams.put("clinicTime", GsonUtil.toJson(resultHttpDomain.data.clinicTime));
                String year = tv_year.getText().toString();
                // doctorStart is sent only when a date is shown. The text is turned into a
                // timestamp, and a future date is rejected before any request is made.
                if (!TextUtils.isEmpty(year)){
                    Long startDate = TimerTool.getDateTimeStamp(year);
                    Long now_date=TimerTool.getCurrentTime();
                    if (startDate - now_date > 0) {
                        showTostError("不能选择未来的时间");
                        return;
                    }
                    // A zero timestamp is taken as a failed parse of the date text, so nothing is
                    // sent.
                    if (startDate == 0) {
                        showTost("时间转换错误");
                        return;
                    }
                    postParams.put("doctorStart",startDate+"");
                }
                // This progress dialog is dismissed at the end of the callback on every path,
                // success or error.
                showDialog();
                Http2Service.doNewHttp(ECardDomain.class, action, postParams, new IDataCallBack() {
                    @Override
                    public void handleHttpResult(int errCode, int what, Object data) {
                        if(errCode==0){
                            switch (what) {
                                case DoctorECardEdit_DATA_POST_RESULT:
                                    BaseDomain<ECardDomain> result = (BaseDomain<ECardDomain>) data;
                                    // Only apiStatus 0 with non-null data closes the screen and
                                    // posts the dr.myCard refresh event; the reply's message is
                                    // shown in every case.
                                    if (result.apiStatus == 0 && result.data != null) {
                                        EventBusUtil.postBaseRefreshEvent("dr.myCard");
                                        finish();
                                    }
                                    showTost(result);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            MyViewTool.checkCentreError(ct, errCode, data);
                        }
                        DismissDialog();
                    }
                }, DoctorECardEdit_DATA_POST_RESULT);
            }
        });
    }

    /**
     * Builds the clinic grid from scratch. Column 0 is a header holding the 上午/下午 labels, and
     * columns 1 to 7 are Monday to Sunday. Each slot number marks one half day: an odd slot is the
     * morning of column (slot+1)/2 and an even slot is the afternoon of column slot/2. So 1 is
     * Monday morning, 2 is Monday afternoon and 14 is Sunday afternoon.
     */
    private void setClinicData(List<Integer> clinicSlots) {
        try {
            // Cleared first because every cell tap calls this method again with the changed list.
            ll_clinic_date.removeAllViews();
            List<ClinicDateDomain> domains = new ArrayList<>();
            domains.add(new ClinicDateDomain("", "上午", "下午"));
            domains.add(new ClinicDateDomain("周一", null, null));
            domains.add(new ClinicDateDomain("周二", null, null));
            domains.add(new ClinicDateDomain("周三", null, null));
            domains.add(new ClinicDateDomain("周四", null, null));
            domains.add(new ClinicDateDomain("周五", null, null));
            domains.add(new ClinicDateDomain("周六", null, null));
            domains.add(new ClinicDateDomain("周日", null, null));
            if (clinicSlots != null) {
                for (int slot : clinicSlots) {
                    if (slot % 2 == 0) {//下午
                        int index=slot/2;
                        domains.get(index).pm_content = "门诊";
                    } else {//上午
                        int index=(slot+1)/2;
                        domains.get(index).am_content = "门诊";
                    }
                }
            }

            // The usable width is the screen width minus 30dp, split evenly over the eight
            // columns. For example, 1080px at 3x density gives (1080-90)/8 = 123px per column with
            // integer division.
            int width = MyViewTool.getWindow().width - ViewTool.dip2px(ct, 30);
            for (int i = 0; i < domains.size(); i++) {
                // Copied into a final local so each click listener keeps its own column number.
                final int nowIndex=i;
                ClinicDateDomain clinicDateDomain = domains.get(i);
                View itemView = View.inflate(ct, R.layout.item_profile_doctor_clinic_date, null);
                TextView tv_clinic_01 = (TextView) itemView.findViewById(R.id.tv_clinic_01);
                TextView tv_clinic_02 = (TextView) itemView.findViewById(R.id.tv_clinic_02);
                tv_clinic_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The morning cell of column n maps back to slot 2n-1 (Wednesday, n=3,
                        // gives 5), the reverse of the odd-slot rule. It is declared Integer so
                        // that remove uses the List.remove(Object) overload and drops the value,
                        // not the element at that position.
                        Integer data=nowIndex*2-1;
                        if(nowIndex!=0){
                            if(resultHttpDomain.data.clinicTime.contains(data)){
                                resultHttpDomain.data.clinicTime.remove(data);
                            }else{
                                resultHttpDomain.data.clinicTime.add(data);
                            }
                            // Redraws the whole grid so the tapped cell shows its new state.
                            setClinicData(resultHttpDomain.data.clinicTime);
                        }
                    }
                });
                TextView tv_clinic_03 = (TextView) itemView.findViewById(R.id.tv_clinic_03);
                tv_clinic_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The afternoon cell of column n maps back to slot 2n, e.g. Sunday (n=7)
                        // gives 14. Taps on header column 0 are ignored.
                        Integer data=nowIndex*2;
                        if(nowIndex!=0){
                            if(resultHttpDomain.data.clinicTime.contains(data)){
                                resultHttpDomain.data.clinicTime.remove(data);
                            }else{
                                resultHttpDomain.data.clinicTime.add(data);
                            }
                            setClinicData(resultHttpDomain.data.clinicTime);
                        }
                    }
                });
                // Only the right separator is kept, giving one line between columns; the last
                // column (index 7, Sunday) hides it too.
                View sepleftView=itemView.findViewById(R.id.in_left);
                sepleftView.setVisibility(View.GONE);
                View sepupView=itemView.findViewById(R.id.in_up);
                sepupView.setVisibility(View.GONE);
                View sepdownView=itemView.findViewById(R.id.in_down);
                sepdownView.setVisibility(View.GONE);
                if(i==7){
                    View seprightView=itemView.findViewById(R.id.in_right);
                    seprightView.setVisibility(View.GONE);
                }
                // The header column is added without any text or colours being set here. Day
                // columns get their label, plus the filled highlight for marked half days or a
                // blank for free ones.
                if (TextUtils.isEmpty(clinicDateDomain.date)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / domains.size(), LinearLayout.LayoutParams.MATCH_PARENT);
                    itemView.setLayoutParams(params);
                    ll_clinic_date.addView(itemView);
                } else {
                    tv_clinic_01.setText(clinicDateDomain.date);
                    tv_clinic_01.setTextColor(getResources().getColor(R.color.color_text_grey_3));
                    if (!TextUtils.isEmpty(clinicDateDomain.am_content)) {
                        tv_clinic_02.setBackgroundColor(Color.parseColor("#344CA2"));
                        tv_clinic_02.setTextColor(Color.parseColor("#ffffff"));
                        tv_clinic_02.setText(clinicDateDomain.am_content);
                    } else {
                        tv_clinic_02.setText("");
                    }

                    if (!TextUtils.isEmpty(clinicDateDomain.pm_content)) {
                        tv_clinic_03.setBackgroundColor(Color.parseColor("#344CA2"));
                        tv_clinic_03.setTextColor(Color.parseColor("#ffffff"));
                        tv_clinic_03.setText(clinicDateDomain.pm_content);
                    } else {
                        tv_clinic_03.setText("");
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / domains.size(), LinearLayout.LayoutParams.MATCH_PARENT);
                    itemView.setLayoutParams(params);
                    ll_clinic_date.addView(itemView);
                }
            }
        } catch (Exception ex) {
            // Any exception while building, such as a slot whose column falls outside 0..7, is
            // shown by its message instead of being thrown further.
            showTost(ex.getMessage());
        }
    }

    private void initTitle() {
        String title = "我的名片";
        MyViewTool.setTitileInfo(this, title, null);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void setUI() {
        // The title line is hidden when titleName is empty. The head image is loaded only when a
        // source URL exists, with icon_doctor_head passed to the bitmap callback.
        tv_dept.setText(resultHttpDomain.data.departmentName);
        tv_hospital.setText(resultHttpDomain.data.hospitalName);
        if (TextUtils.isEmpty(resultHttpDomain.data.titleName))
            tv_post.setVisibility(View.GONE);
        if (resultHttpDomain.data.headImg != null&& !TextUtils.isEmpty(resultHttpDomain.data.headImg.src)) {
            finalBitmap.display(iv_round_head, resultHttpDomain.data.headImg.src, new MyBitmapCallBack(R.drawable.icon_doctor_head));
        }
        tv_post.setText(resultHttpDomain.data.titleName);
        tv_name.setText(resultHttpDomain.data.name);
        tv_good_at.setText(resultHttpDomain.data.genius);
        // startDate is formatted as year-month-day text, the same form the date picker splits on
        // '-' and the finish button parses.
        String year= TimerTool.getStandardYMD(resultHttpDomain.data.startDate);
        tv_year.setText(year);
    }
}

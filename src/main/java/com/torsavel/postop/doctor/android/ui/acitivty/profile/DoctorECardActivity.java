/*
 * Shows the doctor's own business card. initUI registers for events, sets the title and share
 * button, draws an empty weekly clinic grid and starts loading through the base class. refreshData
 * receives the loaded card, fills the clinic grid, keeps the share payload and calls setUI. setUI
 * fills the text and head image and draws two donut charts built by initChartData from at most
 * five disease and five operation counts. The QR, edit and share actions read resultHttpDomain or
 * shareDoctorDomain and do nothing until a load has filled them.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.share.ShareDialog;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.domain.profile.DisplayNameDomain;
import com.torsavel.postop.doctor.android.domain.profile.ECardDomain;
import com.torsavel.postop.doctor.android.domain.profile.doctor.ClinicDateDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.mybusiness.DountChartView;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

public class DoctorECardActivity extends  BaseHttpToDataActivity<ECardDomain> {

    @ViewInject(R.id.iv_round_head)
    ImageView iv_round_head;
    @ViewInject(R.id.tv_name)
    TextView  tv_name;
    @ViewInject(R.id.tv_post)
    TextView  tv_post;
    @ViewInject(R.id.tv_year)
    TextView  tv_year;
    @ViewInject(R.id.tv_case_num)
    TextView  tv_case_num;
    @ViewInject(R.id.tv_flag_num)
    TextView  tv_flag_num;

    @ViewInject(R.id.tv_hospital)
    TextView  tv_hospital;
    @ViewInject(R.id.tv_dept)
    TextView  tv_dept;

    @ViewInject(R.id.tv_good_at)
    TextView  tv_good_at;

    @ViewInject(R.id.btn_edit)
    Button btn_edit;

    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    /**
     * Holds the share payload from the last loaded card. The share button ignores taps while it is
     * still null.
     */
    private ShareDomain shareDoctorDomain = null;

    @ViewInject(R.id.dount_chartview)
    DountChartView dount_chartview;

    @ViewInject(R.id.ll_operation_view)
    LinearLayout ll_operation_view;
    @ViewInject(R.id.ll_doctor_nodata)
    LinearLayout ll_doctor_nodata;
    @ViewInject(R.id.dount_chartview0)
    DountChartView dount_chartview0;

    @ViewInject(R.id.ll_clinic_date)
    LinearLayout ll_clinic_date;


    @OnClick(R.id.im_qr)
    public void im_qrOnClick(View v) {
        // Copies the six card fields the QR dialog needs into a new DoctorDomain; taps before the
        // data has loaded are ignored.
        if(resultHttpDomain!=null&&resultHttpDomain.data!=null) {
            DoctorDomain dr = new DoctorDomain();
            dr.cardImg = resultHttpDomain.data.cardImg;
            dr.titleName = resultHttpDomain.data.titleName;
            dr.departmentName = resultHttpDomain.data.departmentName;
            dr.name = resultHttpDomain.data.name;
            dr.hospitalName = resultHttpDomain.data.hospitalName;
            dr.headImg=resultHttpDomain.data.headImg;
            DialogHelper.getDoctorQRDialog(ct, dr);
        }
    }

    @OnClick(R.id.btn_edit)
    public void btn_editOnClick(View v) {
        if (resultHttpDomain != null && resultHttpDomain.data != null &&resultHttpDomain. data.editMyCardAction != null) {
            // The whole response is attached to the action as obj, so the current card travels
            // with the action handed to RelUtil.goActivityByAction.
            resultHttpDomain.data.editMyCardAction.obj=resultHttpDomain;
            RelUtil.goActivityByAction(ct, resultHttpDomain. data.editMyCardAction);
        }
    }


    private void initRightButton(){
        iv_right.setImageResource(R.drawable.btn_title_share_xml);

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share results come back through shareHandler, which is passed to the dialog.
                if(shareDoctorDomain!=null){
                    new ShareDialog(shareDoctorDomain, ct, null,shareHandler);
                }

            }
        });

    }

    /**
     * Receives the share outcome in msg.what: 1, 0 and -1 show success, failure and cancel toasts,
     * and any other code dismisses the progress dialog instead.
     */
    Handler shareHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    showTost("分享成功");
                }
                break;
                case 0: {
                    showTost("分享失败");
                }
                break;
                case -1: {
                    showTost("分享取消");
                }
                break;
                default:{
                    DismissDialog();
                }
                break;

            }
        }
    };

    /**
     * Rebuilds the clinic grid as eight equal columns: a header column followed by Monday through
     * Sunday at indexes 1 to 7.
     */
    private void setClinicData(List<Integer> mzDomain)
    {
        try{
            ll_clinic_date.removeAllViews();

            //填充数据
            List<ClinicDateDomain> domains=new ArrayList<>();
            domains.add(new ClinicDateDomain("","上午","下午"));
            domains.add(new ClinicDateDomain("周一",null,null));
            domains.add(new ClinicDateDomain("周二",null,null));
            domains.add(new ClinicDateDomain("周三",null,null));
            domains.add(new ClinicDateDomain("周四",null,null));
            domains.add(new ClinicDateDomain("周五",null,null));
            domains.add(new ClinicDateDomain("周六",null,null));
            domains.add(new ClinicDateDomain("周日",null,null));

            // Each integer marks one half-day slot. An even value marks the afternoon of day
            // value/2, and an odd value marks the morning of day (value+1)/2. For example, 1 is
            // Monday morning, 2 is Monday afternoon, 13 is Sunday morning and 14 is Sunday
            // afternoon. A null list leaves every slot empty, which initUI uses to draw the grid
            // before loading.
            if(mzDomain!=null)
            {
                for (int tmp:mzDomain)
                {
                    if(tmp%2==0)
                    {
                        int index=tmp/2;
                        // A value of 15 or more gives an index past 7; get then throws, and the
                        // catch below reports it.
                        domains.get(index).pm_content="门诊";
                    } else
                    {
                        int index=(tmp+1)/2;
                        domains.get(index).am_content="门诊";
                    }
                }
            }

            // Usable width is the screen width minus 30dp, split by integer division. For example,
            // 1080px at 3x density gives 1080-90=990, so each column is 990/8=123px.
            int width=MyViewTool.getWindow().width-ViewTool.dip2px(ct,30);

            for (int i=0;i<domains.size();i++)
            {
                ClinicDateDomain clinicDateDomain=domains.get(i);
                View itemView=View.inflate(ct, R.layout.item_profile_doctor_clinic_date,null);
                TextView  tv_clinic_01=(TextView)itemView.findViewById(R.id.tv_clinic_01);
                TextView  tv_clinic_02=(TextView)itemView.findViewById(R.id.tv_clinic_02);
                TextView  tv_clinic_03=(TextView)itemView.findViewById(R.id.tv_clinic_03);

               View sepleftView =itemView.findViewById(R.id.in_left);
                // The left, top and bottom separators are hidden in every column; only the right
                // separator varies.
                sepleftView.setVisibility(View.GONE);
                View sepupView =itemView.findViewById(R.id.in_up);
                sepupView.setVisibility(View.GONE);
                View sepdownView =itemView.findViewById(R.id.in_down);
                sepdownView.setVisibility(View.GONE);

                // Index 7 is Sunday, the last column, so it alone drops its right separator.
                if(i==7)
                {
                    View seprightView =itemView.findViewById(R.id.in_right);
                    seprightView.setVisibility(View.GONE);
                }

                // The header entry has an empty date, so its views keep their inflated texts. Its
                // am/pm labels are never written to them.
                if(TextUtils.isEmpty(clinicDateDomain.date))
                {
                    LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width/domains.size(), LinearLayout.LayoutParams.MATCH_PARENT);
                    itemView.setLayoutParams(params);
                    ll_clinic_date.addView(itemView);

                } else
                {

                    tv_clinic_01.setText(clinicDateDomain.date);
                    tv_clinic_01.setTextColor(getResources().getColor(R.color.color_text_grey_3));

                    // A marked half-day gets a filled background with white text; an unmarked one
                    // only has its text cleared.
                    if(!TextUtils.isEmpty(clinicDateDomain.am_content))
                    {
                        tv_clinic_02.setBackgroundColor(Color.parseColor("#344CA2"));
                        tv_clinic_02.setTextColor(Color.parseColor("#ffffff"));
                        tv_clinic_02.setText(clinicDateDomain.am_content);
                    } else
                    {
                        tv_clinic_02.setText("");
                    }
                    if(!TextUtils.isEmpty(clinicDateDomain.pm_content))
                    {
                        tv_clinic_03.setBackgroundColor(Color.parseColor("#344CA2"));
                        tv_clinic_03.setTextColor(Color.parseColor("#ffffff"));
                        tv_clinic_03.setText(clinicDateDomain.pm_content);
                    } else
                    {
                        tv_clinic_03.setText("");
                    }

                    LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width/domains.size(), LinearLayout.LayoutParams.MATCH_PARENT);
                    itemView.setLayoutParams(params);
                    ll_clinic_date.addView(itemView);
                }
            }


        } catch (Exception ex)
        {
            // Any failure is shown as a toast with its message. Because removeAllViews already
            // ran, the grid keeps only the columns added before the failure.
            showTost(ex.getMessage());
        }


    }
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_profile_doctor_ecard);
    }

    private void initTitle(){
        MyViewTool.setTitileInfo(DoctorECardActivity.this, "我的名片", null);
    }

    @Override
    protected void initUI() {
        super.initUI();

        // Paired with unRegisterEventBus in onDestroy, so the subscription lives as long as the
        // screen.
        registerEventBus();

        initTitle();
        initRightButton();
       // Draws the empty grid before any data arrives.
       setClinicData(null);
        loadInitData();

    }

    @Subscriber(tag = "dr.myCard")
    public void notifiCuurentPage(BaseEvent event)
    {
        // Only raises needRefresh; no reload starts here.
        if(EventBusUtil.NEED_REFRESH==event.getMessage())
        {
            needRefresh=true;
        }
    }

    @Override
    public void refresh() {
       // Starts the reload before the base refresh runs.
       loadInitData();
        super.refresh();
    }



    @Override
    protected void onDestroy() {
        unRegisterEventBus();
        super.onDestroy();
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void refreshData(BaseDomain<ECardDomain> Data) {
        // Stored first because setUI and the click handlers all read resultHttpDomain. Data.data
        // is used without a null check.
        resultHttpDomain=Data;

        // The edit button is only ever hidden here, never shown again, so after one response
        // without the action it stays hidden.
        if (Data.data.editMyCardAction == null) {
            btn_edit.setVisibility(View.GONE);
        }

        setClinicData(Data.data.clinicTime);

        shareDoctorDomain = Data.data.share;

        setUI();
    }

    @Override
    protected void setUI() {

        tv_dept.setText(resultHttpDomain.data.departmentName);
        tv_hospital.setText(resultHttpDomain.data.hospitalName);
        // The title view is hidden when there is no title and shown again when a later refresh
        // brings one.
        if (TextUtils.isEmpty(resultHttpDomain.data.titleName)) {
            tv_post.setVisibility(View.GONE);
        } else {
            tv_post.setVisibility(View.VISIBLE);
        }
        // Loads the head image from its src when one is given; otherwise, or when loading falls
        // back, the default doctor head icon is shown.
        if (resultHttpDomain.data.headImg != null
                && !TextUtils.isEmpty(resultHttpDomain.data.headImg.src)) {
            finalBitmap.display(iv_round_head,
                    resultHttpDomain.data.headImg.src, new MyBitmapCallBack(
                            R.drawable.icon_doctor_head));
        }else{
            iv_round_head.setImageResource(R.drawable.icon_doctor_head);
        }
        tv_post.setText(resultHttpDomain.data.titleName);
        tv_name.setText(resultHttpDomain.data.name);
        tv_good_at.setText(resultHttpDomain.data.genius);
        tv_flag_num.setText(resultHttpDomain.data.myFlagNum + "");
       // Years counted from startDate up to now. An empty result shows "--" in place of the
       // number.
       String year= TimerTool.getAgeYearFromBirthday(resultHttpDomain.data.startDate, TimerTool.getCurrentTime());
        if(!TextUtils.isEmpty(year)) {
            tv_year.setText(year + "年");
        }else{
            tv_year.setText("--年");
        }
        tv_case_num.setText(resultHttpDomain.data.caseTotalCount + "例");

        // Charts are drawn only when initChartData finds both disease and operation lists
        // non-empty; any other case shows the no-data layout.
        if(initChartData()) {
            LinkedList<PieData> diseasePieData=new LinkedList<>();;
            for (ChartData tmp : DiseaseList) {
                diseasePieData.add(new PieData(tmp.Title, " ", tmp.Value, tmp.color));
            }
            LinkedList<PieData> operationPieData=new LinkedList<>();;
            for (ChartData tmp : OperationList) {
                operationPieData.add(new PieData(tmp.Title, " ", tmp.Value, tmp.color));
            }

            if(diseasePieData==null||diseasePieData.size()==0||operationPieData==null||operationPieData.size()==0)
            {
                ll_operation_view.setVisibility(View.GONE);
                ll_doctor_nodata.setVisibility(View.VISIBLE);

            } else
            {
                // The Rect carries padding as left, top, right and bottom. The operation chart
                // keeps 200 on the right for its right-aligned legend. The disease chart mirrors
                // this, with 200 on the left for its left-aligned legend.
                setChart(operationPieData, dount_chartview0, XEnum.HorizontalAlign.RIGHT, new Rect(20, 10, 200, 10));
                setChart(diseasePieData, dount_chartview, XEnum.HorizontalAlign.LEFT, new Rect(200, 10, 20, 10));

                ll_operation_view.setVisibility(View.VISIBLE);
                ll_doctor_nodata.setVisibility(View.GONE);
            }
        } else
        {
            ll_operation_view.setVisibility(View.GONE);
            ll_doctor_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the data and padding to the view, styles the legend as a borderless middle-aligned
     * column, then configures and redraws the donut itself. Any exception is only printed, so a
     * failed chart stays as it was.
     */
    public void setChart(LinkedList<PieData> lPieData,DountChartView dount_chartview,XEnum.HorizontalAlign horizonAlign,Rect rect) {

        try{
            dount_chartview.chartDataSet(lPieData);
            dount_chartview.setPieDefaultSpadding(rect.left,rect.top,rect.right,rect.bottom); //获取中间显示图表距离边界距离
            PlotLegend legend = dount_chartview.getPlotLegend();
            legend.setType(XEnum.LegendType.COLUMN);
            legend.setHorizontalAlign(horizonAlign);
            legend.setRowSpan(10);
            Paint pt_chartview = legend.getPaint();
            pt_chartview.setTextSize(ViewTool.dip2px(ct, 13f));

            legend.setColSpan(10);
            legend.setVerticalAlign(XEnum.VerticalAlign.MIDDLE);

            pt_chartview.setTypeface(Typeface.DEFAULT); //默认值

            legend.show();
            legend.hideBox(); //获取legend对象隐藏边框 背景

            DountChart chart = dount_chartview.getDountChart();
            // The padding is read back from the view, so the chart uses the same values set
            // through setPieDefaultSpadding above.
            int[] ltrb = dount_chartview.getPieDefaultSpadding();
            chart.setPadding(ltrb[0],ltrb[1],ltrb[2],ltrb[3]);
            chart.setDataSource(lPieData);

            //中间圆孔的颜色
            chart.getInnerPaint().setColor(Color.WHITE);
            //饼图边框不显示
            chart.getArcBorderPaint().setColor(Color.TRANSPARENT);

            //设置初始旋转角度
            chart.setInitialAngle(-67f);

            //中间圆孔半径占饼图半径的百分比
            chart.setInnerRadius((float) 0.6);

            dount_chartview.refreshChart();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Length is measured on the trimmed text. Text longer than the limit is cut to limit-1
     * characters plus "..". For example, with limit 7, "abcdefghij" becomes "abcdef..". Text
     * within the limit is returned untrimmed, and null text throws.
     */
    private String subString(String text,int maxStringLength)
    {
        if(text.trim().length()>maxStringLength)
        {
            return text.trim().substring(0,maxStringLength-1)+"..";
        } else
        {
            return  text;
        }
    }

    /**
     * Rebuilt by each initChartData call and read by setUI right after it.
     */
    List<ChartData> DiseaseList;
    List<ChartData> OperationList;

    /**
     * Five slice colours, indexed by position; both chart loops stop at five entries, so the index
     * stays in range.
     */
    int[] colors=new int[]{Color.parseColor("#f78cb8"),Color.parseColor("#72b9e7"),Color.parseColor("#d0b894"),Color.parseColor("#58c794"),Color.parseColor("#fdcc65")};
    /**
     * Returns false when the score, or either its disease or operation list, is missing or empty.
     * Otherwise it fills both lists and returns true.
     */
    public Boolean initChartData(){
        if(resultHttpDomain==null||resultHttpDomain.data==null||resultHttpDomain.data.score==null) return false;
        if(resultHttpDomain.data.score.disease==null||resultHttpDomain.data.score.disease.size()==0) return  false;
        if(resultHttpDomain.data.score.operation==null||resultHttpDomain.data.score.operation.size()==0) return  false;

        DiseaseList=new ArrayList<>();
        OperationList=new ArrayList<>();
        int idx=0;
        int totalDisease=0;
        for (DisplayNameDomain tmp:resultHttpDomain.data.score.disease)
        {
            // The total includes every entry, not just the first five. As a result, the charted
            // slices can add up to less than 100.
            totalDisease+=tmp.count;
        }
        for (DisplayNameDomain tmp:resultHttpDomain.data.score.disease) {
            ChartData obj= new ChartData();
            obj.Title=String.format("%s(%s)", subString(tmp.name,7),tmp.count);
            // Each value is a percentage of the total. For example, counts 3 and 1 give 75.0 and
            // 25.0, titled "name(3)" and "name(1)". If every count is zero, 0/0 in double gives
            // NaN.
            obj.Value=(double)tmp.count/totalDisease*100;
            obj.color=colors[idx];
            DiseaseList.add(obj);

            idx++;
            if(idx==5)
            {
                break;
            }
        }


        // The colour index restarts, so both charts use the same colour order.
        idx=0;
        int totalOperation=0;
        for (DisplayNameDomain tmp:resultHttpDomain.data.score.operation)
        {
            totalOperation+=tmp.count;
        }
        for (DisplayNameDomain tmp:resultHttpDomain.data.score.operation) {
            ChartData obj= new ChartData();
            obj.Title=String.format("%s(%s)", subString(tmp.name,7),tmp.count);
            obj.Value=(double)tmp.count/totalOperation*100;
            obj.color=colors[idx];
            OperationList.add(obj);
            idx++;
            if(idx==5)
            {
                break;
            }
        }

        return true;
    }

    /**
     * One legend entry: the shortened name with its count, its percentage value and its slice
     * colour.
     */
    class ChartData
    {
        public String Title;
        public double Value;
        public int color;
    }


    class ChartJsonData
    {
        List<ChartData> BarData;
        List<ChartData> PieData;
    }
}

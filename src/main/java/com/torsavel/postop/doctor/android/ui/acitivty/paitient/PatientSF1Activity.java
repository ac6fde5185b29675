/*
 * Shows one follow-up record's charts and patient details after the HTTP-backed base activity has
 * loaded a ResultPatientKeyStateDomain. refreshData hands off to setUI, which builds one
 * line-chart card per chart list, fills the patient header and the record fields, and then sets up
 * previous/next navigation. intentData reads the "have_botton_view" extra, and that flag, together
 * with whether the result carries a previous or next action, decides if the navigation bar
 * appears. The title link and each card's own link open further screens through RelUtil actions.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PatientDynamicTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.ListPointDomain;
import com.torsavel.postop.doctor.android.domain.patient.PointDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientKeyStateDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.ichart.IChartCallBack;
import org.xclcharts.mybusiness.LineChart03View;

public class PatientSF1Activity extends BaseHttpToDataActivity<ResultPatientKeyStateDomain> {

    @ViewInject(R.id.tv_title_patient_diagnose)
    private TextView tv_title_patient_diagnose;
    @ViewInject(R.id.ll_patient_other_inf)
    private View ll_patient_other_inf;
    @ViewInject(R.id.tv_sf_lb)
    private TextView tv_sf_lb;
    @ViewInject(R.id.tv_sf_date)
    private TextView tv_sf_date;
    @ViewInject(R.id.tv_remain_time)
    private TextView tv_remain_time;

    @ViewInject(R.id.ll_chart_data)
    LinearLayout ll_chart_data;

    @ViewInject(R.id.image_pre)
    ImageView image_pre;
    @ViewInject(R.id.text_pre)
    TextView text_pre;
    @ViewInject(R.id.layout_pre_next)
    LinearLayout layout_pre_next;
    @ViewInject(R.id.layout_preview)
    LinearLayout layout_preview;

    @ViewInject(R.id.image_next)
    ImageView image_next;
    @ViewInject(R.id.text_next)
    TextView text_next;
    @ViewInject(R.id.layout_next)
    LinearLayout layout_next;

    /**
     * Actions for the adjacent records, copied from the result in setUI; a null one shows that
     * direction as disabled.
     */
    private ActionDomain preDataAction;
    private ActionDomain nextDataAction;
    /**
     * Filled in from the intent in intentData; when false, setPreAndNext hides the navigation bar
     * even if both actions exist.
     */
    boolean hasBottonView = false;

    @OnClick(R.id.tv_more_line)
    public void tv_more_lineOnClick(View view) {
        // Does nothing until a result has loaded. It looks for the case-dynamic action first and
        // the scale-chart action second, and whichever is found is dispatched with its rel set to
        // DR_FUP_GETSCALECHART. If neither is present, a toast reports that the server returned no
        // action.
        if (resultHttpDomain != null && resultHttpDomain.data != null) {
            ActionDomain act = RelUtil.getLinkDomian(resultHttpDomain.data.actions, RelUtil.DR_WORKLOG_GETCASEDYNAMIC);
            if(act == null)
                act = RelUtil.getLinkDomian(resultHttpDomain.data.actions,RelUtil.DR_FUP_GETSCALECHART);
            if(act == null)
                showTost("服务器返回act为空");
            else{
                act.rel = RelUtil.DR_FUP_GETSCALECHART;
                RelUtil.goActivityByAction(ct,act);
            }
        }
    }

    @Override
    public void refreshData(BaseDomain<ResultPatientKeyStateDomain> resultHttpDomain) {
        // The argument is ignored; setUI reads the resultHttpDomain field directly.
        setUI();
    }

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        loadInitData();
    }

    @Override
    protected boolean intentData() {
        // Read before delegating, so the flag is set whatever the base class returns.
        hasBottonView = getIntent().getBooleanExtra("have_botton_view", false);
        return super.intentData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, baseAction.text, null);
    }

    /**
     * Builds a vertical container holding one inflated card per chart list and requires
     * resultHttpDomain.data to be non-null. Indicators take priority, and scaleCharts is used only
     * when indicators is null, so an empty indicators list gives an empty container.
     */
    View addHeadView() {
        LinearLayout lv = new LinearLayout(ct);
        lv.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv.setLayoutParams(params);

        List<ListPointDomain> listP = resultHttpDomain.data.indicators;
        if (listP == null) listP = resultHttpDomain.data.scaleCharts;
        if (listP != null) {
            for (ListPointDomain listPointDomain : listP) {
                View v = inflater.inflate(R.layout.item_layout_web_view, null);
                LinkedList<Double> dataSeries = new LinkedList<Double>();//数据序列
                LinkedList<String> labels = new LinkedList<String>();

                // Each point's y becomes a series value and its x a label, at matching indexes.
                // tmpPositionIndex ends as the index of the last point flagged current, or -1 if
                // none is flagged; for example, points A, B, C with only B current give 1.
                int i = 0;
                int tmpPositionIndex = -1;
                for (PointDomain pointDomain : listPointDomain.chartPoints) {
                    dataSeries.add(ViewTool.getDataDecimal(pointDomain.y, 10));
                    labels.add(pointDomain.x);
                    if (pointDomain.current) {
                        tmpPositionIndex = i;
                    }
                    i++;
                }

                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                tv_name.setText(listPointDomain.title);
                TextView tv_more = (TextView) v.findViewById(R.id.tv_more);
                LinearLayout ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom_bar);
                // The bottom bar is forced visible on every card, whatever the layout default is.
                ll_bottom.setVisibility(View.VISIBLE);


                final HorizontalScrollView sc_view = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView1);

                LineChart03View mLineChart = (LineChart03View) v.findViewById(R.id.lineChartView_right);
                // The chart receives the series, the labels, a 50 dp spacing converted to pixels,
                // the current index and the window width. Its callback returns a horizontal
                // offset, and the card's scroll view is moved to that offset.
                mLineChart.chartDataSet(dataSeries, labels, ViewTool.dip2px(ct, 50), tmpPositionIndex, MyViewTool.getWindow().width, new IChartCallBack() {
                    @Override
                    public void onCallBack(final int width) {
                        // The scroll is posted through baseHandler with a 90 ms delay, so it runs
                        // on a later pass of the message loop rather than inside the chart
                        // callback.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sc_view.scrollTo(width, 0);
                            }
                        }, 90);
                    }
                });


                // Only lists that carry a moreAction get a visible link; the action is captured as
                // a final local for the listener.
                if (listPointDomain.moreAction != null) {
                    final ActionDomain action = listPointDomain.moreAction;
                    tv_more.setVisibility(View.VISIBLE);
                    tv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RelUtil.goActivityByAction(ct, action);
                        }
                    });
                } else {
                    tv_more.setVisibility(View.GONE);
                }
                // Uses the same AbsListView params object as the container itself.
                lv.addView(v, params);
            }
        }
        return lv;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_sf1_detail);
    }

    @Override
    protected void jpushCallBack(Object message, int type) {
    }

    @Override
    protected void setUI() {
        // Appends a new chart container to ll_chart_data; children added by earlier calls stay in
        // place.
        View v = addHeadView();
        ll_chart_data.addView(v);
        MyViewTool.setTitlePatientOtherInf(this,
                resultHttpDomain.data.patientName,
                resultHttpDomain.data.firstDiagnosis,
                resultHttpDomain.data.operationName,
                resultHttpDomain.data.patientSex,
                resultHttpDomain.data.patientAgeDisplay,
                null, true);
        tv_sf_lb.setText(resultHttpDomain.data.category);
        // The feedback time is formatted as year-month-day hour-minute, and concatenating with ""
        // guarantees a String argument.
        tv_sf_date.setText("" + TimerTool.getStandardYMDHM(resultHttpDomain.data.feedbackTime));
        //计划中的门诊还差10次
        tv_remain_time.setText("计划中的门诊还差10次");

        preDataAction = resultHttpDomain.data.preDataAction;
        nextDataAction = resultHttpDomain.data.nextDataAction;
        // Must run after both action fields are assigned, because it branches on them.
        setPreAndNext();
    }

    private void setPreAndNext() {
            // The bar appears only when hasBottonView is true and at least one neighbour exists.
            // An enabled side gets dark styling and a click listener, while a disabled side is
            // only greyed, with no listener attached here.
            if((preDataAction != null || nextDataAction != null) && hasBottonView){
                layout_pre_next.setVisibility(View.VISIBLE);
                if (preDataAction != null) {
                    image_pre.setBackgroundResource(R.drawable.base_btn_pre_clickable);
                    text_pre.setTextColor(getResources().getColor(R.color.black));
                    layout_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the category, follow item type and action from
                            // resultHttpDomain at click time. It then finishes this screen, so
                            // moving between records replaces the activity instead of stacking it.
                            PatientDynamicTool.gotoDynamicActivity(ct, resultHttpDomain.data.preDataCategory, resultHttpDomain.data.preDataFollowItemType, resultHttpDomain.data.preDataAction);
                            finish();
                        }
                    });
                } else {
                    image_pre.setBackgroundResource(R.drawable.base_btn_pre_unclickable);
                    text_pre.setTextColor(getResources().getColor(R.color.grey));
                }
                if (nextDataAction != null) {
                    image_next.setBackgroundResource(R.drawable.base_btn_next_clickable);
                    text_next.setTextColor(getResources().getColor(R.color.black));
                    layout_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PatientDynamicTool.gotoDynamicActivity(ct, resultHttpDomain.data.nextDataCategory, resultHttpDomain.data.nextDataFollowItemType, resultHttpDomain.data.nextDataAction);
                            finish();
                        }
                    });
                } else {
                    image_next.setBackgroundResource(R.drawable.base_btn_next_unclickable);
                    text_next.setTextColor(getResources().getColor(R.color.grey));
                }
            }else
                layout_pre_next.setVisibility(View.GONE);
    }

}

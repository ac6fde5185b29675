/*
 * Draws a horizontally scrollable line chart with one data series and an optional circle marker on
 * one point. chartDataSet is the entry point. It stores the labels, builds the series, records the
 * minimum and maximum values, and widens the view to one unit per point. It may pass a scroll
 * offset to the caller, then configures the chart through chartRender and redraws. chartRender
 * reads maxData, minData and positionIndex, so it only works after chartDataSet has set them.
 * render draws into the size held in the layout params.
 */
package org.xclcharts.mybusiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.ichart.IChartCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.AnchorDataPoint;
import org.xclcharts.view.GraphicalView;

public class LineChart03View extends GraphicalView {

	private String TAG = "LineChart03View";
	private LineChart chart = new LineChart();
	//轴标签
	private LinkedList<String> labels = new LinkedList<String>();
	//图表的数据源
	private LinkedList<LineData> chartData = new LinkedList<LineData>();
	/**
	 * Null until chartDataSet fills them. chartRender then overwrites both with rounded axis
	 * bounds.
	 */
	private Double maxData;
	private Double minData;
	// 锚点位置
	public int positionIndex = 0;
	Context ct;

	public LineChart03View(Context context) {
		super(context);
		ct=context;
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性设置
	 */
	public LineChart03View(Context context, AttributeSet attrs) {
		super(context, attrs);
		ct=context;
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性设置
	 * @param defStyle 样式
	 */
	public LineChart03View(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		ct=context;
	}

	/**
	 * 描式图表
	 */
	@SuppressLint("NewApi")
	private void chartRender() {

		try {
			setLayerType(View.LAYER_TYPE_NONE, null);

			// 标签轴
			chart.setCategories(labels);
			chart.setDataSource(chartData);

			chart.getCategoryAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
			
			
			//最大值向上取整
			maxData=Math.ceil(maxData);
			//最小值向上取整后再减5，底部留出空间
			minData=Math.ceil(minData)-5;
			//步长为最大值与最小值之差的百分之一
			double steps=(maxData-minData)/100;
			// Example: values from 61.4 to 87.2 give a max of 88, a min of 62 - 5 = 57, and steps
			// of 31 / 100 = 0.31.
			chart.getDataAxis().setAxisMax(maxData);
			chart.getDataAxis().setAxisMin(minData);
			chart.getDataAxis().setAxisSteps(steps);
			chart.getDataAxis().hide();
			// 隐藏图例
			chart.getPlotLegend().hide();
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(dip2px(ct,9f));	
			chart.disableHighPrecision();
			
			
			//显示锚点
			if(positionIndex>=0)
			{
				List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();
				// Series index 0 is the only series chartDataSet adds.
				AnchorDataPoint anchor = new AnchorDataPoint(0,
						positionIndex,
						XEnum.AnchorStyle.CIRCLE);
				anchor.setBgColor(Color.rgb(73, 95, 171));
				anchor.setRadius(dip2px(ct,5f));
				anchor.setAreaStyle(XEnum.DataAreaStyle.STROKE);
				mAnchorSet.add(anchor);	
				chart.setAnchorDataPoint(mAnchorSet);
			}
			
			
		
			
			chart.setLineAxisIntersectVisible(false);
			chart.disablePanMode();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	  /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 5dp at density 2.75 gives 13.75 +
        // 0.5, which becomes 14.
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * 非堆起图数据设置
	 * @param dataSeries 内容
	 * @param labels 标签
	 * @param unitWidth 宽度
	 * @param positionIndex1
	 * @param screenWidth
	 * @param callBack
	 */
	public void chartDataSet(LinkedList<Double> dataSeries,LinkedList<String> labels,int unitWidth,int positionIndex1,int screenWidth,IChartCallBack callBack) {
		this.chartLabels(labels);
		this.chartData=new LinkedList<LineData>();
		// An empty series makes Collections.max and min throw NoSuchElementException, so at least
		// one value is needed.
		maxData=Collections.max(dataSeries);
		minData=Collections.min(dataSeries);
		
		//数据线
		LineData lineData = new LineData("圆点", dataSeries,
				Color.rgb(73, 95, 171));
		
		lineData.getLinePaint().setStrokeWidth(dip2px(ct,1));
		lineData.setDotStyle(XEnum.DotStyle.DOT);
		// 数据标签颜色、字号、对齐方式
		lineData.getDotLabelPaint().setColor(Color.BLUE);
		lineData.getDotLabelPaint().setTextSize(dip2px(ct,10f));
		lineData.getDotLabelPaint().setTextAlign(Paint.Align.CENTER);
		// 设定数据标签的显示格式为文本
		lineData.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
		lineData.setDotRadius(dip2px(ct,3));
		lineData.setLabelVisible(true);
		this.chartData.add(lineData);
		//滚动位置，按格子宽度计算；位置小于0时滚动到末尾
		int scrollOffset;
		// The view needs layout params already set, because their width is changed below.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if(positionIndex1<0){
			// A negative index scrolls to the end, since the offset equals the full content width.
			scrollOffset=dataSeries.size()*unitWidth;
		}else{
			scrollOffset=positionIndex1*unitWidth;
		}	
		// Example: 30 points at 40px give 1200px. On a 1080px screen at density 3, the floor is
		// 1080 - 96 = 984px.
		params.width = dataSeries.size()*unitWidth;
		//如果这个宽度是比屏幕宽度小就设置屏幕宽度使图表填满屏幕
		if(params.width<screenWidth-dip2px(ct,32))
		{
			params.width=screenWidth-dip2px(ct,32);
		}
		//超出范围才移动，否则不移动
		if(scrollOffset>screenWidth-dip2px(ct,32) && callBack !=null)
		{
			//移动
			scrollOffset=scrollOffset-screenWidth+dip2px(ct,56);
			callBack.onCallBack(scrollOffset);
		}
		this.setLayoutParams(params);
		//记录锚点位置
		this.positionIndex=positionIndex1;
		chartRender();
		this.refreshChart();
		
	}
	

	/**
	 * 设置标签
	 * @param labels
	 */
	private void chartLabels(LinkedList<String> labels) {
		this.labels=labels;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.e(TAG, "w="+w+"h="+h);
		// render resets the range on every draw, so this size only holds until then.
		chart.setChartRange(w, h);	
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// The drawing area comes from the layout width set in chartDataSet, minus 10px on each
			// axis.
			chart.setChartRange(0f, 0f, this.getLayoutParams().width-10,this.getLayoutParams().height-10);
			chart.setPadding(60f, 120f, 60f, 50f);
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}

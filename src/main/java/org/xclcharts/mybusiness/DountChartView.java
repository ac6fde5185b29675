/*
 * A chart view wrapping a single DountChart, which receives the data and provides the legend. Each
 * size change passes the new width and height as the chart's range. render overrides
 * BaseChartView's and draws the chart on the given canvas, logging and swallowing any exception
 * thrown while drawing.
 */
package org.xclcharts.mybusiness;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import java.util.LinkedList;

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.plot.PlotLegend;

/**
 * 环形图：数据和图例交给 DountChart，边距由 BaseChartView 的 setPieDefaultSpadding 记录。
 */
public class DountChartView extends BaseChartView {

	private String TAG = "DountChartView";
	private DountChart chart = new DountChart();
	//图表的数据源
	private LinkedList<PieData> chartData = new LinkedList<PieData>();

	public DountChartView(Context context) {
		super(context);
	}

	public DountChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DountChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置数据源
	 * @param dataSeries 各扇区，百分比之和不超过100
	 */
	public void chartDataSet(LinkedList<PieData> dataSeries) {
		this.chartData = dataSeries;
		chart.setDataSource(chartData);
	}

	public PlotLegend getPlotLegend() {
		return chart.getPlotLegend();
	}

	public DountChart getDountChart() {
		return chart;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The chart's range follows the view's size, so it is set before each draw after a size
		// change.
		chart.setChartRange(w, h);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// Any exception is logged under TAG rather than thrown, so a failing render does not
			// escape the drawing call.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}

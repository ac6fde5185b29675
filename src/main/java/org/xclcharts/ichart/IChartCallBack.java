package org.xclcharts.ichart;

/**
 * 带点击的点时,当点击时的回调事件
 *
 */
public interface IChartCallBack
{
	/**
	 * 当点击事件回调
	 * @param scrollX 图表需要滚动到的横向位置(px)
	 */
	public void onCallBack(int scrollX);
}

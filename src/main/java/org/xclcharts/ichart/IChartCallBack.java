package org.xclcharts.ichart;

/**
 * 带点击的点时,当点击时的回调事件
 *
 */
public interface IChartCallBack
{
	/**
	 * 当点击事件回调
	 * @param posIndex 点击在第几个点上
	 */
	public void onCallBack(int posIndex);
}

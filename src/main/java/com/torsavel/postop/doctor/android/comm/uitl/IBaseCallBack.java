package com.torsavel.postop.doctor.android.comm.uitl;

/**处理回调
 * @ClassName: IBaseCallBack
 */
public interface IBaseCallBack {
	 /**提供实现接口*/
	 void result(Object param);
}

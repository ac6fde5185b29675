/*
 * Shows a bottom-anchored two-wheel dialog for picking an interval: a count from 1 to 31 and a
 * unit of day, week, month or year, under a title passed in by the caller. The constructor turns a
 * "count,unit" preset into starting positions, shows the dialog at full screen width, and routes
 * the confirm button to complete(). complete() hands the selected labels and indexes to the
 * listener and then dismisses. The label lists are static, filled once at class load and shared
 * across instances.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;

public class ShipTimePatientIntervalDialog {

	
	/** 回调监听 */
	OnSelectCompletedSecondListener completedListener;
	/** 数字与时间单位列表 */
	private static ArrayList<String> numList;
	/**
	 * Same unit order as the mapping below: 0 day, 1 week, 2 month, 3 year.
	 */
	private static ArrayList<String> dateList;
	/** 主体对话框 */
	private AlertDialog mDialog;
	/** 标题 */
	private TextView tv_title;
	/** 滚轮控件 */	
	private WheelView wheelView_first;
	private WheelView wheelView_second;
	
	private String durationParts[];
	private int current_num_index = 0;
	private int current_date_index = 0;
	static
	{
		// Runs once when the class loads; all instances read these lists.
		getNumData();
		getDateData();
	}
	/** 初始化 日期滚轮 */
	public ShipTimePatientIntervalDialog(Context ct,String durtion,OnSelectCompletedSecondListener completedListener,String title)
	{
		if(TextUtils.isEmpty(durtion))
		{
			current_date_index =0;
			current_num_index = 0;
		}else
		{
			// For example, "2,month" gives count index 1 (label "2") and unit index 2. An unknown
			// unit keeps unit index 0, and a preset without exactly two parts keeps both indexes
			// at 0.
			durationParts = durtion.split(",");
			if(durationParts != null && durationParts.length == 2)
			{
				String first_str = durationParts[0];
				String second_str = durationParts[1];
				current_num_index = Integer.parseInt(first_str)-1;
				if("day".equals(second_str))
				{
					current_date_index = 0;
					
				}else if("week".equals(second_str))
				{
					current_date_index = 1;
				}else if("month".equals(second_str))
				{
					current_date_index = 2;
				}else if("year".equals(second_str))
				{
					current_date_index = 3;
				}
				// Unlike ShipTimePatientDialog, this list has no lifelong entry, so a count of 0
				// or less falls back to the first entry, "1".
				if(current_num_index < 0)
				{
					current_num_index = 0;
				}
			}
		}
		if(completedListener != null)
		{
			this.completedListener = completedListener;
		}
		View view = View.inflate(ct, R.layout.dialog_select_third_time, null);
		mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
		// show() comes before setContentView because AlertDialog installs its own layout on first
		// creation, and that layout would replace a view set earlier.
		mDialog.show();
		Window window = mDialog.getWindow(); // 得到对话框窗口
		
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM); // 设置显示位置
		// Stretches the window to the full screen width, with the height following the content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		wheelView_first = (WheelView) view.findViewById(R.id.dialog_wheelView_first);
		wheelView_second = (WheelView) view.findViewById(R.id.dialog_wheelView_second);
		int width = MyViewTool.getWindow().width;
		// The count wheel gets 60% and the unit wheel 40% of the MyViewTool.getWindow() width.
		LinearLayout.LayoutParams cow_params_first = new LinearLayout.LayoutParams((int)(width*0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams cow_params_second = new LinearLayout.LayoutParams((int)(width*0.4), LinearLayout.LayoutParams.WRAP_CONTENT);
		wheelView_first.setLayoutParams(cow_params_first);
		wheelView_second.setLayoutParams(cow_params_second);
		wheelView_first.setAdapter(new ListWheelAdapter<String>(numList));
		wheelView_first.setCurrentItem(current_num_index);
		wheelView_second.setAdapter(new ListWheelAdapter<String>(dateList));
		wheelView_second.setCurrentItem(current_date_index);
		// The listener body is empty, so moving the count wheel has no side effect here. The unit
		// wheel is never hidden.
		wheelView_first.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				complete();
			}
		});
	}
	public void setDialogtitle(String title)
	{
		if(tv_title != null)
		{
			tv_title.setText(title);
		}
	
	}
	
	/** 显示滚轮 */
	public void show() {
	
		mDialog.show();
	}
	
	/** 初始化数据 */
	public static void getNumData() {
		// Holds "1" to "31" at indexes 0 to 30, making 31 entries; there is no entry after them.
		numList = new ArrayList<String>();
		for (int i = 1; i < 32; i++) {
				numList.add(i+"");
		}
	
	}
	public static void getDateData() {
		dateList = new ArrayList<String>();
		dateList.add("天");
		dateList.add("周");
		dateList.add("月");
		dateList.add("年");
	}	
	

	/** 完成按钮 */
	public void complete() {
		// Both indexes map straight back into the static lists. For example, indexes 4 and 1
		// report "5" and "周".
		int first = wheelView_first.getCurrentItem();
		int second = wheelView_second.getCurrentItem();
		String num_str = numList.get(first);
		String date_str = dateList.get(second);
		if(completedListener!=null)
		{
			completedListener.selectComplete(num_str, date_str,first,second);
		}
		mDialog.dismiss();
	}
	
}

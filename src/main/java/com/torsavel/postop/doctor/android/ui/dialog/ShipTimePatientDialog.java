/*
 * Shows a bottom-anchored dialog with two wheels for picking a duration: a count from 1 to 31 or
 * the lifelong entry "终生", and a unit of day, week, month or year. The constructor turns a preset
 * such as "3,week" into starting wheel positions, builds and shows the dialog, and connects the
 * confirm button to complete(). complete() sends the chosen labels and indexes to the listener and
 * then dismisses. Both label lists are static, filled once when the class loads and shared by
 * every instance.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

public class ShipTimePatientDialog {

	
	/** 上下文 */
	private Context ct;
	/** 回调监听 */
	OnSelectCompletedSecondListener completedListener;
	/** 数字与时间单位列表 */
	private static ArrayList<String> numList;
	/**
	 * Unit labels in the same order as the mapping in the constructor: 0 day, 1 week, 2 month, 3
	 * year.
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
	/**
	 * Starting wheel positions. Count index 31 is the "终生" entry, which also hides the unit wheel.
	 */
	private int current_num_index = 0;
	private int current_date_index = 0;
	static
	{
		// Runs once at class load, so every dialog reads the same two lists.
		getNumData();
		getDateData();
	}
	/** 初始化 日期滚轮 */
	public ShipTimePatientDialog(Context ct,String durtion,OnSelectCompletedSecondListener completedListener)
	{
		this.ct = ct;
		if(TextUtils.isEmpty(durtion))
		{
			current_date_index =0;
			current_num_index = 0;
		}else
		{
			// The preset is "count,unit"; any other shape leaves both wheels at 0. For example,
			// "3,week" gives count index 2 (label "3") and unit index 1. An unrecognised unit
			// leaves the unit index at 0.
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
				// 非正数表示"终生"
				if(current_num_index < 0)
				{
					// Index 31 is the "终生" entry appended after "1".."31". For example, "0,day"
					// parses to -1 and lands here.
					current_num_index = 31;
				}
			}
		}
		// Without a listener the field stays null, and complete() only dismisses.
		if(completedListener != null)
		{
			this.completedListener = completedListener;
		}
		View view = View.inflate(ct, R.layout.dialog_select_third_time, null);
		mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
		// The dialog is shown before its window content is replaced. AlertDialog installs its own
		// layout when it is first created, and that layout would overwrite a custom view set
		// earlier.
		mDialog.show();
		Window window = mDialog.getWindow(); // 得到对话框窗口
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM); // 设置显示位置
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("设置持续时间");
		wheelView_first = (WheelView) view.findViewById(R.id.dialog_wheelView_first);
		wheelView_second = (WheelView) view.findViewById(R.id.dialog_wheelView_second);
		int width = MyViewTool.getWindow().width;
		// The count wheel takes 60% and the unit wheel 40% of the width reported by
		// MyViewTool.getWindow().
		LinearLayout.LayoutParams cow_params_first = new LinearLayout.LayoutParams((int)(width*0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams cow_params_second = new LinearLayout.LayoutParams((int)(width*0.4), LinearLayout.LayoutParams.WRAP_CONTENT);
		wheelView_first.setLayoutParams(cow_params_first);
		wheelView_second.setLayoutParams(cow_params_second);
		wheelView_first.setAdapter(new ListWheelAdapter<String>(numList));
		wheelView_first.setCurrentItem(current_num_index);
		wheelView_second.setAdapter(new ListWheelAdapter<String>(dateList));
		wheelView_second.setCurrentItem(current_date_index);
		wheelView_first.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Hides the unit wheel while the count wheel sits on "终生" (index 31) and shows it
				// for every other count.
				int index = wheelView_first.getCurrentItem();
				// 选中"终生"时隐藏单位滚轮
				if(index == 31)
				{
					wheelView_second.setVisibility(View.INVISIBLE);
				}else
				{
					wheelView_second.setVisibility(View.VISIBLE);
				}
			}
		});
		// The change listener was added after setCurrentItem, so it never saw the preset position.
		// A "终生" preset therefore needs its own hide here.
		if(current_num_index == 31)
		{
			wheelView_second.setVisibility(View.INVISIBLE);
		}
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
		// Builds "1" to "31" at indexes 0 to 30, then "终生" at index 31, making 32 entries in all.
		numList = new ArrayList<String>();
		for (int i = 1; i < 32; i++) {
				numList.add(i+"");
		}
		numList.add("终生");
	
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
		// The unit index is read even while the unit wheel is hidden. With "终生" selected, the
		// listener still receives whatever unit was last set.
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

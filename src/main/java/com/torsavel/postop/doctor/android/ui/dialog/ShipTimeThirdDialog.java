/*
 * Builds a three-wheel year/month/day picker that is shown at the bottom of the screen on
 * construction, starting from a date passed as year, month and day strings. Month labels come from
 * each FullDateDomain's month field. The day wheel is rebuilt from the selected month's dayList
 * whenever the month wheel moves, and keeps the current day index when it still fits.
 * setDialogDataChanged can swap in new month data later. The confirm button reports the year,
 * month and day strings plus their wheel indexes to the listener, then dismisses.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.domain.base.FullDateDomain;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以选择年月日的dialog
 */
public class ShipTimeThirdDialog {
	private AlertDialog mDialog;
	private Context mContext;
	private TextView tv_title;
	private ArrayList<String> yearList = new ArrayList<String>();
	private ArrayList<String> monthList = new ArrayList<String>();

	private WheelView wheelView_first;//年
	private WheelView wheelView_second;//月
	private int current_year_index = 0;
	private int current_month_index = 0;
	private int current_day_index = 0;
	private WheelView wheelView_third;
	OnSelectCompletedThirdListener completedListener;
	/**
	 * Month records that back both the month labels and the day lists. monthList and data are read
	 * with the same wheel index.
	 */
	private List<FullDateDomain> data;
	/**
	 * The initial date as [year, month, day] strings. The month part must parse as an integer.
	 */
	private String[] date;
	/**
	 * The first year offered, so the year wheel runs from here through the current year. A year
	 * string equal to MIN_YEAR+10 selects index 10.
	 */
	private static final int MIN_YEAR = 1896;
	/**
	 * 默认构造
	 * @param context
	 */
	public ShipTimeThirdDialog(final Context context,String[] date_cs,List<FullDateDomain> data,
			OnSelectCompletedThirdListener completedListener,final int defaultLeft,final int defaultCenter) {
		mContext = context;
		if (completedListener != null) {
			this.completedListener = completedListener;
		}
		date = date_cs;
		// The month is taken as 1-based, so "03" gives index 2. A non-numeric month throws
		// NumberFormatException here.
		current_month_index = Integer.parseInt(date[1])-1;
		if (data != null && data.size() > 0) {
			this.data = data;
			for (FullDateDomain monthDomain : data) {
				monthList.add(monthDomain.month);
				// The day search runs for each month visited once date[1] sits at index month-1 in
				// monthList. The last dayList entry equal to date[2] sets current_day_index.
				if (monthList.indexOf(date[1]) == current_month_index) {
					for(int i = 0;i<monthDomain.dayList.size();i++){
						if(monthDomain.dayList.get(i).equals(date[2])){
							current_day_index = i;
						}
					}
				}
			}
		}
		for(int i = MIN_YEAR;i<TimerTool.getYear()+1;i++){
			yearList.add(""+i);
			// A year outside the range leaves current_year_index at 0, which is the first year.
			if((""+i).equals(date[0])){
				current_year_index = i-MIN_YEAR;
			}
		}
		
		// Null or empty data leaves monthList empty, so only a toast is shown and no dialog or
		// wheels are created.
		if(monthList == null || monthList.size() == 0){
			Toast.makeText(context, "暂无时间", Toast.LENGTH_SHORT).show();
			return;
		}
		
		mDialog = new BaseBottomDailog(context, R.style.style_dailog_from_bottom);
		mDialog.show();
		Window window = mDialog.getWindow();
		// The layout is set on the window after show(), so it replaces the dialog's default
		// content.
		window.setContentView(R.layout.dialog_select_third_time);
		window.setGravity(Gravity.BOTTOM);
		 
			// Stretches the window to full width so the 40/30/30 percent wheel widths below add up
			// to the screen width.
			window.setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, 
					android.app.ActionBar.LayoutParams.WRAP_CONTENT);

		tv_title = (TextView) window.findViewById(R.id.tv_title);
		wheelView_first =  (WheelView) window.findViewById(R.id.dialog_wheelView_first);
		wheelView_second =  (WheelView) window.findViewById(R.id.dialog_wheelView_second);
		wheelView_third =  (WheelView) window.findViewById(R.id.dialog_wheelView_third);

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;	
		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams((int) (0.4*screenWidth),LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams((int) (0.3*screenWidth),LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams thirdParams = new LinearLayout.LayoutParams((int) (0.3*screenWidth),LayoutParams.WRAP_CONTENT);

		wheelView_first.setLayoutParams(firstParams);
		wheelView_second.setLayoutParams(secondParams);
		wheelView_third.setLayoutParams(thirdParams);

		wheelView_first.setAdapter(new ListWheelAdapter<String>(yearList));
		wheelView_first.setCurrentItem(current_year_index);
		
		wheelView_second.setAdapter(new ListWheelAdapter<String>(monthList));
		// Moving the month wheel rebuilds the day wheel for the new month and passes the current
		// day index along, which is kept only if it is still in range.
		wheelView_second.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int third = wheelView_third.getCurrentItem();
				setWheelViewPosition(newValue, third);
			}
		});

		// The initial month and day are applied after the listener is attached, and the day wheel
		// is filled here for the first time.
		setWheelViewPosition(current_month_index,current_day_index);

		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				complete();
			}
		});

	}

	/*
	 * 设置title
	 */
	public void setDialogtitle(String title){
		if (tv_title!=null) {
			tv_title.setText(title);
		}

	}

	/*
	 * 显示pickTimeDialog
	 */
	public void show() {
		mDialog.show();
	}

	/*
	 * 点击完成时
	 */
	public void complete(){
		int first = wheelView_first.getCurrentItem();
		int second = wheelView_second.getCurrentItem();
		int third = wheelView_third.getCurrentItem();
		
		String first_str = yearList.get(first);
		// The month string is read from data rather than from monthList, using the same wheel
		// index.
		String second_str = data.get(second).month;
		ArrayList<String> dayList = data.get(second).dayList;
		String third_str = dayList.get(third);
		
		if(completedListener != null)
			completedListener.selectComplete(first_str,second_str,third_str,first,second,third,false);
		mDialog.dismiss();
	}

	/*
	 * 日期数据切换
	 */
	public void setDialogDataChanged(List<FullDateDomain> data,final int monthIndex,final int dayIndex){
		/*
		 * 数据更改了，整体更新
		 */
		if (data != this.data && data != null && data.size() > 0) {
			// A rebuild happens only for a different, non-empty list instance. Passing the same
			// list just repositions the wheels.
			monthList.clear();
			this.data = data;
			for (FullDateDomain monthDomain : data) {
				if (monthDomain != null){
					// Null entries are skipped. Labels here come from getAllDateName(), whereas
					// the constructor uses the month field.
					monthList.add(monthDomain.getAllDateName());
				}
			}
			wheelView_second.setAdapter(new ListWheelAdapter<String>(monthList));
		}
		/*
		 * 设置默认值
		 */
		if(monthList == null || monthList.size() == 0){
			// Reached only when no month labels exist, so the wheels keep their previous contents.
			Toast.makeText(mContext, "暂无时间", Toast.LENGTH_SHORT).show();
			return;
		}
		setWheelViewPosition(monthIndex, dayIndex);
	}

	/**
	 * monthIndex indexes both monthList and data and must stay below data.size(). Null days are
	 * dropped, and a day is selected only when dayIndex is within the rebuilt list.
	 */
	public void setWheelViewPosition(int monthIndex,int dayIndex){
		// For example, monthIndex 12 with 12 months falls back to 0.
		if(monthList.size()<=monthIndex){
			monthIndex = 0;
		}
		wheelView_second.setCurrentItem(monthIndex);
		List<String> days = data.get(monthIndex).dayList;
		ArrayList<String> dayList = new ArrayList<String>();
		if (days != null && days.size() > 0) {
			for (String day : days) {
				if (day != null)
					dayList.add(day);
			}
		}
		// A fresh adapter replaces the day wheel contents on every call.
		wheelView_third.setAdapter(new ListWheelAdapter<String>(dayList));
		if(dayList.size()>dayIndex){
			wheelView_third.setCurrentItem(dayIndex);
		}
	}

}

/*
 * Builds a year/month/day picker at the bottom of the screen from the calendar data returned by
 * MyViewTool.getYearMonthDayData(). It starts on a "yyyy-MM-dd" string, or on today's date when
 * none is usable. The year wheel spans from 1970 to one or twenty years past the current year, and
 * the month wheel lists each FullDateDomain's month. The day wheel is rebuilt from the chosen
 * month whenever the month wheel moves. Confirm reports the selected strings and indexes, while
 * the optional clear button reports empty strings instead. Static helpers wrap construction so the
 * result is written to a TextView or passed on as one joined date string.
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
import android.widget.Toast;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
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
public class ShipTimeYMDDialog {
	private AlertDialog mDialog;
	private Context mContext;
	private TextView tv_title,tv_clear;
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
	 * This field is static, so all instances share it. Each constructor and each
	 * setDialogDataChanged call replaces it for every existing dialog.
	 */
	private static List<FullDateDomain> data;
	private String[] date;

	/**
	 * 默认构造
	 * @param context
	 */
	public ShipTimeYMDDialog(final Context context,String dateStr,
			OnSelectCompletedThirdListener completedListener,boolean isFuture,boolean canClear) {
		data = MyViewTool.getYearMonthDayData();
		mContext = context;
		// An empty string falls back to today's date. The value is split on "-", so "yyyy-MM-dd"
		// yields [yyyy, MM, dd].
		date = (TextUtils.isEmpty(dateStr) ? TimerTool.getStandardYMD(TimerTool.getCurrentTime() ) : dateStr).split("-");
		// Any string that does not give exactly three parts is replaced by today's date. The parts
		// themselves are not checked, so a non-numeric month still throws in parseInt below.
		if(date.length != 3){
			date = TimerTool.getStandardYMD(TimerTool.getCurrentTime() ).split("-");
		}
		if (completedListener != null) {
			this.completedListener = completedListener;
		}
		// The month is 1-based, so "05" gives index 4.
		current_month_index = Integer.parseInt(date[1])-1;
		for (FullDateDomain monthDomain : data) {
			monthList.add(monthDomain.month);
			// The day search runs for each month visited once date[1] sits at index month-1. The
			// last dayList entry equal to date[2] sets current_day_index.
			if (monthList.indexOf(date[1]) == current_month_index) {
				for(int i = 0;i<monthDomain.dayList.size();i++){
					if(monthDomain.dayList.get(i).equals(date[2])){
						current_day_index = i;
					}
				}
			}
		}
		// With isFuture the loop runs up to the current year + 19, and otherwise up to the current
		// year. The year 1970+5 maps to index 5, and an unmatched year leaves the index at 0.
		int futureY = 1;
		if (isFuture) {
			futureY = 20;
		}
		for(int i = 1970;i<TimerTool.getYear()+futureY;i++){
			yearList.add(""+i);
			if((""+i).equals(date[0])){
				current_year_index = i-1970;
			}
		}
		
		// With empty calendar data only a toast is shown and no dialog or wheels exist.
		if(monthList == null || monthList.size() == 0){
			Toast.makeText(context, "暂无时间", Toast.LENGTH_SHORT).show();
			return;
		}
		
		mDialog = new AlertDialog.Builder(context,R.style.style_dailog_from_bottom).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		// The layout is set on the window after show(), so it replaces the default alert content.
		window.setContentView(R.layout.dialog_select_third_time);
		window.setGravity(Gravity.BOTTOM);
		 
			window.setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, 
					android.app.ActionBar.LayoutParams.WRAP_CONTENT);

		tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_clear = (TextView) window.findViewById(R.id.tv_clear);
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
		// Moving the month wheel refills the day wheel for the new month and carries the current
		// day index over when it is still in range.
		wheelView_second.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int third = wheelView_third.getCurrentItem();
				setWheelViewPosition(newValue, third);
			}
		});

		setWheelViewPosition(current_month_index,current_day_index);

		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				complete(false);
			}
		});

		// Without canClear, tv_clear keeps its layout visibility and gets no click handler.
		if (canClear) {
			tv_clear.setVisibility(View.VISIBLE);
			tv_clear.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					complete(true);
				}
			});
		}
		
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
	 * 设置title
	 */
	public void setDialogtitle(String title,int titleColor,boolean isClear){
		if (tv_title!=null) {
			tv_title.setText(title);
			tv_title.setTextColor(titleColor);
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
	public void complete(boolean isClear){
		// The confirm path clamps each index to its list's last element before the lookup. For
		// example, a day index of 30 against a 28-day list becomes 27.
		if (!isClear) {
			int first = wheelView_first.getCurrentItem();
			int second = wheelView_second.getCurrentItem();
			int third = wheelView_third.getCurrentItem();
			if (first >= yearList.size()) {
				first = yearList.size()-1;
			}
			if (second >= data.size()) {
				second = data.size()-1;
			}
			
			String first_str = yearList.get(first);
			// The month string and days are read from data, at the month wheel's index.
			String second_str = data.get(second).month;
			ArrayList<String> dayList = data.get(second).dayList;
			if (third >= dayList.size()) {
				third = dayList.size()-1;
			}
			String third_str = dayList.get(third);
			
			if(completedListener != null)
				completedListener.selectComplete(first_str,second_str,third_str,first,second,third,isClear);
		}else {
			// The clear path reports empty strings and zero indexes with isClear true, so callers
			// can tell it apart from a real selection.
			if(completedListener != null)
				completedListener.selectComplete("","","",0,0,0,isClear);
		}
		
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
			// A rebuild happens only for a different, non-empty list instance, and that list
			// becomes the shared static data. Labels come from getAllDateName() and null entries
			// are skipped.
			monthList.clear();
			this.data = data;
			for (FullDateDomain monthDomain : data) {
				if (monthDomain != null){
					monthList.add(monthDomain.getAllDateName());
				}
			}
			wheelView_second.setAdapter(new ListWheelAdapter<String>(monthList));
		}
		/*
		 * 设置默认值
		 */
		if(monthList == null || monthList.size() == 0){
			Toast.makeText(mContext, "暂无时间", Toast.LENGTH_SHORT).show();
			return;
		}
		setWheelViewPosition(monthIndex, dayIndex);
	}

	public void setWheelViewPosition(int monthIndex,int dayIndex){
		// The month index resets to 0 only when it is larger than monthList.size(). For example,
		// 13 with 12 months becomes 0.
		if(monthList.size()<monthIndex){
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
		// A fresh adapter replaces the day wheel on every call.
		wheelView_third.setAdapter(new ListWheelAdapter<String>(dayList));
		if(dayList.size()>dayIndex){
			wheelView_third.setCurrentItem(dayIndex);
		}
	}

	/**
	 * 选择时间框的设置
	 * @param ct 上下文
	 * @param tv 要显示时间的View
	 * @param title 标题
	 * @param listener 选择完成的listener
	 * @param canClear 是否可以清除
	 */
	public static void showDateDialog(final Context ct,final TextView tv,
					String title , final OnSelectCompletedSingleLineListener listener,
					boolean canClear){
		// The TextView's current text seeds the dialog, and future years are always offered.
		ShipTimeYMDDialog dialog = new ShipTimeYMDDialog(ct, tv.getText().toString(), new OnSelectCompletedThirdListener() {
			
			@Override
			public void selectComplete(String first_str, String second_str,
					String third_str, int first, int second, int third,boolean isClear) {
				// Clearing empties the TextView, and otherwise the TextView gets year, month and
				// day joined with "-". The listener then receives the TextView's resulting text
				// and the year wheel index.
				if (isClear) {
					tv.setText("");
				}else {
					tv.setText(first_str+"-"+second_str+"-"+third_str);
				}
				if(listener != null){
					listener.selectComplete(tv.getText().toString(), first);
				}
			}
		}, true,canClear);
		
		// An empty or null title is replaced by a default title.
		dialog.setDialogtitle(TextUtils.isEmpty(title) ? "请选择手术日期" : title);
	} 
	
	/**
	 * 选择日期
	 * @param title 标题
	 * @param date 传入的日期，yyyy-MM-dd的格式
	 * @param listener 点击监听，只选择返回日期
	 * @param canClear
	 */
	public static void showDateDialogNoTextView(final Context ct,
			String title, String date ,
			final OnSelectCompletedSingleLineListener listener,
			boolean canClear){
		// Nothing on screen is updated here. The listener gets the three strings joined with "-"
		// plus the year index, whatever the value of isClear.
		ShipTimeYMDDialog dialog = new ShipTimeYMDDialog(ct, date, new OnSelectCompletedThirdListener() {
			
			@Override
			public void selectComplete(String first_str, String second_str,
					String third_str, int first, int second, int third,boolean isClear) {
				if(listener != null){
					listener.selectComplete(first_str+"-"+second_str+"-"+third_str, first);
				}
			}
		}, true,canClear);
		dialog.setDialogtitle(TextUtils.isEmpty(title) ? "请选择手术日期" : title);
	}
	
}

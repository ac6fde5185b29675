/*
 * Shows a bottom-anchored single-wheel picker over a list of strings supplied by the caller. For a
 * null or empty list, the constructor builds nothing and shows a "暂无数据" toast. Otherwise it shows
 * the dialog, sets the start position from the index argument and then from a matching default
 * string, and ties the confirm button to complete(). setDialogDataChanged swaps new data into an
 * existing dialog. complete() reports the selected string and index to the listener before
 * dismissing.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShipTimeSingleLineDialog {

	private Context mContext;

	/** 回调监听 */
	OnSelectCompletedSingleLineListener completedListener;
	/** 主体对话框 */
	private AlertDialog mDialog;
	/** 滚轮数据 */
	private ArrayList<String> firstList = new ArrayList<String>();
	/** 标题 */
	private TextView tv_title;
	/** 滚轮控件 */
	private WheelView dialog_wheelView;

	/** 初始化 */
	public ShipTimeSingleLineDialog(Context context, int currentSex, List<String> data,
			OnSelectCompletedSingleLineListener completedListener, String defaultData) {
		this.mContext = context;

		if (completedListener != null) {
			this.completedListener = completedListener;
		}

		// The list must be an ArrayList because it is cast, not copied. The dialog and the caller
		// therefore share one list.
		this.firstList = (ArrayList<String>) data;
		if (firstList == null || firstList.size() == 0) {
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			// Returning here leaves mDialog and dialog_wheelView null, since no dialog is built.
			return;
		}

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_single_line_bottom, null);
		mDialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
		// show() comes before setContentView because AlertDialog installs its own layout on first
		// creation.
		mDialog.show();

		Window window = mDialog.getWindow(); // 得到对话框窗口

		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM); // 设置显示位置
	
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		dialog_wheelView = (WheelView) view.findViewById(R.id.dialog_wheelView);

		// Here the width comes from the display metrics rather than MyViewTool, and the wheel
		// takes all of it.
		int width = context.getResources().getDisplayMetrics().widthPixels;

		LinearLayout.LayoutParams cow_params_first = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog_wheelView.setLayoutParams(cow_params_first);
		dialog_wheelView.setAdapter(new ListWheelAdapter<String>(firstList));

		// The index argument applies only when it is in range. A default string found in the list
		// then overrides it. For example, index 1 with default "C" in ["A","B","C"] starts the
		// wheel at 2.
		if (currentSex < data.size()) {
			dialog_wheelView.setCurrentItem(currentSex);
		}

		setWheelViewPosition(defaultData);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				complete();
			}
		});
	}

	public void setDialogtitle(String title) {
		if (tv_title != null) {
			tv_title.setText(title);
		}

	}

	/** 设置滚轮 */
	public void setWheelViewPosition(int first) {

		// An index greater than the list size resets to 0.
		if (firstList.size() < first) {
			first = 0;
		}

		dialog_wheelView.setCurrentItem(first);
	}

	/** 设置滚轮 */
	public void setWheelViewPosition(String defaultData) {
		// indexOf matches by equals, so the first equal entry wins. A string not in the list
		// leaves the position unchanged.
		int defaultPosition = firstList.indexOf(defaultData);
		if (defaultPosition >= 0) {
			dialog_wheelView.setCurrentItem(defaultPosition);
		}
	}

	/** 设置滚轮数据并显示 */
	public void setDialogDataChanged(List<String> data, int first) {

		// Compares references, so passing the current list again skips rebuilding the adapter. A
		// different list that is null or empty is ignored, and the old data stays.
		if (data != firstList) {
			if (data != null && data.size() > 0) {
				this.firstList = (ArrayList<String>) data;

				dialog_wheelView.setAdapter(new ListWheelAdapter<String>(firstList));
			}
		}
		// When the list in use is empty, a toast is shown and the position is left as it is.
		if (firstList == null || firstList.size() == 0) {
			Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
			return;
		}

		setWheelViewPosition(first);

	}

	/** 显示滚轮 */
	public void show() {

		mDialog.show();
	}

	/** 完成按钮 */
	public void complete() {

		int first = dialog_wheelView.getCurrentItem();

		// The text comes from firstList, the list behind the adapter, so it matches the row on
		// screen.
		String data = firstList.get(first);

		if (completedListener != null) {
			completedListener.selectComplete(data, first);
		}
		mDialog.dismiss();

	}

}

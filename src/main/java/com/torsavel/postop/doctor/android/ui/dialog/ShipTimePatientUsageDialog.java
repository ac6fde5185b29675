/*
 * Shows a bottom-anchored two-wheel dialog for choosing a usage: one wheel lists the time entries
 * of a ShipTimeUsageDomain and the other its frequency entries. The constructor finds a
 * "time,frequency" preset in those lists, shows the dialog, and makes the confirm button call
 * complete() with the same domain. complete() looks the chosen indexes up in the domain, reports
 * the text and indexes to the listener, and dismisses. The domain's two lists supply both the
 * wheel contents and the reported values.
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
import com.torsavel.postop.doctor.android.domain.patient.follow.ShipTimeUsageDomain;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

public class ShipTimePatientUsageDialog {

	/** 回调监听 */
	OnSelectCompletedSecondListener completedListener;
	/** 主体对话框 */
	private AlertDialog mDialog;
	/** 标题 */
	private TextView tv_title;
	/** 滚轮控件 */
	private WheelView wheelView_first;
	private WheelView wheelView_second;

	private String usageParts[];
	/**
	 * Starting positions in the time and frequency lists. Each stays 0 when the preset is empty,
	 * has no two parts, or is not found.
	 */
	private int current_time_index = 0;
	private int current_frequency_index = 0;

	/** 初始化 用法滚轮 */
	public ShipTimePatientUsageDialog(Context ct, String title, OnSelectCompletedSecondListener completedListener,
			String usage, ShipTimeUsageDomain shipTimeUsageDomain) {
		current_time_index = 0;
		current_frequency_index = 0;
		if (!TextUtils.isEmpty(usage)) {
			// For example, a preset "X,Y" starts the first wheel at the first time entry equal to
			// "X" and the second wheel at the first frequency entry equal to "Y". The break keeps
			// the first match when entries repeat.
			usageParts = usage.split(",");
			if (usageParts != null && usageParts.length == 2) {
				String first_str = usageParts[0];
				String second_str = usageParts[1];

				for (int i = 0; i < shipTimeUsageDomain.time.size(); i++) {
					String itemStr = shipTimeUsageDomain.time.get(i);
					if (itemStr.equals(first_str)) {
						current_time_index = i;
						break;
					}
				}
				for (int i = 0; i < shipTimeUsageDomain.frequency.size(); i++) {
					String itemStr = shipTimeUsageDomain.frequency.get(i);
					if (itemStr.equals(second_str)) {
						current_frequency_index = i;
						break;
					}
				}

			}
		}

		if (completedListener != null) {
			this.completedListener = completedListener;
		}
		View view = View.inflate(ct, R.layout.dialog_select_third_time, null);
		mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
		// show() comes first so the window content set next is not replaced when AlertDialog
		// builds its own layout.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		wheelView_first = (WheelView) view.findViewById(R.id.dialog_wheelView_first);
		wheelView_second = (WheelView) view.findViewById(R.id.dialog_wheelView_second);
		int width = MyViewTool.getWindow().width;
		// The time wheel gets 60% and the frequency wheel 40% of the MyViewTool.getWindow() width.
		LinearLayout.LayoutParams cow_params_first = new LinearLayout.LayoutParams((int) (width * 0.6),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams cow_params_second = new LinearLayout.LayoutParams((int) (width * 0.4),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		wheelView_first.setLayoutParams(cow_params_first);
		wheelView_second.setLayoutParams(cow_params_second);
		wheelView_first.setAdapter(new ListWheelAdapter<String>(shipTimeUsageDomain.time));
		wheelView_first.setCurrentItem(current_time_index);
		wheelView_second.setAdapter(new ListWheelAdapter<String>(shipTimeUsageDomain.frequency));
		wheelView_second.setCurrentItem(current_frequency_index);
		wheelView_first.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the constructor's domain to complete(), because the class keeps no field
				// for it.
				complete(shipTimeUsageDomain);
			}
		});
	}

	public void setDialogtitle(String title) {
		if (tv_title != null) {
			tv_title.setText(title);
		}

	}

	/** 显示滚轮 */
	public void show() {

		mDialog.show();
	}

	/** 完成按钮 */
	public void complete(ShipTimeUsageDomain shipTimeUsageDomain) {
		int first = wheelView_first.getCurrentItem();
		int second = wheelView_second.getCurrentItem();
		// The indexes come from wheels whose adapters wrap these same lists, so each lookup
		// returns the entry shown on screen.
		String first_str = shipTimeUsageDomain.time.get(first);
		String second_str = shipTimeUsageDomain.frequency.get(second);
		if (completedListener != null) {
			completedListener.selectComplete(first_str, second_str, first, second);
		}
		mDialog.dismiss();

	}

}

/*
 * Shows a bottom-anchored dialog with one wheel listing the names of the given ScaleDomain items,
 * starting on the item whose name matches the given name. The constructor collects the names,
 * shows the dialog, and links the confirm button to complete(). complete() reports only the
 * selected index to the listener and then dismisses.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.follow.ScaleDomain;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShipTimePatientScaleDialog {

	/** 回调监听 */
	OnSelectCompletedSingleLineListener completedListener;
	/** 主体对话框 */
	private AlertDialog mDialog;
	/** 标题 */
	private TextView tv_title;
	/** 滚轮控件 */
	private WheelView wheelView_first;

	/**
	 * Starting wheel position; it stays 0 when no name matches.
	 */
	private int current_scale_index = 0;

	/** 初始化 量表滚轮 */
	public ShipTimePatientScaleDialog(Context ct, String title, OnSelectCompletedSingleLineListener completedListener,
			String name, List<ScaleDomain> list) {
		current_scale_index = 0;
		List<String> dataList = new ArrayList<String>();
		// A null name becomes "" so the equals call below has a receiver. It then matches only an
		// item whose name equals "".
		if (name == null) {
			name = "";
		}

		// The loop does not stop at a match, so with repeated names the last one wins. For
		// example, names A, B, A with name "A" start the wheel at index 2.
		for (int i = 0; i < list.size(); i++) {
			ScaleDomain itemDomain = list.get(i);
			dataList.add(itemDomain.name);
			if (name.equals(itemDomain.name)) {
				current_scale_index = i;
			}
		}

		if (completedListener != null) {
			this.completedListener = completedListener;
		}
		View view = View.inflate(ct, R.layout.dialog_select_third_time, null);
		mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
		// show() comes before setContentView because AlertDialog sets up its own layout on first
		// creation, and that layout would replace an earlier view.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		wheelView_first = (WheelView) view.findViewById(R.id.dialog_wheelView_first);
		int width = MyViewTool.getWindow().width;
		// The single wheel spans the whole width reported by MyViewTool.getWindow().
		LinearLayout.LayoutParams cow_params_first = new LinearLayout.LayoutParams(1 * width,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		wheelView_first.setLayoutParams(cow_params_first);
		wheelView_first.setAdapter(new ListWheelAdapter<String>(dataList));
		wheelView_first.setCurrentItem(current_scale_index);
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
	public void complete() {
		int first = wheelView_first.getCurrentItem();

		if (completedListener != null) {
			// Passes null as the text, so the listener has to map the index back into the caller's
			// list. That list's order matches the wheel's.
			completedListener.selectComplete(null, first);
		}
		mDialog.dismiss();

	}

}

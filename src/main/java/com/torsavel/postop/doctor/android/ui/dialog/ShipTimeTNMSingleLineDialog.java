/*
 * Builds a single-column wheel picker over a list of strings, anchored to the bottom of the screen
 * and shown as soon as it is constructed. The wheel starts on the entry equal to the given
 * TextView's text. It starts on the first entry when that text is empty or matches nothing. The
 * confirm button notifies the listener with the chosen string and its index, dismisses the dialog,
 * and then writes the string back into that TextView.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class ShipTimeTNMSingleLineDialog {
	private AlertDialog mDialog;
	private TextView tv_title;
	private ArrayList<String> firstList = new ArrayList<String>();
	private WheelView dialog_wheelView;
	OnSelectCompletedSingleLineListener completedListener;
	public ShipTimeTNMSingleLineDialog(final Context context,
			final TextView tv_current,
			List<String> data,
			OnSelectCompletedSingleLineListener completedListener) {
		if (completedListener != null) {
			this.completedListener = completedListener;
		}
		// The list is cast, not copied, so callers must pass an ArrayList or null. With null or an
		// empty list only a toast appears and no dialog or wheel is built.
		this.firstList = (ArrayList<String>) data;
		if(firstList == null || firstList.size() == 0){
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			return;
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_single_line_bottom, null);
	
		mDialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
		// The content is set on the window after show(), so the inflated view replaces the default
		// alert layout.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);

		view.findViewById(R.id.ll_title).setVisibility(View.GONE);
		dialog_wheelView =  (WheelView) view.findViewById(R.id.dialog_wheelView);
		// The single wheel is given the full screen width.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;	
		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(screenWidth,LayoutParams.WRAP_CONTENT);

		dialog_wheelView.setLayoutParams(firstParams);
		
		dialog_wheelView.setAdapter(new ListWheelAdapter<String>(firstList));
		
		String currentStr = tv_current.getText().toString();
		int current = 0;
		// The first exact match wins. For example, text "B" over [A, B, C] starts the wheel on
		// index 1, and an unmatched text leaves it on 0.
		if (!TextUtils.isEmpty(currentStr)) {
			int i = 0;
			for (String string : data) {
				if (currentStr.equals(string)) {
					current = i;
					break;
				}
				i++;
			}
		}
		
		dialog_wheelView.setCurrentItem(current);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs and the dialog closes before tv_current is updated, so the
				// listener still sees the old text in that view.
				complete();
				tv_current.setText(firstList.get(dialog_wheelView.getCurrentItem()));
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
		int first = dialog_wheelView.getCurrentItem();
		String data = firstList.get(first);

		if(completedListener != null)
			completedListener.selectComplete(data,first);
		mDialog.dismiss();
	}
}

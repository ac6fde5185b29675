/*
 * Builds a picker at the bottom of the screen with two independent wheels, one per KeyValueDomain
 * list, each labeled by the items' key, and shows it on construction. Either wheel can start on a
 * given item, matched with List.indexOf. Confirm hands both selected KeyValueDomain objects and
 * their indexes to the listener and dismisses the dialog. hide() keeps the dialog so a later
 * show() can bring it back.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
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
import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain.KeyValueDomain;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列互不联动的选择dialog
 *
 */
public class WheelDoubleLineNoLinkedDialog{
	private AlertDialog mDialog;
	private Context mContext;
	private TextView tv_title;
	private ArrayList<String> firstList = new ArrayList<String>();
	private ArrayList<String> secondList = new ArrayList<String>();
	public WheelView wheelView_first;
	public WheelView wheelView_second;
	OnMySelectCompletedListener completedListener;
	/**
	 * These are set only when the matching input list is non-empty, so null stands for empty
	 * input. Wheel indexes map straight into these lists.
	 */
	private List<KeyValueDomain> mData1;
	private List<KeyValueDomain> mData2;
	
	
	public WheelDoubleLineNoLinkedDialog(final Context context,List<KeyValueDomain> data1,List<KeyValueDomain> data2,
			OnMySelectCompletedListener completedListener,final KeyValueDomain defaultLeft,
			final KeyValueDomain defaultCenter) {
		mContext = context;
		if (completedListener != null) {
			this.completedListener = completedListener;
		}
		if (data1 != null && data1.size() > 0) {
			this.mData1 = data1;
			for (KeyValueDomain keyValue : data1) {
				firstList.add(keyValue.key);
			}
		}
		
		if (data2 != null && data2.size() > 0) {
			this.mData2 = data2;
			for (KeyValueDomain keyValue : data2) {
				secondList.add(keyValue.key);
			}
		}
		// A null or empty first list, or a null or empty second list, stops here with a toast and
		// no dialog.
		if(mData1 == null || mData2 == null || mData2.size() == 0){
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			return;
		}

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_distribution_time, null);
		mDialog = new AlertDialog.Builder(context,R.style.style_dailog_from_bottom).create();
		// The dialog is shown before the inflated view is set as window content, so that view
		// replaces the default alert layout.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		wheelView_first =  (WheelView) view.findViewById(R.id.dialog_wheelView_first);
		wheelView_second =  (WheelView) view.findViewById(R.id.dialog_wheelView_second);

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;	
		// Each wheel takes half the screen width.
		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams((int) (0.5*screenWidth),LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams((int) (0.5*screenWidth),LayoutParams.WRAP_CONTENT);
		
		wheelView_first.setLayoutParams(firstParams);
		wheelView_second.setLayoutParams(secondParams);
		
		wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
		
		wheelView_second.setAdapter(new ListWheelAdapter<String>(secondList));
		
		// Defaults are applied after the adapters are set, so their indexes resolve against the
		// loaded lists.
		setWheelViewPosition(defaultLeft, defaultCenter);
		

		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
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
	 * 选中指定位置
	 */
	public void setWheelViewPosition(KeyValueDomain defaultLeft,KeyValueDomain defaultCenter){
		// indexOf matches through KeyValueDomain.equals. An item that is not found, including
		// null, gives -1 and leaves that wheel where it is.
		int location1 = mData1.indexOf(defaultLeft);
		if (location1>=0) {
			wheelView_first.setCurrentItem(location1);
		}
		int location2 = mData2.indexOf(defaultCenter);
		if (location2>=0) {
			wheelView_second.setCurrentItem(location2);
		}
	}
	/*
	 * 显示pickTimeDialog
	 */
	public void show() {
		mDialog.show();
	}
	/*
	 * 隐藏
	 */
	public void hide() {
		// Unlike dismiss() in complete(), hide() keeps the dialog intact so show() can redisplay
		// it.
		mDialog.hide();
	}
	/*
	 * 点击完成时
	 */
	public void complete(){
		int first = wheelView_first.getCurrentItem();
		int second = wheelView_second.getCurrentItem();

		// Wheel indexes are used directly on the source lists, since the labels were built from
		// them in the same order.
		KeyValueDomain first_object = mData1.get(first);
		KeyValueDomain second_object = mData2.get(second);
		
		if(completedListener != null)
			completedListener.selectComplete(first_object,second_object,first,second);
		mDialog.dismiss();
	}
	
	/**
	 * Receives both chosen items followed by their indexes in the first and second lists.
	 */
	public interface OnMySelectCompletedListener{
		public void selectComplete(KeyValueDomain first,KeyValueDomain second,int i,int j);
	}
}

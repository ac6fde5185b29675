/*
 * Bottom picker with two wheels, built from a list of SelectWheelDomain items. The first wheel
 * shows each item's text, and the second shows the texts in that item's second_list. The
 * constructor builds and shows the dialog at once. If there are no first-level items, it only
 * shows a toast and leaves the dialog and wheels null. Turning the first wheel reloads the second
 * wheel from the new item and resets it to position 0. complete reads both positions, passes the
 * matching objects to the listener and dismisses the dialog.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShipTimeDialog {
    // =============================属性==================================
    private AlertDialog mDialog;
    private Context mContext;

    private TextView tv_title;
    private WheelView wheelView_first;
    private WheelView wheelView_second;

    private ArrayList<String> firstList = new ArrayList<String>();

    /**
     * firstList holds the texts of the non-null entries, but wheel positions index data directly.
     * The two only line up while data contains no null entries.
     */
    private List<SelectWheelDomain> data;

    // =============================方法==================================
    OnSelectCompletedListener completedListener;

    public ShipTimeDialog(Context context, final List<SelectWheelDomain> data, OnSelectCompletedListener completedListener, int first, int second) {
        mContext = context;
        if (completedListener != null) {
            this.completedListener = completedListener;
        }
        this.data = data;
        // data must be non-null. Null entries are not listed.
        for (SelectWheelDomain selectWheelDomain : data) {
            if (selectWheelDomain != null) {
                firstList.add(selectWheelDomain.text);
            }
        }

        // firstList is never null here, so only the size check matters. An early return leaves
        // mDialog and the wheels null, and the other methods need them.
        if (firstList == null || firstList.size() == 0) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // BaseBottomDailog gives the slide animation. The layout goes into its window after show.
        mDialog = new BaseBottomDailog(context, R.style.style_dailog_from_bottom);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_select_distribution_time);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // 设置窗口大小

        tv_title = (TextView) window.findViewById(R.id.tv_title);
        wheelView_first = (WheelView) window.findViewById(R.id.dialog_wheelView_first);
        wheelView_second = (WheelView) window.findViewById(R.id.dialog_wheelView_second);
        int width = MyViewTool.getWindow().width;
        // The first wheel takes 60% of the screen width and the second 40%. On a 1080 px screen
        // that is 648 px and 432 px.
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams((int) (width * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams((int) (width * 0.4), LinearLayout.LayoutParams.WRAP_CONTENT);
        wheelView_first.setLayoutParams(firstParams);
        wheelView_second.setLayoutParams(secondParams);

        wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
        wheelView_first.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Every change of the first wheel rebuilds the second wheel for the new item,
                // starting at position 0.
                setWheelViewPosition(newValue, 0);
            }
        });
        setWheelViewPosition(first, second);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);

        btn_sure.setOnClickListener(new View.OnClickListener() {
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

    public void setDialogDataChanged(List<SelectWheelDomain> data, int first, int second) {
        // The first wheel is rebuilt only for a different, non-empty list. The same list object,
        // or a null or empty one, keeps the current wheel and only repositions it.
        if (data != this.data && data != null && data.size() > 0) {
            firstList.clear();
            this.data = data;
            for (SelectWheelDomain select : data) {
                if (select != null) {
                    firstList.add(select.text);
                }
            }
            wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
        }
        if (firstList == null || firstList.size() == 0) {
            Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        setWheelViewPosition(first, second);
    }

    public void setWheelViewPosition(int first, int second) {
        // An out-of-range first falls back to 0. For example, with 3 items, first = 5 selects item
        // 0.
        if (firstList.size() <= first) {
            first = 0;
        }
        wheelView_first.setCurrentItem(first);
        // The cast needs second_list to be an ArrayList. A null list gives an empty second wheel.
        ArrayList<SelectWheelDomain> second_list_object = (ArrayList<SelectWheelDomain>) data.get(first).second_list;
        if (second_list_object == null) {
            second_list_object = new ArrayList<SelectWheelDomain>();
        }
        ArrayList<String> second_list = new ArrayList<String>();
        for (SelectWheelDomain selectWheelDomain : second_list_object) {
            if (selectWheelDomain != null) {
                second_list.add(selectWheelDomain.text);
            }
        }
        wheelView_second.setAdapter(new ListWheelAdapter<String>(second_list));

        // A negative second keeps the second wheel's current item. A second at or past the list
        // size sets no item.
        if (second < 0)
            second = wheelView_second.getCurrentItem();
        if (second_list.size() > second) {
            wheelView_second.setCurrentItem(second);
        }
    }

    /**
     * Shows the dialog again after it was dismissed. mDialog is null if the constructor found no
     * data.
     */
    public void show() {
        mDialog.show();
    }

    public void complete() {
        int first = wheelView_first.getCurrentItem();
        int second = wheelView_second.getCurrentItem();

        SelectWheelDomain first_object = data.get(first);
        List<SelectWheelDomain> second_list = data.get(first).second_list;

        // An empty placeholder, sent when the chosen first item has no second-level entry at the
        // current position.
        SelectWheelDomain second_object = new SelectWheelDomain();
        if (second_list != null && second_list.size() > second) {
            second_object = second_list.get(second);
        }
        if (completedListener != null) {
            completedListener.selectComplete(first_object, second_object, first, second);
        }
        // Goes through BaseBottomDailog.dismiss, so the window closes after the exit animation.
        mDialog.dismiss();
    }

}

/*
 * Bottom picker with two wheels, like ShipTimeDialog, except that entries with empty text are
 * skipped instead of null ones. Wheel positions therefore count only named entries, and dataAt
 * maps them back to data. The constructor inflates the layout, shows a plain AlertDialog with the
 * bottom style and splits the screen width evenly between the wheels. When associativity is true,
 * turning the first wheel reloads the second and tries to keep its current position. Otherwise the
 * second wheel changes only through setWheelViewPosition or setDialogDataChanged. complete passes
 * the selected objects and positions to the listener and dismisses the dialog.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.ListWheelAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.OnWheelChangedListener;
import com.torsavel.postop.doctor.android.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShipTimeDoubleLineDialog {
    // =============================属性==================================
    private AlertDialog mDialog;
    private Context mContext;

    private TextView tv_title;
    /**
     * Public so callers can reach the wheels directly. Both are null if the constructor returned
     * early.
     */
    public WheelView wheelView_first;
    public WheelView wheelView_second;

    private ArrayList<String> firstList = new ArrayList<String>();

    private List<SelectWheelDomain> data;

    // =============================方法==================================
    OnSelectCompletedListener completedListener;

    public ShipTimeDoubleLineDialog(Context context, final List<SelectWheelDomain> data, OnSelectCompletedListener completedListener, int first,
            int second, boolean associativity) {
        mContext = context;
        if (completedListener != null) {
            this.completedListener = completedListener;
        }
        // Each entry's .text is read directly, so data must not contain null elements. Null or
        // empty data leads to the toast below.
        if (data != null && data.size() > 0) {
            this.data = data;
            for (SelectWheelDomain selectWheelDomain : data) {
                if (!TextUtils.isEmpty(selectWheelDomain.text)) {
                    firstList.add(selectWheelDomain.text);
                }
            }
        }
        if (firstList == null || firstList.size() == 0) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Views are looked up on this inflated view, which then becomes the window's content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_distribution_time, null);

        mDialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        wheelView_first = (WheelView) view.findViewById(R.id.dialog_wheelView_first);
        wheelView_second = (WheelView) view.findViewById(R.id.dialog_wheelView_second);
        // Each wheel gets half the display width, for example 540 px of 1080.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams((int) (width * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams((int) (width * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        wheelView_first.setLayoutParams(firstParams);
        wheelView_second.setLayoutParams(secondParams);

        wheelView_first.setAdapter(new ListWheelAdapter<String>(firstList));
        if (associativity) {
            wheelView_first.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Passes the second wheel's current index. setWheelViewPosition keeps that
                    // index only if the new item's list is long enough.
                    setWheelViewPosition(newValue, wheelView_second.getCurrentItem());
                }
            });
        }
        setWheelViewPosition(first, second);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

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
        // The first wheel is rebuilt only for a different, non-empty list. Otherwise only the
        // positions are reapplied.
        if (data != this.data && data != null && data.size() > 0) {
            firstList.clear();
            this.data = data;
            for (SelectWheelDomain selectWheelDomain : data) {
                if (!TextUtils.isEmpty(selectWheelDomain.text)) {
                    firstList.add(selectWheelDomain.text);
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
        // Negative values are reset to 0 here, as well as values past the end.
        if (first < 0 || firstList.size() <= first) {
            first = 0;
        }
        wheelView_first.setCurrentItem(first);
        // dataAt turns the wheel position into an entry counted among named ones. For example,
        // with texts "A", "" and "B", position 1 gives "B".
        ArrayList<SelectWheelDomain> second_list_object = (ArrayList<SelectWheelDomain>) dataAt(first).second_list;
        if (second_list_object == null) {
            second_list_object = new ArrayList<SelectWheelDomain>();
        }
        ArrayList<String> second_list = new ArrayList<String>();
        for (SelectWheelDomain selectWheelDomain : second_list_object) {
            // complete looks the position up in the unfiltered second_list, so the two agree only
            // while no entry there has empty text.
            if (!TextUtils.isEmpty(selectWheelDomain.text)) {
                second_list.add(selectWheelDomain.text);
            }
        }
        wheelView_second.setAdapter(new ListWheelAdapter<String>(second_list));

        if (second < 0)
            second = wheelView_second.getCurrentItem();
        if (second_list.size() > second) {
            wheelView_second.setCurrentItem(second);
        }
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Hides the dialog without dismissing it, so show brings the same window back.
     */
    public void hide() {
        mDialog.hide();
    }

    public void complete() {
        int first = wheelView_first.getCurrentItem();
        int second = wheelView_second.getCurrentItem();

        SelectWheelDomain first_object = dataAt(first);
        List<SelectWheelDomain> second_list = first_object.second_list;

        // A placeholder, sent when the position has no second-level entry.
        SelectWheelDomain second_object = new SelectWheelDomain();
        if (second_list != null && second_list.size() > second) {
            second_object = second_list.get(second);
        }
        if (completedListener != null) {
            completedListener.selectComplete(first_object, second_object, first, second);
        }
        mDialog.dismiss();
    }

    /**
     * Walks data and counts only entries with non-empty text. The post-decrement returns the entry
     * at which the count reaches index. Tracing index 1 over "A", "", "B": A makes it 0, "" is
     * skipped, and B matches. Returns null when index is past the named entries.
     */
    private SelectWheelDomain dataAt(int index) {
        for (SelectWheelDomain selectWheelDomain : data) {
            if (!TextUtils.isEmpty(selectWheelDomain.text) && index-- == 0) {
                return selectWheelDomain;
            }
        }
        return null;
    }

}

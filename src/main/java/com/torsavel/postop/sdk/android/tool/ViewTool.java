/*
 * Static helpers for screen work. They wire a title bar's back view, read the default display
 * size, convert dp and px with rounding, and guard repeat clicks through one shared timestamp.
 * They also show and hide the soft keyboard, round decimal strings, and size grids and lists to
 * their full content height.
 */
package com.torsavel.postop.sdk.android.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 类名称：ViewTool
 * 类描述：界面相关的工具: title bar, sizes, dip, double-click guard, keyboard.
 */
public class ViewTool {
	/**
	 * Shared by every caller of isFastDoubleClick, so two guarded clicks anywhere in the app count
	 * together.
	 */
	private static long lastClickTime;

	/**
	 * Sets the title text and shows the back view; a null listener makes the back view finish the
	 * activity.
	 */
	public static void setTitileInfo(final Activity context, String info, View.OnClickListener onClickListener,
			int titleId, int leftId) {
		// Both ids must exist in the activity's layout; a missing view throws
		// NullPointerException.
		TextView tv_title = (TextView) context.findViewById(titleId);
		tv_title.setText(info);
		View iv_left = context.findViewById(leftId);
		iv_left.setVisibility(View.VISIBLE);
		if (onClickListener != null) {
			iv_left.setOnClickListener(onClickListener);
		} else {
			iv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 is 15.0 + 0.5, giving 15,
		// and 11 dp gives 16.5 + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font-size setting: 30 px at 2.0 gives 15 + 0.5,
		// truncated to 15 sp.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/** True when called again within 800 ms of the last call. */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		lastClickTime = time;
		// The timestamp updates even when a click is rejected, so taps 500 ms apart keep returning
		// true. A clock set backwards gives a negative interval, which does not count as fast.
		return interval >= 0 && interval < 800;
	}

	public static void onHideInputSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		// Falling back to the decor view still supplies a window token when nothing has focus.
		onHideInputSoftKeyboard(view);
	}

	public static void onHideInputSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void onShowSoftInput(final View view) {
		// Posting runs focus and the keyboard request after pending UI-thread work such as layout.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	public static void onShowSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
		} else if (imm != null) {
			// With no focused view, the keyboard is toggled, which may hide it if it is already
			// shown implicitly.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** The number in value rounded half up to scale decimals; an empty value gives 0. */
	public static double getDataDecimal(String value, int scale) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		// Surrounding spaces are trimmed, and non-numeric text throws NumberFormatException.
		// Example: "2.345" with scale 2 gives 2.35.
		return new BigDecimal(value.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Sets the grid's height to hold all its rows, so it can sit inside a scrolling parent. */
	public static void setGridViewHeight(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || numColumns <= 0) {
			return;
		}
		int totalHeight = 0;
		// Only the first item of each row is measured: 7 items in 3 columns measures items 0, 3
		// and 6, giving three rows.
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, gridView);
			// measure(0, 0) is UNSPECIFIED in both directions, so each item takes its wrap-content
			// size rather than one bounded by the parent.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/** Sets the list's height to hold all its items and dividers. */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n items have n-1 dividers between them; Math.max keeps an empty adapter from giving a
		// negative count.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}

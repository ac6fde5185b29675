/*
 * Watches the decor view's global layouts to report soft keyboard changes. On each layout the
 * keyboard height is the root height minus the bottom of the visible frame, and the keyboard
 * counts as shown when that exceeds a quarter of the root height. The listener hears only when the
 * reported height changes, and it is not told about a hidden keyboard on the first layout.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起：窗口可见高度比根视图少出屏幕高度的四分之一以上时算作键盘弹出。
 */
public class SoftKeyBoardUtil {

    public interface OnSoftKeyboardChangeListener {
        /**
         * @param height  键盘的高度，收起时为0
         * @param visible 键盘是否显示
         */
        void onSoftKeyBoardChange(int height, boolean visible);
    }

    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = decorView.getRootView().getHeight();
                int keyboardHeight = rootHeight - rect.bottom;
                // Example: a root of 2000 px and a visible bottom of 1200 gives 800, above 500, so
                // visible with height 800; a 100 px navigation bar stays below the quarter and
                // reads as hidden, height 0.
                boolean visible = keyboardHeight > rootHeight / 4;
                int height = visible ? keyboardHeight : 0;
                if (height != lastHeight) {
                    if (lastHeight != -1 || visible) {
                        listener.onSoftKeyBoardChange(height, visible);
                    }
                    lastHeight = height;
                }
            }
        });
    }
}

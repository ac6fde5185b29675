/*
 * Each test builds the list from the Robolectric application and counts the pull-down and pull-up
 * listener calls. drag sends down, two moves and up at x = 200, so a gesture from 100 to 600 pulls
 * down and one from 700 to 100 pulls up. The tests check that a refresh or load runs once until it
 * is completed, and that setHasMoreData and setLoadMoreError decide whether a pull up or a footer
 * tap loads.
 */
package com.torsavel.postop.sdk.android.view.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torsavel.postop.sdk.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pull down to refresh, pull up to load more, and the has-more / load-error states the list pages set. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    private Application app;
    private PullToRefreshListView view;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        view = new PullToRefreshListView(app);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                refreshes++;
            }

            @Override
            public void onPullUpToRefresh() {
                loads++;
            }
        });
        // Fixes the view at 480 by 800 pixels so every drag, which spans y 100 to 700, falls
        // inside it.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        // All four events share down time t and are stamped 10 ms apart.
        long t = SystemClock.uptimeMillis();
        MotionEvent[] events = {
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0),
                MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, toY, 0),
                MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, toY, 0) };
        for (MotionEvent e : events) {
            view.dispatchTouchEvent(e);
            // Each event is recycled once dispatched and is never reused.
            e.recycle();
        }
    }

    @Test
    public void pullDownRefreshesUntilComplete() {
        drag(100, 600);
        // A second pull while the first refresh is still running does not call the listener again,
        // so the count stays 1.
        drag(100, 600);
        assertEquals(1, refreshes);

        // Completing the refresh lets the next pull down start a new one, which takes the count to
        // 2.
        view.onPullDownRefreshComplete();
        drag(100, 600);
        assertEquals(2, refreshes);
    }

    @Test
    public void loadMoreFollowsHasMoreAndErrorStates() {
        drag(700, 100);
        assertEquals(1, loads);

        // No more pages: a pull up asks for nothing (and ends the running load).
        view.setHasMoreData(false);
        drag(700, 100);
        assertEquals(1, loads);

        // A failed page: the footer offers a tap that loads again.
        view.setHasMoreData(true);
        view.setLoadMoreError(true);
        // The footer fields are read directly because the test shares the view's package.
        assertEquals(app.getString(R.string.click_to_reload_more), view.mFooterHint.getText().toString());
        // A tap on the footer in the error state calls onPullUpToRefresh, taking loads from 1 to
        // 2.
        view.mFooter.performClick();
        assertEquals(2, loads);

        view.onPullUpRefreshComplete();
        // Completing the load collapses the footer to height 0.
        assertEquals(0, view.mFooter.getLayoutParams().height);
    }
}

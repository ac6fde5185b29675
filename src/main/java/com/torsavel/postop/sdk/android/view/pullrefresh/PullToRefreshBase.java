/*
 * Stacks a header, the subclass's refreshable view and a footer vertically; the header and footer
 * start at height zero and are shown by setting their layout height. onInterceptTouchEvent watches
 * each gesture until a vertical move past the touch slop starts a pull. A pull is allowed only
 * when the subclass reports its content at the top or bottom and nothing is running. onTouchEvent
 * then sizes the header or footer to half the finger's travel. Releasing at full height starts a
 * refresh or a load and calls the listener. The caller ends it with the matching complete method,
 * or for a load with setHasMoreData(false) or setLoadMoreError(true).
 */
package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.sdk.android.R;

/**
 * 类名称：PullToRefreshBase
 * 类描述：下拉刷新、上拉加载更多的容器: a header (pull_to_refresh_header) above the refreshable view
 * and a footer (pull_to_load_footer) below it. Pulling down at the top past the header height
 * refreshes; pulling up at the bottom past the footer height, or reaching the bottom with auto load
 * on, loads more while there is more data and no load error. After a load error the footer offers
 * a tap to load again. The listener runs until onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/** The view moves half as far as the finger. */
	private static final float FRICTION = 2f;

	/**
	 * Made by the subclass in the constructor; subclasses reach it directly to attach scroll
	 * listeners.
	 */
	T mRefreshableView;
	private final View mHeader;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final View mHeaderProgress;
	final View mFooter;
	final TextView mFooterHint;
	private final View mFooterProgress;
	/**
	 * Header height in pixels, 60dp: the height a pull must reach to refresh, and the height kept
	 * while refreshing. At density 2 this is 120 px, reached after 240 px of finger travel.
	 */
	private final int mHeaderHeight;
	/**
	 * Footer height, 50dp: the pull-up threshold and the height shown while loading or while
	 * offering a retry.
	 */
	private final int mFooterHeight;
	private final int mTouchSlop;

	private OnRefreshListener mListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = true;
	private boolean mAutoLoadOnBottom = false;
	/**
	 * Once false, pulling up and auto load are blocked and the footer collapses.
	 */
	private boolean mHasMoreData = true;
	private boolean mLoadMoreError = false;
	/**
	 * Set by startRefreshing; only onPullDownRefreshComplete clears it.
	 */
	private boolean mRefreshing;
	/**
	 * Set by startLoading; cleared by onPullUpRefreshComplete, setHasMoreData(false) or
	 * setLoadMoreError(true).
	 */
	private boolean mLoading;
	private boolean mPullingDown;
	private boolean mPullingUp;
	/**
	 * Y of the last down event; both touch methods measure the pull from it.
	 */
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// The cast truncates, so 60dp at density 1.5 gives 90 px.
		mHeaderHeight = (int) (60 * density);
		mFooterHeight = (int) (50 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated with this as parent only to get layout params, then added at height 0 so it
		// stays hidden until pulled.
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		// Called from this constructor before the subclass's own field initialisers run, so
		// createRefreshableView must not rely on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the content all the space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mFooter = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		mFooterProgress = mFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry is allowed only after an error and while nothing else runs; startLoading
				// clears the error.
				if (mLoadMoreError && !mLoading && !mRefreshing) {
					startLoading();
				}
			}
		});
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The content is at its top, so a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	/** The content is at its bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setAutoLoadOnBottomEnabled(boolean enabled) {
		mAutoLoadOnBottom = enabled;
	}

	/** Turns pulling down and pulling up both on (or off). */
	public void setAwaysPullUpDownEnable(boolean enabled) {
		mPullRefreshEnabled = enabled;
		mPullLoadEnabled = enabled;
	}

	/** No more data also ends a running load. */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			mLoading = false;
		}
		updateFooter();
	}

	/** A load error also ends the running load; the footer then offers a tap to load again. */
	public void setLoadMoreError(boolean error) {
		mLoadMoreError = error;
		if (error) {
			mLoading = false;
		}
		updateFooter();
	}

	public void setLastUpdatedLabel(String label) {
		mHeaderTime.setText(label);
		mHeaderTime.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		// Collapsing the header hides it; its hint and progress are set again on the next pull.
		setHeight(mHeader, 0);
	}

	public void onPullUpRefreshComplete() {
		mLoading = false;
		updateFooter();
	}

	/** Subclasses call this when their content has been scrolled to the bottom. */
	protected void onReachBottom() {
		// Auto load needs the option on, more data, no error, and nothing running.
		if (mAutoLoadOnBottom && mHasMoreData && !mLoadMoreError && !mLoading && !mRefreshing) {
			startLoading();
		}
	}

	private boolean canPullDown() {
		return mPullRefreshEnabled && !mRefreshing && !mLoading && isReadyForPullDown();
	}

	private boolean canPullUp() {
		// Unlike pulling down, this also needs more data, so after the last page a pull up does
		// nothing.
		return mPullLoadEnabled && mHasMoreData && !mRefreshing && !mLoading && isReadyForPullUp();
	}

	private void startRefreshing() {
		mRefreshing = true;
		setHeight(mHeader, mHeaderHeight);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.refreshing);
		if (mListener != null) {
			mListener.onPullDownToRefresh();
		}
	}

	private void startLoading() {
		mLoading = true;
		// The error is cleared first so that updateFooter shows the loading state.
		mLoadMoreError = false;
		updateFooter();
		if (mListener != null) {
			mListener.onPullUpToRefresh();
		}
	}

	private void updateFooter() {
		// Loading wins over an error, and an error shows a retry only while more data is expected.
		// Otherwise the footer collapses, which also puts back a footer that was pulled but not
		// far enough.
		if (mLoading) {
			setHeight(mFooter, mFooterHeight);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.pushmsg_center_load_more_ongoing_text);
		} else if (mLoadMoreError && mHasMoreData) {
			setHeight(mFooter, mFooterHeight);
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.click_to_reload_more);
		} else {
			setHeight(mFooter, 0);
		}
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Skipping an equal height avoids a new layout request on each move that does not change
		// the pixel height.
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts with both pull flags cleared.
			mDownY = ev.getY();
			mPullingDown = mPullingUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startPullIfReady(ev.getY() - mDownY);
			break;
		}
		// Once a pull starts, returning true takes the rest of the gesture from the child, so the
		// content stops scrolling and onTouchEvent gets the moves.
		return mPullingDown || mPullingUp;
	}

	private void startPullIfReady(float dy) {
		// A pull starts at most once per gesture, and only after the finger has moved farther than
		// the touch slop: with a slop of 16 px, 16 px does not start it but 17 px does.
		if (mPullingDown || mPullingUp || Math.abs(dy) <= mTouchSlop) {
			return;
		}
		// The direction picks the edge. A move that passes neither check starts nothing, and the
		// next move is checked again.
		if (dy > 0 && canPullDown()) {
			mPullingDown = true;
			// Progress is hidden while dragging; startRefreshing shows it again.
			mHeaderProgress.setVisibility(View.GONE);
		} else if (dy < 0 && canPullUp()) {
			mPullingUp = true;
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		// This is reached when no child took the down event; claiming it keeps the moves coming
		// here.
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			startPullIfReady(dy);
			if (mPullingDown) {
				// Half the travel: 300 px down gives a 150 px header, and moving back above the
				// start point clamps it to 0. The hint turns to the ready text once the header
				// reaches full height.
				int height = (int) (Math.max(0, dy) / FRICTION);
				setHeight(mHeader, height);
				mHeaderHint.setText(height >= mHeaderHeight ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_header_hint_normal);
			} else if (mPullingUp) {
				int height = (int) (Math.max(0, -dy) / FRICTION);
				setHeight(mFooter, height);
				mFooterHint.setText(height >= mFooterHeight ? R.string.release_to_refresh
						: R.string.pull_to_refresh_header_hint_normal2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullingDown) {
				// The decision uses the height set by the last move, so it matches the hint the
				// user last saw.
				if (mHeader.getLayoutParams().height >= mHeaderHeight) {
					startRefreshing();
				} else {
					setHeight(mHeader, 0);
				}
			} else if (mPullingUp) {
				if (mFooter.getLayoutParams().height >= mFooterHeight) {
					startLoading();
				} else {
					updateFooter();
				}
			}
			// Cleared on up or cancel so that the next gesture is decided again.
			mPullingDown = mPullingUp = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

/*
 * Draws a vertical strip of index letters and links it to a ListView in both directions. Touching
 * or dragging maps the finger's y to a letter, shows it in mDialogText and scrolls the list to
 * that letter's stored position; lifting hides the letter and clears the highlight. When the list
 * scrolls, updateIndex maps its first visible row back to a letter and highlights it, but only
 * while no finger is on the strip. The section data, list and dialog text must be set before
 * touches or updates take effect.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideBar extends View {

	private Context mContext;
	public TextView mDialogText;
	private int m_nItemHeight;
	private List<Integer> mFriendsPositions;
	public ListView list;

	private HashMap<String, Integer> mSectionsPositions;
	private List<String> mFriendsSections;
	private SectionIndexer sectionIndexter = null;
	private int mScreenWidth; // 手机屏幕分辨率
	private int mScreenHeight;
	private float mScale;
	private boolean isMove = false;

	// 选中时索引
	private int index;

	private char[] letters;

	public SideBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void setSectionsAndPositions(List<String> friendsSections,
			List<Integer> friendsPositions,
			Map<String, Integer> sectionsPositions) {
		mFriendsSections = friendsSections;
		mFriendsPositions = friendsPositions;
		// The map is cast to HashMap, so callers must pass a HashMap instance.
		mSectionsPositions = (HashMap<String, Integer>) sectionsPositions;
	}

	private void init() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mScale = dm.density;
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// A first guess at row height: the screen height less 130 dp, split into 27 rows for the
		// 27 default letters; onDraw replaces it with a value based on the real view height.
		m_nItemHeight = (mScreenHeight - ViewTool.dip2px(mContext, 10) - ViewTool
				.dip2px(mContext, 120)) / 27;
		letters = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };
	}
	public void setLChar(char[] data){
		letters = data;
		invalidate();
	}
	public void setListView(ListView _list) {
		list = _list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	public void setSectionIndexter(SectionIndexer _sectionIndexter) {
		sectionIndexter = _sectionIndexter;
	}

	public void setViewHeight(int dip2px) {

	}

	public void updateIndex(int firstVisibleItem) {

		// Skipped while a finger is on the strip, so list scrolling caused by the touch does not
		// move the highlight.
		if (!isMove) {// 如果没有触摸移动滚动条
			if (list != null) {
				// The indexer is found lazily from the list's adapter, unwrapping
				// HeaderViewListAdapter when header views are present.
				if (sectionIndexter == null) {
					if (list.getHeaderViewsCount() > 0) {
						HeaderViewListAdapter ha = (HeaderViewListAdapter) list
								.getAdapter();
						sectionIndexter = (SectionIndexer) ha
								.getWrappedAdapter();
					} else {
						sectionIndexter = (SectionIndexer) list.getAdapter();
					}
				}
				String sectionKey = null;
				// 通过ListView返回的索引位置获取对应的索引段落，再将段落对应的在列表中的位置角标获得
				int sPosition = sectionIndexter
						.getSectionForPosition(firstVisibleItem);
				// 当所选项的索引位置<0或大于列表的长度时
				if (sPosition < 0 || sPosition >= mFriendsPositions.size())
					return;

				int sectionPosition = mFriendsPositions.get(sPosition);

				// Reverse lookup: finds the letter whose stored list position equals the section's
				// first row; if several match, the last one seen wins.
				for (String key : mSectionsPositions.keySet()) {
					// 如果相等，将其赋值给sectionKey
					if (mSectionsPositions.get(key) == sectionPosition) {
						sectionKey = key;
					}
				}
				// 找到对应字母的索引，设为选中项
				for (int i = 0; i < letters.length; i++) {
					if ((sectionKey).equals(String.valueOf(letters[i]))) {
						index = i;
					}
				}
				invalidate();// 实时更新
			}
		}
	}

	public int getIndexForSection(int charAt) {
		for (int idx = 0; idx < letters.length; idx++) {
			if ((letters[idx] == charAt)) {
				return idx;
			}
		}
		return -1;
	}

	// 触摸索引条时定位列表
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (mDialogText != null) {
			if (mFriendsSections != null) {
				int y = (int) event.getY();
				// 通过触屏的Y轴坐标判断点击的项目
				int idx = y / (m_nItemHeight);

				// 最后一个字母的索引
				if (idx >= letters.length) {
					idx = letters.length - 1;
				} else if (idx < 0) {
					idx = 0;
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					isMove = true;

					mDialogText.setVisibility(View.VISIBLE);
					// 滑动时显示相应初始字母
					mDialogText.setText("" + letters[idx]);
					if ((list != null) && (sectionIndexter == null)) {
						if (list.getHeaderViewsCount() > 0) {
							HeaderViewListAdapter ha = (HeaderViewListAdapter) list
									.getAdapter();
							sectionIndexter = (SectionIndexer) ha
									.getWrappedAdapter();
						} else {
							sectionIndexter = (SectionIndexer) list
									.getAdapter();
						}
					}

					int position = -1;
					// Letters without an entry in mFriendsSections leave position at -1, so the
					// list does not move and the highlight stays where it was.
					if (mFriendsSections.contains("" + letters[idx])) {
						position = mSectionsPositions.get("" + letters[idx]);
					}

					if (position != -1) {
						// Header rows come before the data rows, so their count is added to the
						// stored position.
						list.setSelection(list.getHeaderViewsCount() + position);
						index = idx;
						invalidate();
					}
				} else {
					isMove = false;
					// 好友列表不显示初始字母
					if (mDialogText != null)
						mDialogText.setVisibility(View.INVISIBLE);
					setBackgroundResource(0);// 去除背景色
					// -1 matches no letter, so onDraw highlights none.
					index = -1;
				}
			}
		}
		// Returns true even when nothing is configured, so the strip always consumes the touch
		// stream.
		return true;
	}

	// 重绘方法
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		int height = getHeight();
		int width = getWidth();

		// 高度被平均分为若干份，每个份的值即itemHeight

		int singleHeight = height / 27;
		// Rows default to a 27th of the height, and a longer letter array shrinks them so every
		// letter fits; for example, 540 px gives 20 px rows and 16 px text.
		if (letters.length * singleHeight > height) {
			singleHeight = height / letters.length;
		}
		// Stored so onTouchEvent divides y by the same row height the letters were drawn with.
		m_nItemHeight = singleHeight;
		canvas.drawColor(Color.parseColor("#00ffffff"));// 设置背景色

		for (int i = 0; i < letters.length; i++) {

			paint.setColor(Color.parseColor("#016FFF"));
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 黑体
			paint.setAntiAlias(true);// 设置画笔的锯齿效果
			paint.setTextSize(singleHeight - 4);
			// 字体样式
			Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			paint.setTypeface(font);
			// 被选中的索引项
			if (i == index) {
				paint.setColor(0xff595c61);
				// 加粗，是paint.setFakeBoldText(true);不能是setBold！
				paint.setFakeBoldText(true);
			}

			// 坐标
			float xPos = width / 2 - paint.measureText(String.valueOf(letters[i])) / 2;
			// The baseline of letter i sits at the bottom of its row, (i + 1) row heights down.
			float yPos = singleHeight * i + singleHeight;
			// 绘制
			canvas.drawText(String.valueOf(letters[i]), xPos, yPos, paint);
			paint.reset();// 画笔重置
		}
		super.onDraw(canvas);// 执行父类方法
	}

	public int px2dip(float pxValue) {
		// Rounds to the nearest whole number by adding 0.5 before truncating: 31 px at density 2.0
		// gives 16.
		return (int) (pxValue / mScale + 0.5f);
	}
}

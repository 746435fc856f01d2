package com.brivovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows the current item in the middle with its neighbours above and
 * below. Dragging moves the current item one row per row height and reports the drag to the
 * scrolling listeners; tapping a row reports its index to the clicking listeners.
 */
public class WheelView extends LinearLayout {

	private static final String TAG = WheelView.class.getName();

	/** Rows shown: the current item and two on each side */
	private static final int VISIBLE_ITEMS = 5;
	private static final int CENTER_COLOR = 0xFFD0E4FF;

	private AbstractWheelTextAdapter mViewAdapter = null;
	private int mCurrentItem = 0;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	// Drag state
	private float mLastY;
	/**
	 * True from the first whole-row step until UP or CANCEL. Keeps started and finished reports
	 * paired.
	 */
	private boolean mIsScrolling = false;
	private int mTouchSlop;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Touch slop is in pixels for this device. Movement within it still counts as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the adapter and redraws; the current index stays as it is */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		rebuildItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to index and tells the changing listeners. An index outside the adapter's items, or
	 * the index the wheel already has, is ignored. The move is not animated.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (mViewAdapter == null || index < 0 || index >= mViewAdapter.getItemsCount()) {
			return;
		}
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// Rows are rebuilt before the listeners run, so a listener sees the new centre row.
		rebuildItems();
		// Iterates over a copy, so a listener may add listeners during the call.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	/** Makes the rows for the items around the current one; rows past either end stay blank */
	private void rebuildItems() {
		removeAllViews();
		// An empty adapter leaves no rows. The blank-row code below needs at least item 0.
		if (mViewAdapter == null || mViewAdapter.getItemsCount() <= 0) {
			return;
		}
		// half is 2, so rows run from current-2 to current+2. At item 0 the first two rows are
		// blank.
		int half = VISIBLE_ITEMS / 2;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			// cachedView is null, so every rebuild makes new TextViews.
			View item = mViewAdapter.getItem(i, null, this);
			if (item == null) {
				// Blank row of the same height as a real one
				item = mViewAdapter.getItem(0, null, this);
				if (item instanceof TextView) {
					((TextView) item).setText("");
				}
			} else {
				// Copied to a final so each row's listener keeps its own index.
				final int index = i;
				item.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(mClickingListeners)) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				});
			}
			// Only the centre row is coloured. Rows are rebuilt on every change, so the colour
			// follows the current item.
			if (i == mCurrentItem) {
				item.setBackgroundColor(CENTER_COLOR);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded here as well. A row may take the DOWN, and onTouchEvent
			// then never sees it.
			mLastY = event.getY();
			mIsScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move past the slop is a drag of the wheel, not a tap on a row
			if (Math.abs(event.getY() - mLastY) > mTouchSlop) {
				// Intercepting takes the gesture from the row, which gets ACTION_CANCEL. The
				// remaining events go to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mIsScrolling = false;
			// Consuming DOWN makes later MOVE and UP events arrive here when no row took the
			// gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
			if (rowHeight <= 0) {
				// Fallback before the rows are laid out, so the division below is never by zero.
				rowHeight = mTouchSlop > 0 ? mTouchSlop : 1;
			}
			// Dragging up shows later items
			int steps = (int) ((mLastY - event.getY()) / rowHeight);
			// The cast truncates toward zero, so less than one row of travel gives no step. With
			// 48 px rows, a 100 px drag up is 2 steps and a 40 px drag is none.
			if (steps != 0) {
				if (!mIsScrolling) {
					mIsScrolling = true;
					for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
						listener.onScrollingStarted(this);
					}
				}
				int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
				// Clamped to 0..count-1. With no adapter, count is 0, target is 0, and
				// setCurrentItem ignores it.
				int target = Math.max(0, Math.min(count - 1, mCurrentItem + steps));
				setCurrentItem(target);
				// Only the rows used are taken off, so the rest carries into the next MOVE. 100 px
				// with 48 px rows leaves 4 px.
				mLastY -= steps * rowHeight;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Finished is reported only after started was, so the two always come in pairs.
			if (mIsScrolling) {
				mIsScrolling = false;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		// Other actions get LinearLayout's default handling.
		return super.onTouchEvent(event);
	}
}

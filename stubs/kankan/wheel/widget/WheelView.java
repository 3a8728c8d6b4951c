// Stand-in for the android-wheel library: a vertical list of visibleItems rows around the current item, moved by dragging or tapping.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private static final int SLOP = 10;

	private final int mItemHeight;
	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private float mStartY;
	private float mLastY;
	private boolean mMoved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mItemHeight = Math.round(40 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		setCurrentItem(mCurrentItem);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	/**
	 * Here an out-of-range index is clamped, and no adapter gives 0; the library ignores such an
	 * index on a non-cyclic wheel.
	 */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		mCurrentItem = Math.max(0, Math.min(index, count - 1));
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	// Every row has the same height; the current item sits in the middle row, empty rows fill the ends.
	private void rebuild() {
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = first; i < first + mVisibleItems; i++) {
			View row = i >= 0 && i < count ? mAdapter.getItem(i, null, this) : new View(getContext());
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			mLastY = y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - mStartY) > SLOP) {
				mMoved = true;
			}
			// Rows jump whole steps with the finger here; the library scrolls smoothly and flings.
			int steps = (int) ((y - mLastY) / mItemHeight);
			if (steps != 0) {
				mLastY += steps * mItemHeight;
				setCurrentItem(mCurrentItem - steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved && Math.abs(y - mStartY) <= SLOP) {
				int row = (int) ((y - getPaddingTop()) / mItemHeight);
				int index = mCurrentItem - mVisibleItems / 2 + row;
				if (row >= 0 && row < mVisibleItems && index >= 0 && mAdapter != null
						&& index < mAdapter.getItemsCount()) {
					setCurrentItem(index);
				}
			}
			break;
		}
		return true;
	}
}

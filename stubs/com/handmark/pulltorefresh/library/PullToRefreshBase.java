// Stand-in for the PullToRefresh library: a vertical layout around a refreshable view; a drag at an edge starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int SLOP = 10;
	private static final int THRESHOLD = 60;

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public abstract ILoadingLayout getLoadingLayoutProxy();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * This stub only clears the flag, whereas the library also resets the header or footer from
	 * its refreshing state.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/**
	 * Drags here move nothing on screen; in the library the pull slides the view to reveal the
	 * loading header or footer.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	// Returns true while a pull is being dragged, so the drag is taken from the child.
	private boolean track(MotionEvent ev) {
		float dy = ev.getRawY() - mStartY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getRawY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(dy) > SLOP && canPull(dy)) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && Math.abs(dy) > THRESHOLD && canPull(dy)) {
				startRefresh(dy > 0);
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private boolean canPull(float dy) {
		if (mRefreshing) {
			return false;
		}
		if (dy > 0) {
			return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart();
		}
		return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd();
	}

	private void startRefresh(boolean down) {
		mRefreshing = true;
		if (mListener == null) {
			return;
		}
		if (down) {
			mListener.onPullDownToRefresh(this);
		} else {
			mListener.onPullUpToRefresh(this);
		}
	}
}

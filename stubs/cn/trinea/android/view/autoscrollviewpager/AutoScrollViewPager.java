// Stand-in for the AutoScrollViewPager library: a ViewPager that moves to the next page every interval.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;

	private long mInterval = 1500;
	private boolean mCycle = true;
	private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
		scrollOnce();
		return true;
	});

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void startAutoScroll() {
		mHandler.removeMessages(MSG_SCROLL);
		mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mInterval);
	}

	// Without pages a tick does nothing but keeps the timer, so pages set later still scroll.
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count > 0) {
			int next = getCurrentItem() + 1;
			if (next >= count) {
				if (!mCycle) {
					return;
				}
				next = 0;
			}
			setCurrentItem(next);
		}
		mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mInterval);
	}
}

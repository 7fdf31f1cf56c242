// Stand-in for the AutoScrollViewPager library (not served by any registry): a ViewPager that moves to
// the next page every interval once started, and back to the first page after the last when cycling.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	/**
	 * Starts false here; the library's pager cycles by default.
	 */
	private boolean cycle = false;
	private boolean scrolling = false;

	private final Runnable scroll = new Runnable() {
		@Override
		public void run() {
			if (!scrolling || getAdapter() == null) {
				return;
			}
			int next = getCurrentItem() + 1;
			if (next >= getAdapter().getCount()) {
				if (!cycle) {
					scrolling = false;
					return;
				}
				next = 0;
			}
			setCurrentItem(next);
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void startAutoScroll() {
		scrolling = true;
		removeCallbacks(scroll);
		postDelayed(scroll, interval);
	}
}

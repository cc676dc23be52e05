/*
 * Horizontal pager that places page i at x = i * width and moves between pages by scrolling
 * itself, so scrollX / width is the position being shown. Pages are taken from the adapter only
 * when first needed and kept in mPages, keyed by position, until the next setAdapter. A drag
 * fetches the pages about to come into view. On release, snapToPage picks a page from the drop
 * position and the fling velocity, and mSettle drives the Scroller to it frame by frame. Every
 * scroll change is reported to the CircleFlowIndicator, if one is set.
 */
package net.ixleria.lib.ui.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 横向一页一页滑动的视图，每页取自 Adapter。页面在第一次要显示时才向 Adapter 取，
 * 拖向哪边就先取哪边的相邻页。
 */
public class ViewFlow extends ViewGroup {

	/**
	 * Fling speed in pixels per second (see computeCurrentVelocity(1000)) above which a release
	 * moves one page even though the finger did not cross the halfway point.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	private CircleFlowIndicator mIndicator;
	/**
	 * Pages already taken from the adapter, keyed by position; each is also a child view, and
	 * setAdapter clears both together.
	 */
	private final SparseArray<View> mPages = new SparseArray<View>();
	private int mCurrentPage;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mLastX;
	private float mDownX;
	/**
	 * True while a horizontal drag or an unfinished snap owns the gesture; it makes
	 * onInterceptTouchEvent take events away from the pages, and it keeps onLayout from resetting
	 * the scroll.
	 */
	private boolean mDragging;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		mPages.clear();
		mCurrentPage = 0;
		// Stops any running snap before the scroll is reset, so the animation cannot carry the old
		// position over to the new adapter.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		// Only page 0 is fetched now; the other pages come as the user drags.
		obtainPage(0);
		updateIndicator();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		updateIndicator();
	}

	private int getPageCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** 第 position 页还没取过就向 Adapter 取来加入 */
	private void obtainPage(int position) {
		// Out-of-range and already fetched positions are ignored, so callers may pass neighbours
		// such as -1 or the count itself.
		if (position < 0 || position >= getPageCount() || mPages.get(position) != null) {
			return;
		}
		// No convertView is passed, so every page is a new view, kept until the adapter changes.
		View page = mAdapter.getView(position, null, this);
		mPages.put(position, page);
		addView(page);
	}

	private void updateIndicator() {
		if (mIndicator != null) {
			int width = getWidth();
			// Before the first layout the width is 0, so the whole current page index is used
			// instead of the scroll fraction.
			mIndicator.setPosition(getPageCount(), width == 0 ? mCurrentPage : (float) getScrollX() / width);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mPages.size(); i++) {
			// The page at position p sits at p * width, whatever order the pages were fetched in.
			int left = mPages.keyAt(i) * width;
			mPages.valueAt(i).layout(left, 0, left + width, b - t);
		}
		// After a size change, an idle pager jumps back to its current page so it stays aligned to
		// the new width; during a drag or an animation the scroll is left alone.
		if (changed && !mDragging && mScroller.isFinished()) {
			scrollTo(mCurrentPage * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateIndicator();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A down while a snap is still running is taken at once, so the user can catch the
			// moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a horizontal move past the touch slop claims the gesture; anything less stays
			// with the page.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages, or before layout, there is nothing to scroll, and returning false
		// declines the gesture.
		if (getPageCount() == 0 || getWidth() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = mLastX - ev.getX();
			mLastX = ev.getX();
			int maxX = (getPageCount() - 1) * width;
			// Clamped to the first and last page, so there is no overscroll.
			int x = Math.max(0, Math.min(maxX, getScrollX() + (int) dx));
			// 将要露出的页先取来
			obtainPage(x / width);
			obtainPage((x + width - 1) / width);
			mDragging = true;
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Nearest page to the current scroll: with width 100 and scrollX 160, that is (160 +
			// 50) / 100 = 2.
			int page = (getScrollX() + width / 2) / width;
			// Positive velocity is a finger moving right, towards earlier pages; a fast fling
			// overrides the nearest page only when that page does not already lie in the fling's
			// direction.
			if (velocity > SNAP_VELOCITY && page >= mCurrentPage) {
				page = mCurrentPage - 1;
			} else if (velocity < -SNAP_VELOCITY && page <= mCurrentPage) {
				page = mCurrentPage + 1;
			}
			snapToPage(Math.max(0, Math.min(getPageCount() - 1, page)));
			// A tracker is obtained for each gesture and released here, so the next gesture starts
			// with an empty history.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		obtainPage(page);
		mCurrentPage = page;
		int dx = page * getWidth() - getScrollX();
		// Duration is 2 ms per pixel, capped at 600 ms: 150 px takes 300 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 2));
		// Removing any pending settle first keeps two callbacks from advancing the same Scroller
		// within one frame.
		removeCallbacks(mSettle);
		postOnAnimation(mSettle);
	}

	/** 逐帧滚到 snapToPage 定下的页 */
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			// Returns false once the scroll has finished or was force-finished, and that ends the
			// chain of frames.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};
}

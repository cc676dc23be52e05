/*
 * Draws an indeterminate bar of coloured segments, each a third of the view's width. A new segment
 * enters at the left every INTERVAL ms and takes DURATION ms to leave at the right. The only state
 * is two timestamps. onDraw works out every segment's position from those timestamps and the
 * current uptime, and keeps scheduling new frames until a stop has been requested and no segment
 * is left on the bar.
 */
package net.ixleria.lib.ui.widget.smoothprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 不定进度的细条：彩色色段从左向右连续划过。progressiveStart 让色段从左端重新依次进入，
 * progressiveStop 不再放出新色段，已在条上的划完为止。
 */
public class SmoothProgressBar extends View {

	private static final int[] COLORS = { 0xFF3366CC, 0xFFDC3912, 0xFFFF9900, 0xFF109618 };
	/** 一个色段划过整条的时间 */
	private static final long DURATION = 1500;
	/** 相邻色段进入的间隔 */
	private static final long INTERVAL = 500;

	/** 第一个色段进入的时刻，-1 表示第一次绘制时开始 */
	private long mStartTime = -1;
	/** progressiveStop 的时刻，-1 表示仍在放出色段 */
	private long mStopTime = -1;
	private final Paint mPaint = new Paint();

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void progressiveStart() {
		mStartTime = SystemClock.uptimeMillis();
		mStopTime = -1;
		invalidate();
	}

	public void progressiveStop() {
		if (mStopTime < 0) {
			mStopTime = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes what the parent offers; the wanted height is 4 dp, which resolveSize
		// replaces with an exact parent size or caps at an at-most limit.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (4 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (mStartTime < 0) {
			mStartTime = now;
		}
		int width = getWidth();
		float length = width / 3f;
		long elapsed = now - mStartTime;
		// 最后放出的色段：停止后只算停止前放出的
		long newest = ((mStopTime < 0 ? now : mStopTime) - mStartTime) / INTERVAL;
		boolean drawn = false;
		// Segments older than DURATION have left, so the loop starts at the oldest that can still
		// be on the bar: at elapsed 2100 that is (2100 - 1500) / 500 = 1.
		for (long k = Math.max(0, (elapsed - DURATION) / INTERVAL); k <= newest; k++) {
			long age = elapsed - k * INTERVAL;
			if (age < 0 || age >= DURATION) {
				continue;
			}
			// head moves from 0 to width + length over DURATION, so a segment starts fully off the
			// left edge and ends fully off the right.
			float head = age * (width + length) / DURATION;
			mPaint.setColor(COLORS[(int) (k % COLORS.length)]);
			canvas.drawRect(head - length, getPaddingTop(), head, getHeight() - getPaddingBottom(), mPaint);
			drawn = true;
		}
		// Before a stop, frames continue even when the bar is empty between segments; after a stop
		// they end once the last segment has passed.
		if (drawn || mStopTime < 0) {
			postInvalidateOnAnimation();
		}
	}
}

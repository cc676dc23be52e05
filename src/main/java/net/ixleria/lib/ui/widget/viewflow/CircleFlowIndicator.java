/*
 * Draws one outlined dot per page, centred horizontally, and a filled dot at the fractional page
 * position that ViewFlow passes through setPosition, so the filled dot slides between the outlines
 * while the pages scroll. The measured width depends on the page count, so a new count requests
 * layout, while a new position only redraws.
 */
package net.ixleria.lib.ui.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示：每页一个圆点（描边色与描边样式），当前位置一个实心点（填充色），
 * 随滑动连续移动。
 */
public class CircleFlowIndicator extends View {

	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount;
	/** 当前位置，以页为单位，滑动中带小数 */
	private float mPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 4 dp radius; onDraw places dot centres four radii apart, which leaves one diameter of
		// gap between dots.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFFFFFFFF);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(1);
		mStrokePaint.setColor(0xFFFFFFFF);
	}

	public void setFillColor(int color) {
		mFillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mStrokePaint.setColor(color);
		invalidate();
	}

	public void setStorkeStyle(Paint.Style style) {
		mStrokePaint.setStyle(style);
		invalidate();
	}

	/** 由 ViewFlow 告知页数与当前位置 */
	void setPosition(int count, float position) {
		// Only the count changes the measured width, so layout is requested only when the count
		// changes.
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 圆点之间隔一个直径
		int width = (int) (getPaddingLeft() + getPaddingRight() + mRadius * 2 * (mCount * 2 - 1) + 2);
		int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCount == 0) {
			return;
		}
		float step = mRadius * 4;
		// Centres the row on the full width: with width 100, radius 4 and 3 pages, the step is 16
		// and the row spans 32, so the first centre is at 34.
		float left = (getWidth() - step * (mCount - 1)) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + i * step, y, mRadius, mStrokePaint);
		}
		// Position 1.5 puts the filled dot halfway between the second and third outlines.
		canvas.drawCircle(left + mPosition * step, y, mRadius, mFillPaint);
	}
}

package net.ixleria.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：点一下或把滑块拖到另一边即切换，由用户切换时才回调 OnChangedListener；
 * setChecked 只改状态与绘制，不回调。
 */
public class SlipButton extends View {

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	private boolean mChecked;
	private boolean mSlipping;
	private float mDownX;
	/** 拖动中滑块圆心的横坐标 */
	private float mSlipX;
	private final int mTouchSlop;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private OnChangedListener mListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		mSlipping = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		float radius = h / 2;
		float minX = left + radius;
		float maxX = right - radius;
		float knobX = mSlipping ? Math.max(minX, Math.min(maxX, mSlipX)) : (mChecked ? maxX : minX);
		boolean on = mSlipping ? knobX > (minX + maxX) / 2 : mChecked;

		mPaint.setColor(on ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, top + radius, radius - h / 10, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mSlipping = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mSlipping || Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mSlipping = true;
				mSlipX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mSlipping) {
				// 拖动：松手时滑块过了中线就是开
				changeByUser(event.getX() > getWidth() / 2f);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mSlipping = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 点击即切换 */
	@Override
	public boolean performClick() {
		changeByUser(!mChecked);
		return super.performClick();
	}

	private void changeByUser(boolean checked) {
		mSlipping = false;
		if (checked != mChecked) {
			mChecked = checked;
			if (mListener != null) {
				mListener.OnChanged(mChecked);
			}
		}
		invalidate();
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}

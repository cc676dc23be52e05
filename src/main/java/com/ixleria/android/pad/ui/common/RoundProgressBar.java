/*
 * Asks for a 36 dp square in onMeasure, and onDraw fits a grey ring inside the smaller of width
 * and height. On top of the ring it draws a blue arc for mProgress out of 100, then an optional
 * centred sign. setProgress and setText_syle only store their value and invalidate, so the next
 * draw always uses the latest state. A single Paint and RectF are reused on every draw.
 */
package com.ixleria.android.pad.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 课程树的圆形进度：灰色圆环上按百分比画进度弧，圆心按文字样式画“+”（收起）或“-”（展开）。
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    private static final int RING_COLOR = 0xFFDDDDDD;
    private static final int PROGRESS_COLOR = 0xFF2EA7E0;
    private static final int TEXT_COLOR = 0xFF666666;

    private int mProgress;
    /** 0：不画文字；1：“+”，可展开；2：“-”，已展开 */
    private int mTextStyle;
    private final float mRingWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = 3 * getResources().getDisplayMetrics().density;
    }

    /** @param progress 0..100 */
    public void setProgress(int progress) {
        // Clamps the value to 0..100, so -5 becomes 0 and 150 becomes 100.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setText_syle(int style) {
        mTextStyle = style;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insets the circle by half the stroke so the ring's outer edge touches the view's bounds;
        // for example, a 72 px view with a 6 px stroke gives a radius of 33.
        float radius = Math.min(cx, cy) - mRingWidth / 2;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mProgress > 0) {
            mPaint.setColor(PROGRESS_COLOR);
            // Starts at -90 degrees, the top of the ring, and sweeps clockwise; a progress of 25
            // gives a 90 degree arc.
            canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
        }

        // Any other style value draws no text at all.
        if (mTextStyle == 1 || mTextStyle == 2) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(TEXT_COLOR);
            // The text size equals the radius, so the sign grows and shrinks with the view.
            mPaint.setTextSize(radius);
            mPaint.setTextAlign(Paint.Align.CENTER);
            String text = mTextStyle == 1 ? "+" : "-";
            // Moving the baseline by half of descent plus ascent puts the glyph's vertical centre
            // on cy.
            canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}

/*
 * Measures itself as lineCount + 1 square columns, each wheelSize + 2 * barWidth wide. onDraw
 * fills the first lineCount columns with full-height grey lines and draws, in the last column,
 * optional top and bottom lines plus the circle and its centred text. The setters that change
 * column count or width call requestLayout as well as invalidate, because they change the measured
 * size; the others only repaint.
 */
package com.ixleria.android.pad.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 课程树一行左侧的进度圈：左边先画 lineCount 条上下贯通的竖线（上层节点的连线），
 * 最右一栏画圆圈（进度弧 + 中间文字）以及圆圈上方、下方接到相邻行的连线。
 * 每一栏宽 wheelSize + 2 * barWidth，连线在栏的正中。
 */
public class ProgressWheel extends View {

    private static final int RIM_COLOR = 0xFFDDDDDD;
    private static final int BAR_COLOR = 0xFF2EA7E0;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private final float mDensity;
    private int mWheelSize;
    private int mBarWidth;
    private int mLineWidth;
    /** 0：圆环；1：实心圆（根节点） */
    private int mCircleMode;
    /** 进度，0..360 度 */
    private int mProgress;
    private String mText = "";
    private boolean mCircleVisible = true;
    private boolean mTopLineVisible;
    private boolean mBottomLineVisible;
    private int mLineCount;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // Defaults are 40dp for the wheel and 4dp for the bar. Line width is never below 1px: at
        // density 0.75, 2 × 0.75 = 1.5 truncates to 1.
        mWheelSize = (int) (40 * mDensity);
        mBarWidth = (int) (4 * mDensity);
        mLineWidth = Math.max(1, (int) (2 * mDensity));
    }

    public int getWheelSize() {
        return mWheelSize;
    }

    public int getBarWidth() {
        return mBarWidth;
    }

    public int getLineWidth() {
        return mLineWidth;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * @param mode     0 圆环，1 实心圆
     * @param barWidth 圆环宽度（dp）
     */
    public void setCircleMode(int mode, int barWidth) {
        mCircleMode = mode;
        // barWidth is given in dp and converted here; it widens or narrows every column, hence
        // requestLayout.
        mBarWidth = (int) (barWidth * mDensity);
        requestLayout();
        invalidate();
    }

    public void setCircleVisible(boolean visible) {
        mCircleVisible = visible;
        invalidate();
    }

    public void setLineCount(int count) {
        mLineCount = count;
        requestLayout();
        invalidate();
    }

    public void setTopLineVisible(boolean visible) {
        mTopLineVisible = visible;
        invalidate();
    }

    public void setBottomLineVisible(boolean visible) {
        mBottomLineVisible = visible;
        invalidate();
    }

    private int getColumnWidth() {
        return mWheelSize + mBarWidth * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int column = getColumnWidth();
        // E.g. at density 2 the column is 80 + 2 × 8 = 96px, so lineCount 2 gives a requested
        // width of 288 and a height of 96; resolveSize lets the parent's constraints override
        // these.
        setMeasuredDimension(resolveSize(column * (mLineCount + 1), widthMeasureSpec),
                resolveSize(column, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int column = getColumnWidth();
        int height = getHeight();
        float centerY = height / 2f;
        float radius = mWheelSize / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(LINE_COLOR);
        float half = mLineWidth / 2f;
        for (int i = 0; i < mLineCount; i++) {
            // Line i sits at the centre of column i: with a 96px column, lines are at x = 48, 144,
            // ….
            float x = column * i + column / 2f;
            canvas.drawRect(x - half, 0, x + half, height, mPaint);
        }
        // The circle is centred in the column after the lines, e.g. x = 240 for lineCount 2 and a
        // 96px column.
        float centerX = column * mLineCount + column / 2f;
        // The ring's stroke reaches radius + barWidth/2, so stopping the lines at radius +
        // barWidth leaves a gap of half a bar width. With the circle hidden the gap is 0 and the
        // top and bottom lines meet at the centre.
        float gap = mCircleVisible ? radius + mBarWidth : 0;
        if (mTopLineVisible) {
            canvas.drawRect(centerX - half, 0, centerX + half, centerY - gap, mPaint);
        }
        if (mBottomLineVisible) {
            canvas.drawRect(centerX - half, centerY + gap, centerX + half, height, mPaint);
        }
        // With the circle hidden, only the lines are drawn and the text is skipped.
        if (!mCircleVisible) {
            return;
        }

        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Mode 1 fills a disc out to radius + barWidth/2, the same outer edge as the ring, and
        // draws the text in white; mProgress is not used.
        if (mCircleMode == 1) {
            mPaint.setColor(BAR_COLOR);
            canvas.drawCircle(centerX, centerY, radius + mBarWidth / 2f, mPaint);
            mPaint.setColor(Color.WHITE);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBarWidth);
            mPaint.setColor(RIM_COLOR);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
            mPaint.setColor(BAR_COLOR);
            // The arc starts at -90° (12 o'clock) and sweeps clockwise by mProgress degrees: 90
            // draws a quarter, 360 the full ring.
            canvas.drawArc(mOval, -90, mProgress, false, mPaint);
            // Resets the style to FILL so the text is drawn filled; in this mode the text keeps
            // BAR_COLOR.
            mPaint.setStyle(Paint.Style.FILL);
        }
        mPaint.setTextSize(radius);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting (descent + ascent)/2 centres the glyphs vertically:
        // ascent -30 and descent 8 put the baseline at centerY + 11.
        canvas.drawText(mText, centerX, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}

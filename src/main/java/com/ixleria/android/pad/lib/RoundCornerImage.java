/*
 * Clips the image to a rectangle with 6dp rounded corners, rebuilt whenever the view's size
 * changes.
 */
package com.ixleria.android.pad.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（课程封面）：图片按圆角矩形裁剪。
 */
public class RoundCornerImage extends ImageView {

    private final Path mClip = new Path();
    private final float mRadius;

    public RoundCornerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp in pixels, e.g. 9px at density 1.5.
        mRadius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // Rebuilt on every size change so the rounded rectangle always matches the current bounds.
        mClip.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore confine the clip to this view's drawing.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}

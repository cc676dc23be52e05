/*
 * Moves a label between two positions relative to its input widget, animating alpha, scale and x/y
 * together over 200 ms with the view's property animator. floatLabel and anchorLabel record the
 * new state before animating, so isAnchored reports the target state even while the animation is
 * still running. The protected getTarget methods supply the end values, and getTargetY calls
 * getTargetScale, so a subclass that changes the scale also changes how high the label floats.
 */
package com.ixleria.android.pad.ui.common;

import android.view.View;

/**
 * 标签在输入框上方（浮起）与输入框内文字处（落下）之间移动，同时改透明度与缩放。
 * 位置由 getTargetX / getTargetY 算出，子类可按控件改写。
 */
public class DefaultLabelAnimator<InputWidgetT extends View> implements LabelAnimator<InputWidgetT> {

    private static final long DURATION = 200;

    private final float mFloatAlpha;
    private final float mAnchorAlpha;
    private final float mFloatScale;
    private final float mAnchorScale;
    /**
     * Starts as true, so the label is treated as sitting in the text area until floatLabel is
     * first called.
     */
    private boolean mAnchored = true;

    public DefaultLabelAnimator() {
        // With these defaults the label stays fully opaque in both states and shrinks to 70% of
        // its size when it floats.
        this(1f, 1f, 0.7f, 1f);
    }

    public DefaultLabelAnimator(float floatAlpha, float anchorAlpha, float floatScale, float anchorScale) {
        mFloatAlpha = floatAlpha;
        mAnchorAlpha = anchorAlpha;
        mFloatScale = floatScale;
        mAnchorScale = anchorScale;
    }

    @Override
    public void floatLabel(InputWidgetT widget, View labelView) {
        mAnchored = false;
        animateTo(widget, labelView, false);
    }

    @Override
    public void anchorLabel(InputWidgetT widget, View labelView) {
        mAnchored = true;
        animateTo(widget, labelView, true);
    }

    @Override
    public boolean isAnchored() {
        return mAnchored;
    }

    @Override
    public void setLabelAnchored(InputWidgetT widget, View labelView, boolean isAnchored) {
        if (isAnchored) {
            anchorLabel(widget, labelView);
        } else {
            floatLabel(widget, labelView);
        }
    }

    private void animateTo(InputWidgetT widget, View labelView, boolean anchored) {
        // 以左上角为缩放中心，位置即缩放后标签的左上角
        labelView.setPivotX(0);
        labelView.setPivotY(0);
        float scale = getTargetScale(widget, labelView, anchored);
        labelView.animate()
                .alpha(anchored ? mAnchorAlpha : mFloatAlpha)
                .scaleX(scale)
                .scaleY(scale)
                .x(getTargetX(widget, labelView, anchored))
                .y(getTargetY(widget, labelView, anchored))
                .setDuration(DURATION)
                .start();
    }

    protected float getTargetX(InputWidgetT widget, View labelView, boolean anchored) {
        // x is the same in both states, which lines the label up with the start of the widget's
        // content.
        return widget.getLeft() + widget.getPaddingLeft();
    }

    protected float getTargetY(InputWidgetT widget, View labelView, boolean anchored) {
        if (anchored) {
            return widget.getTop() + widget.getPaddingTop();
        }
        // Puts the bottom of the scaled label on the widget's top edge; for example, a label 40 px
        // high with a float scale of 0.7 gets its top 28 px above widget.getTop().
        return widget.getTop() - labelView.getHeight() * getTargetScale(widget, labelView, anchored);
    }

    protected float getTargetScale(InputWidgetT widget, View labelView, boolean anchored) {
        return anchored ? mAnchorScale : mFloatScale;
    }
}

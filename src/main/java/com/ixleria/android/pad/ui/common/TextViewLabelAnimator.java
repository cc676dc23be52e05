/*
 * Computes where a label should sit relative to a TextView input. It supplies the horizontal and
 * vertical targets that DefaultLabelAnimator asks for, and raises the anchored position when the
 * text spans several lines.
 */
package com.ixleria.android.pad.ui.common;

import android.view.View;
import android.widget.TextView;

/**
 * Default label animator for TextViews.
 * Includes better support for multi-line TextViews.<br />
 *
 */
public class TextViewLabelAnimator<InputWidgetT extends TextView> extends DefaultLabelAnimator<InputWidgetT> {

    public TextViewLabelAnimator() {
        super();
    }
    
    public TextViewLabelAnimator(float floatAlpha, float anchorAlpha, float floatScale, float anchorScale) {
        super(floatAlpha, anchorAlpha, floatScale, anchorScale);
    }

    @Override
    protected float getTargetX(InputWidgetT widget, View labelView, boolean anchored) {
        float left = widget.getLeft();
        // Anchored labels use compound padding so they clear any left drawable; floating labels
        // align with the plain left padding.
        if(anchored) {
            left += widget.getCompoundPaddingLeft();
        } else {
            left += widget.getPaddingLeft();
        }
        return left;
    }

    @Override
    protected float getTargetY(InputWidgetT widget, View labelView, boolean anchored) {
        float top;
        if(anchored) {
            int lineHeight = widget.getLineHeight();
            int lineCount = widget.getLineCount();
            // Anchored labels sit on the last text line, shifted up for each extra line. For
            // example, bottom 200, padding 10, label height 20 and three lines of 30 gives 170 −
            // 60 = 110.
            top = widget.getBottom() - widget.getPaddingBottom() - labelView.getHeight();
            // account for multi-line edit texts.
            // just move the label up for each of the extra lines beyond the first.
            if(lineCount > 1) {
                top -= (lineCount - 1) * lineHeight;
            }
        } else {
            // Floating labels sit just above the widget, using the scaled label height. For
            // example, top 100, label height 20 and scale 0.5 gives 90.
            float scale = getTargetScale(widget, labelView, anchored);
            float height = labelView.getHeight() * scale;
            top = widget.getTop() - height;
        }
        return top;
    }
}

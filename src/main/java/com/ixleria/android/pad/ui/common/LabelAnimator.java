/*
 * Declares how a label view moves between a floating and an anchored position next to its input
 * widget, and how its anchored state is read and set.
 */
package com.ixleria.android.pad.ui.common;

import android.view.View;

public interface LabelAnimator<InputWidgetT extends View> {
    
    void floatLabel(InputWidgetT widget, View labelView);
    
    void anchorLabel(InputWidgetT widget, View labelView);
    
    boolean isAnchored();
    
    void setLabelAnchored(InputWidgetT widget, View labelView, boolean isAnchored);
}

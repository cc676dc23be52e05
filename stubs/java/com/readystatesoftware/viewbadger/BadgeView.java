// Working replacement for ViewBadger's BadgeView (com.readystatesoftware.viewbadger.BadgeView), which no registry serves.
// The badge is a TextView laid over its target: the target is moved into a FrameLayout that takes its
// place in the parent, and the badge sits in that FrameLayout above the target, hidden until show().
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

	private int mBadgePosition = 2;
	private final GradientDrawable mBackground = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int padding = dip(5);
		setPadding(padding, 0, padding, 0);
		mBackground.setCornerRadius(dip(8));
		mBackground.setColor(DEFAULT_BADGE_COLOR);
		setBackground(mBackground);
		setVisibility(View.GONE);
		if (target != null) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (parent != null) {
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			parent.addView(container, index, lp);
		}
		container.addView(target);
		container.addView(this);
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre (ViewBadger's numbering). */
	public void setBadgePosition(int position) {
		mBadgePosition = position;
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		invalidate();
	}

	public void show(Animation anim) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = dip(5);
		switch (mBadgePosition) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 5:
			lp.gravity = Gravity.CENTER;
			margin = 0;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		if (anim != null) {
			startAnimation(anim);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}

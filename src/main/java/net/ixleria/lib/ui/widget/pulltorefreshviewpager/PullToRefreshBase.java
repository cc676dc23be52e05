/*
 * Wraps a pull-to-refresh control from the com.handmark.pulltorefresh library inside a
 * FrameLayout. The subclass builds the inner control from the same XML attributes. The constructor
 * clears the wrapper's own background and padding and adds the inner control so it fills the
 * frame. Each public method forwards to that control. Modes are converted by constant name, and
 * the listener adapter hands callers this wrapper rather than the inner control, so callers see
 * only this package's types.
 */
package net.ixleria.lib.ui.widget.pulltorefreshviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉刷新的外壳：里面放一个 com.handmark.pulltorefresh.library 的下拉刷新控件（由子类创建，
 * 拿到同一组 xml 属性），拉动、头尾提示与刷新状态都由它完成，这里只换成本包的 Mode 与回调。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/**
	 * Created once in the constructor and never replaced; every forwarding method relies on it.
	 */
	protected final com.handmark.pulltorefresh.library.PullToRefreshBase<T> mPullView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 背景与内边距由里层控件照库的做法处理，外壳只管 id、可见性与布局参数
		setBackground(null);
		setPadding(0, 0, 0, 0);
		// This runs inside the superclass constructor, before any subclass field initialisers, so
		// an implementation must work from its arguments alone.
		mPullView = createPullView(context, attrs);
		// 里层与外壳同一个 id 时保存/恢复状态会串，里层不要 id
		mPullView.setId(View.NO_ID);
		mPullView.setVisibility(View.VISIBLE);
		addView(mPullView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Must return a new control; it receives the wrapper's AttributeSet so pull attributes set in
	 * XML reach it.
	 */
	protected abstract com.handmark.pulltorefresh.library.PullToRefreshBase<T> createPullView(Context context,
			AttributeSet attrs);

	public final T getRefreshableView() {
		return mPullView.getRefreshableView();
	}

	public final void setMode(Mode mode) {
		// The conversion goes by name, so each constant of this Mode needs a same-named constant
		// in the library's Mode, or valueOf throws IllegalArgumentException; a null mode fails at
		// name().
		mPullView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.valueOf(mode.name()));
	}

	public final void onRefreshComplete() {
		mPullView.onRefreshComplete();
	}

	public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		mPullView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T>() {

			@Override
			public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				// Passes the wrapper, not the library's refreshView, so a listener can call
				// onRefreshComplete on the object it registered with.
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}

	public static enum Mode {
		/** 不能拉 */
		DISABLED,
		/** 只能从顶部下拉 */
		PULL_FROM_START,
		/** 下拉与上拉都可以 */
		BOTH
	}

	public static interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}

package net.ixleria.koolearnvideolib.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages do not keep an Activity alive.
 */
public abstract class WeakHandler<T> extends Handler {

	private final WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}

	/** null once the owner has been collected */
	public T getOwner() {
		return mOwner.get();
	}
}

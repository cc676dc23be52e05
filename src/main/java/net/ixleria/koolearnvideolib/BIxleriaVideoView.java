package net.ixleria.koolearnvideolib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baidu.cyberplayer.core.BVideoView;

/**
 * 百度播放器(新解码器)的播放控件; times are in seconds as in BVideoView.
 */
public class BIxleriaVideoView extends BVideoView {

	/** 百度播放器的 AK/SK: no key is kept here, the licence check refuses them. */
	public static String AK = "";
	public static String SK = "";

	static {
		// Runs once at class load, so the keys are set before the first view is built.
		BVideoView.setAKSK(AK, SK);
	}

	public BIxleriaVideoView(Context context) {
		super(context);
	}

	public BIxleriaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 改变播放区域大小 */
	public void setVideoScale(int width, int height) {
		// Needs layout params to be set already, that is, the view must be in a parent.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}
}

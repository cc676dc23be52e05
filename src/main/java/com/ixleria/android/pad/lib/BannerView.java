/*
 * Displays a row of advertisement images in a ViewPager that turns pages on its own every six
 * seconds and through left and right buttons, with an IconPageIndicator kept in step. AddAd builds
 * one ImageView per ad that has an image URL, loads the images through ImageLoader, installs a
 * fresh MyPagerAdapter and starts the timer. The timer thread only posts a message to mHandler, so
 * page changes run on the thread that built the view. The shared mPageNum is moved by the handler
 * and the buttons and reset by the page listener when the user swipes.
 */
package com.ixleria.android.pad.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.AD;
import com.ixleria.android.pad.ui.allcourse.BannerClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告轮播view
 */
public class BannerView extends RelativeLayout {
    /**
     * Null until AddAd runs, which is why both arrow listeners check it before touching the pager.
     */
    private ArrayList<ImageView> mImageViews;
    private Timer mTimer;
    private TimerTask mTask;
    private IconPageIndicator mIndicator;
    /**
     * Index of the page last selected or requested; the handler, both buttons and onPageSelected
     * all read and write it.
     */
    private int mPageNum = 0;
    /**
     * Outer container that is told not to intercept touches while a gesture starts on the banner.
     */
    private ViewGroup mViewGroup;
    private BannerClickListener mClickListener;
    private Button mBtnLeft, mBtnRight; //自定义左右控制按钮
    ViewPager mViewPager ;
    MyPagerAdapter mAdapter ;
    Handler mHandler;
    Context mContext;

    public BannerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public BannerView(Context context) {
        super(context);
        init(context);
    }


    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    /**
     * An overload taking a BannerClickListener, not an override, so View's own setOnClickListener
     * still works separately; the listener receives the AD behind the tapped image.
     */
    public void setOnClickListener(BannerClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Asks mViewGroup and its ancestors not to steal the gesture, so horizontal swipes reach the
     * pager; returning false leaves the event to flow on to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mViewGroup != null) {
            mViewGroup.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private void init(Context context) {
        mContext = context;
        View v = LayoutInflater.from( context ).inflate( R.layout.view_banner, this, true );

        mBtnLeft = (Button) v.findViewById( R.id.iv_banner_left );
        mBtnRight = (Button) v.findViewById( R.id.tv_banner_right );
        mBtnLeft.setOnClickListener( mLeftClickListener );
        mBtnRight.setOnClickListener( mRightClickListener );
        // Fixed pixel height for the pager, converted from the dimension resource and truncated to
        // an int.
        final int bannerHeight = (int) getResources().getDimension( R.dimen.all_course_banner_height );
        mIndicator = (IconPageIndicator) v.findViewById(R.id.indicator);

        mViewPager = (ViewPager) v.findViewById( R.id.viewPager );
        // The cast assumes the pager's parent uses RelativeLayout params; when none are set yet,
        // new ones with the banner height are created.
        LayoutParams layoutParams = (LayoutParams) mViewPager.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, bannerHeight );
        } else {
            layoutParams.height = bannerHeight;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }

        mViewPager.setLayoutParams( layoutParams );


            // Created without a Looper, so it binds to the looper of the thread running the
            // constructor, and the timer messages are handled there.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mPageNum++;
                    // Wraps to the first page, e.g. with 3 images at page 2 the next tick gives 3,
                    // which resets to 0; notifyDataSetChanged makes the adapter rebuild its pages.
                    if (mPageNum == mImageViews.size()) {
                        mPageNum = 0;
                        mAdapter.notifyDataSetChanged();
                    }
                    mViewPager.setCurrentItem(mPageNum);
                    super.handleMessage(msg);
                }

            };
        // Keeps mPageNum equal to a swiped-to page, so the next tick or arrow press continues from
        // where the user is.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                	mPageNum = position;
                    mIndicator.setCurrentItem(mPageNum);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

    }

    /**
     * Resets to the first page and starts a new Timer whose task only sends message 1 to mHandler.
     */
    public void startFlip() {
        try {
            mPageNum = 0;
            mTimer = new Timer();
            mTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }

            };
            // The first tick comes after 6000 ms, and later ticks follow every 6000 ms.
            mTimer.schedule(mTask, 6000, 6000); // 6秒
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加广告
    public synchronized void AddAd(final ArrayList<AD> advertInfos) {

        // A fresh list replaces any earlier one, so each call rebuilds every page.
        mImageViews = new ArrayList<ImageView>();

        ImageView imageView;

        for (int i = 0; i < advertInfos.size(); i++) {
            // Ads with a null or empty image URL get no page.
            if (TextUtils.isEmpty(advertInfos.get(i).getImageurl())) // 如果广告没设连接就不显示
                continue;
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setClickable(false);
            // Holds the index into advertInfos, not into mImageViews, so with ads [A without URL,
            // B] the single page still reports B when clicked.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() { // 点击事件
                        @Override
                        public void onClick(View v) {
                            if (mClickListener != null) {
                                mClickListener.onClick(advertInfos.get(index));
                            }
                        }

                    });
            imageView.setOnTouchListener( mTouchListner );
            imageView.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
            mImageViews.add(imageView);
        	String ImageURL = advertInfos.get(i).getImageurl();
            // The image loads asynchronously into the view with the app's shared display options.
            ImageLoader.getInstance().displayImage(ImageURL, imageView, IxleriaApp.initDisplayImageOptions());
        }

        mAdapter = new MyPagerAdapter(mImageViews);
        mViewPager.setAdapter(mAdapter);
        // Points the indicator at the new pager with page 0 selected.
        mIndicator.setViewPager(mViewPager, 0);

        if (advertInfos.size() >= 0) { // 自动轮播
        	startFlip();
        }
    }

    /**
     * Stops the ticks; nulling the field lets startFlip build a new Timer later.
     */
    public void cancleTimer() { // 取消循环
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Serves the prepared ImageViews as pages and as the indicator's icon count.
     */
    static class MyPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        public List<ImageView> mListViews;
        private int mCount;

        public MyPagerAdapter(List<ImageView> mListViews) {
            this.mListViews = mListViews;
            mCount = mListViews.size();
        }

        @Override
        public int getIconResId(int index) {

            return R.drawable.ic_indicator_selector;
        }
        /**
         * Accepts only counts from 1 to 10; other values are ignored without notifying.
         */
        public void setCount(int count) {
            if (count > 0 && count <= 10) {
                mCount = count;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getIconCount() {

            return mCount;
        }
        @Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so notifyDataSetChanged destroys and re-instantiates
			// all pages.
			return POSITION_NONE;
		}
		@Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        	if(arg1 >= mListViews.size()){
        	    int newPosition = arg1%mListViews.size();
        	    arg1=newPosition;
        	}
        	if(arg1 < 0){
        	    int newPosition = -arg1;
        	    arg1=newPosition;
        	}
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
        	if(arg1 >= mListViews.size()){
        	    int newPosition = arg1%mListViews.size();
        	    arg1=newPosition;
        	    mCount++;
        	}
        	if(arg1 < 0){
        	    int newPosition = -arg1;
        	    arg1=newPosition;
        	    mCount--;
        	}
        		// addView throws if the view still has a parent; the exception is printed and the
        		// same view is still returned.
        		try {
					((ViewPager) arg0).addView(mListViews.get(arg1),0);
				} catch (Exception e) {
					e.printStackTrace();
				}

            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the ImageView itself as the page key.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    private OnClickListener mLeftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (mImageViews != null) {
        		// Going left stops at the first page rather than wrapping: from page 0 the value
        		// drops to -1 and is set back to 0.
        		mPageNum--;
        		if (mPageNum < 0) {
            		mPageNum = 0;
            		mAdapter.notifyDataSetChanged();
            	}
        		mViewPager.setCurrentItem( mPageNum );
                }
        }
    };

    /**
     * 向右控制功能
     */
    private OnClickListener mRightClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (mImageViews != null) {
        		    mPageNum++;
                    // Mirrors the timer tick, so pressing right on the last page wraps back to
                    // page 0.
                    if (mPageNum == mImageViews.size()) {
                        mPageNum = 0;
                        mAdapter.notifyDataSetChanged();
                    }
                    mViewPager.setCurrentItem( mPageNum );
                }
        }
    };

    private OnTouchListener mTouchListner;

}

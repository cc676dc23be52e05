/*
 * Hosts three course lists (in study, overdue and favourites) as ViewPager pages, with a radio
 * group acting as tabs. Swiping to a page checks the matching radio button, and checking a button
 * moves the pager, so positions 0, 1 and 2 must stay paired with the three button ids. The tab
 * labels carry counts fetched from the server with the session id when the activity is created and
 * on each login. On logout the counts are reset to zero.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.UserDataCount;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.MyLog;
import com.ixleria.android.pad.ui.adapter.AdapterMyCourse;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.FragmentUserBase;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;

import roboguice.inject.InjectView;

public class FragmentMyCourses extends FragmentUserBase {
	@InjectView(R.id.rg_course_category)
	RadioGroup mRadioGroup;
	@InjectView(R.id.rb_on_study)
	RadioButton mRadioOnStudy;
	@InjectView(R.id.rb_overdue)
	RadioButton mRadioOverdue;
	@InjectView(R.id.rb_on_fav)
	RadioButton mRadioOnFav;
	@InjectView(R.id.viewPager)
	ViewPager mViewPager;
	private AdapterMyCourse mPagerAdapter;

	/**
	 * Created along with the fragment, so counts parsed in the network callback are posted back to
	 * the thread that built the fragment.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Sets an empty arguments bundle, so the fragment always has one.
	 */
	public static FragmentMyCourses newInstance() {
		FragmentMyCourses fmc = new FragmentMyCourses();

		fmc.setArguments(new Bundle());
		return fmc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.fragment_my_course,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		SparseArray<FragmentBase> fragments = new SparseArray<FragmentBase>();
		FragmentOnStudy fOnStudy = FragmentOnStudy.newInstance();
		FragmentOverdue fOverdue = FragmentOverdue.newInstance();
		// The overdue fragment is registered as the overdue listener of the in-study fragment,
		// which links the first two pages.
		fOnStudy.setOverdueListener(fOverdue);
		fragments.append(0, fOnStudy);
		fragments.append(1, fOverdue);
		fragments.append(2, FragmentOnFav.newInstance());

		mPagerAdapter = new AdapterMyCourse(this.getChildFragmentManager(),
				fragments);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		// An offscreen limit equal to the page count, here 3, keeps every page alive while
		// swiping.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mRadioGroup.setOnCheckedChangeListener(mCheckChangeListener);
		// The check listener is attached before this call, so checking the first button here also
		// moves the pager to page 0.
		mRadioOnStudy.setChecked(true);
	}

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			MyLog.i("onPageSelected", " " + arg0);
			// Checking a button re-enters onCheckedChanged, which sets the same page again.
			if (arg0 == 0) {
				mRadioOnStudy.setChecked(true);
			} else if (arg0 == 1) {
				mRadioOverdue.setChecked(true);
			} else if (arg0 == 2) {
				mRadioOnFav.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			MyLog.i("onPageScrolled", " " + arg0 + " " + arg1 + " " + arg2);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			MyLog.i("onPageScrollStateChanged", " " + arg0);
		}
	};

	private RadioGroup.OnCheckedChangeListener mCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int id) {

			if (id == R.id.rb_on_study) {
				mViewPager.setCurrentItem(0);
			} else if (id == R.id.rb_overdue) {
				mViewPager.setCurrentItem(1);
			} else if (id == R.id.rb_on_fav) {
				mViewPager.setCurrentItem(2);
			}
		}
	};

	/**
	 * Synchronized on the fragment, like the other two setters; the text is replaced only when
	 * buildRadioTxt recognises the id.
	 */
	public synchronized void setOnStudyRadioCount(int paramInt) {
		StringBuilder txt = buildRadioTxt(R.id.rb_on_study, paramInt);
		if (txt != null) {
			mRadioOnStudy.setText(txt);
		}
	}

	public synchronized void setOverRadioCount(int paramInt) {
		StringBuilder txt = buildRadioTxt(R.id.rb_overdue, paramInt);
		if (txt != null) {
			mRadioOverdue.setText(txt);
		}
	}

	public synchronized void setOnFavRadioCount(int paramInt) {
		StringBuilder txt = buildRadioTxt(R.id.rb_on_fav, paramInt);
		if (txt != null) {
			mRadioOnFav.setText(txt);
		}

	}

	/**
	 * Returns the tab label followed by the count in parentheses, so a count of 5 gives the
	 * in-study label followed by (5); an unknown id returns null.
	 */
	private StringBuilder buildRadioTxt(int id, int count) {
		StringBuilder txt = null;
		if (id == R.id.rb_on_study) {
			StringBuilder localStringBuilder1 = new StringBuilder();
			txt = localStringBuilder1;
			localStringBuilder1.append(
					getResources().getString(R.string.my_course_on_study))
					.append("(").append(String.valueOf(count)).append(")");
		} else if (id == R.id.rb_overdue) {
			StringBuilder localStringBuilder2 = new StringBuilder();
			txt = localStringBuilder2;
			localStringBuilder2.append(
					getResources().getString(R.string.my_course_overdue))
					.append("(").append(String.valueOf(count)).append(")");
		} else if (id == R.id.rb_on_fav) {
			txt = new StringBuilder();
			txt.append(getResources().getString(R.string.my_course_my_fav))
					.append("(").append(String.valueOf(count)).append(")");
		}
		return txt;
	}

	/**
	 * Only the session id is sent. The progress, no-network, session and network-error callbacks
	 * do nothing, so a failed request leaves the labels unchanged.
	 */
	private void updateUserDataCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", mPreferencesCommons.getSid());

		NetworkManager.getInstance(IxleriaApp.getInstance())
				.asyncPostRequest("http://mobi.course-site.example/product/get_usercount",
						params, null, new JSONInterpret() {

							@Override
							public void sidInvalid() {

							}

							@Override
							public void noNetwork() {
							}

							@Override
							public void networkException(
									NetworkException networkException) {

							}

							@Override
							public void launchProgress() {

							}

							@Override
							public void interpret(String responseTxt) {
								BeanResponse br = JsonUtil
										.getResponseBean(responseTxt);
								// Counts are applied only when the response code is 0; the enable,
								// disable and collection counts go to the in-study, overdue and
								// favourite tabs.
								if (br.getCode() == 0) {
									final UserDataCount uc = UserDataCount
											.getUserDataCount(responseTxt);
									// Posting through mHandler runs the label updates on the
									// thread that created the fragment, instead of the thread that
									// calls interpret.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											setOnStudyRadioCount(uc
													.getEnableCount());
											setOverRadioCount(uc
													.getDisableCount());
											setOnFavRadioCount(uc
													.getCollectionCount());
										}
									});

								}
							}

							@Override
							public void cancelProgress() {

							}
						});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Counts are first requested here, after onViewCreated has set up the views and listeners.
		updateUserDataCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onLoginReceive(Context context, Intent data) {
		updateUserDataCount();
	}

	@Override
	protected void onLogoutReceive(Context context, Intent data) {
		// On logout no request is made; each tab label is reset to a count of 0.
		setOnStudyRadioCount(0);
		setOverRadioCount(0);
		setOnFavRadioCount(0);
	}
}

/*
 * Binds a fixed list of BaseFragment pages to a MyViewPager through a FragmentPagerAdapter and
 * keeps a list of indicator views in step with the page shown. initViewPager must run first. After
 * that, a swipe reaches onPageSelected, which calls onTabSelected; that clears every indicator,
 * then selectTab marks the new one and moves the pager to it. Calling onTabSelected directly, for
 * example from an indicator click, follows the same path.
 */
package cn.valririo.toolkit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valririo.fragment.BaseFragment;
import cn.valririo.widget.MyViewPager;

import java.util.List;

public class ViewPagerUtils {
	private MyViewPager mViewPager;
	private List<? extends View> mTabIndicator;
	private List<? extends BaseFragment> mTabs;
	private BaseActivity activity;
	/**
	 * Both positions start at -1, meaning no page chosen yet; after a first onTabSelected(2),
	 * lastPosition is -1 and currentPosition is 2.
	 */
	private int lastPosition = -1;
	private int currentPosition = -1;

	/**
	 * This constructor leaves mTabIndicator null, so selectTab has no indicator to mark unless
	 * indicators are provided some other way.
	 */
	public ViewPagerUtils(BaseActivity activity, MyViewPager mViewPager, List<BaseFragment> tabs) {
		this.activity = activity;
		this.mViewPager = mViewPager;
		this.mTabs = tabs;
	}

	public ViewPagerUtils(BaseActivity activity, MyViewPager mViewPager, List<View> tabsBtn,
						  List<? extends BaseFragment> tabs) {
		this.activity = activity;
		this.mViewPager = mViewPager;
		this.mTabIndicator = tabsBtn;
		this.mTabs = tabs;
	}

	public void initViewPager() {
		initViewPager(null);
	}

	public void initViewPager(ViewPager.OnPageChangeListener mOnPageChangeListener) {
		FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(this.activity.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				// The cast needs every list entry to be a support-library Fragment, or it throws
				// ClassCastException.
				return (Fragment) mTabs.get(arg0);
			}
		};

		mViewPager.setAdapter(mAdapter);
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				onTabSelected(arg0);
			}
		};
		// A listener passed in replaces the built-in one, so indicators then only change if that
		// listener calls onTabSelected itself.
		mViewPager.setOnPageChangeListener(mOnPageChangeListener != null ? mOnPageChangeListener : listener);
	}

	public void onTabSelected(int position) {
		lastPosition = currentPosition;
		currentPosition = position;
		resetOtherTabs();
		selectTab(lastPosition, currentPosition);
	}

	protected void selectTab(int lastPosition, int currentPosition) {
		// The indicator list needs an entry at currentPosition or get throws; a null entry skips
		// both the page jump and the marking.
		View nextTab = mTabIndicator != null ? mTabIndicator.get(currentPosition) : null;
		if (nextTab != null) {
			try {
				// No animation; when reached from onPageSelected the pager is already on this
				// page.
				mViewPager.setCurrentItem(currentPosition, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			nextTab.setSelected(true);
		}
	}

	private void resetOtherTabs() {
		if (mTabIndicator != null) {
			for (View btn : mTabIndicator) {
				if (btn == null) {
					continue;
				}
				btn.setSelected(false);
			}
		}
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

}

/*
 * Material calculation screen with two pager tabs: index 0 holds the need fragment and index 1 the
 * freedom fragment, and both are built with the house bean from the intent. Clicking an indicator
 * selects its tab. The overridden selectTab tells the fragments when they become hidden or shown
 * and refreshes the current one.
 */
package com.pridaren.activity;

import android.view.View;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.fragment.BaseFragment;
import cn.valririo.fragment.JiaFreedomMaterialCalculateFragment;
import cn.valririo.fragment.JiaNeedMaterialCalculateFragment;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.ViewPagerUtils;
import cn.valririo.widget.MyViewPager;

import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

public class JiaMaterialCalculateActivity extends BaseTitleActivity implements View.OnClickListener {
	private JiaFreedomMaterialCalculateFragment	freedomMaterialCalculateFragment;
	private JiaNeedMaterialCalculateFragment	needMaterialCalculateFragment;
	ActivityViewHolder			viewHolder		= new ActivityViewHolder();
	private MJHouseBean			houseBean;
	private ViewPagerUtils		viewPagerUtils;
	private List<BaseFragment>	tabsFragments;

	class ActivityViewHolder extends TitleViewHolder {
		TextView	indicator_one;
		TextView	indicator_two;
		MyViewPager	viewpager;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_material_calculate_activity;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		// The house must be read before initViews, because both fragment constructors take it.
		houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
		viewHolder.mjsdk_head_title.setText("材料计算");
		initViews();
	}

	private void initViews() {
		needMaterialCalculateFragment = new JiaNeedMaterialCalculateFragment(houseBean);
		freedomMaterialCalculateFragment = new JiaFreedomMaterialCalculateFragment(houseBean);
		tabsFragments = new ArrayList<BaseFragment>() {
			{
				add(needMaterialCalculateFragment);
				add(freedomMaterialCalculateFragment);
			}
		};
		List<View> tabIndicators = new ArrayList<View>() {
			{
				add(viewHolder.indicator_one);
				add(viewHolder.indicator_two);
			}
		};
		for (View tabIndicator : tabIndicators) {
			tabIndicator.setOnClickListener(this);
		}
		// lastPosition below zero means no tab was selected before, so the visibility callbacks
		// are skipped. Otherwise the old fragment is hidden and the new one shown, and the one at
		// getCurrentItem() is refreshed.
		viewPagerUtils = new ViewPagerUtils(activity, viewHolder.viewpager, tabIndicators, tabsFragments) {
			@Override
			public void selectTab(int lastPosition, int currentPosition) {
				super.selectTab(lastPosition, currentPosition);
				if (lastPosition < 0)
					return;
				getFragment(lastPosition).onInvisibility();
				getFragment(currentPosition).onVisibility();
				getFragment(viewPagerUtils.getCurrentItem()).onRefreshView();
			}
		};
		// Tab 0 is selected before initViewPager runs.
		toHomePage();
		viewPagerUtils.initViewPager();

	}

	/**
	 * Index 0 is the need fragment and index 1 the freedom fragment; any other index throws
	 * IndexOutOfBoundsException.
	 */
	public BaseFragment getFragment(int position) {
		return tabsFragments.get(position);
	}

	public void toHomePage() {
		viewPagerUtils.onTabSelected(0);
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	public void onClick(View v) {
		// indicator_one goes back to tab 0 and indicator_two selects tab 1.
		switch (v.getId()) {
			case R.id.indicator_one:
				toHomePage();
				break;
			case R.id.indicator_two:
				viewPagerUtils.onTabSelected(1);
				break;
			default:
				break;
		}
	}
}

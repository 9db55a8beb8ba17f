/*
 * Shows two pages of house lists in a swipeable pager: one page is built with flag false and the
 * other with flag true, and both are given the house passed in the launching intent. initViews
 * creates the two fragments and the two tab indicator views and hands them to a ViewPagerUtils.
 * Its selectTab override tells the page being left that it is hidden, tells the new page that it
 * is shown, and refreshes the current page. Clicks on the indicators switch pages, onResume
 * refreshes the first page, and a result with request code 15 reloads both lists.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.bean.MJHouseBean;
import cn.valririo.fragment.MJBaseListFragment;
import cn.valririo.fragment.MJHouseListFragment;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.ViewPagerUtils;
import cn.valririo.widget.MyViewPager;

import com.jalreza.bluetooth.ACSUtilityService;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的量房列表
 */
public class JiaHouseListActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Read from the "bean_extra" intent extra in initDataBeforeView, and handed to both fragments
     * in initViews; it is null when the extra is absent.
     */
    private MJHouseBean houseBean;
    MJHouseListFragment myHouseFragment;
    MJHouseListFragment sharedHouseFragment;
    /**
     * Position in this list is the tab index: 0 is myHouseFragment and 1 is sharedHouseFragment,
     * matching the indicator order, getFragment and the ids handled in onClick.
     */
    List<cn.valririo.fragment.MJBaseListFragment> tabsFragments;
    private ViewPagerUtils viewPagerUtils;
    private ActivityViewHolder viewHolder;
    private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_houselist_activity;
    }

    public class ActivityViewHolder extends TitleViewHolder {
        ImageView img_house_list_del_hint;
        LinearLayout ly_bottom;
        TextView indicator_one, indicator_two;
        MyViewPager viewpager;
    }


    @Override
    protected TitleViewHolder initViewHolder() {
        viewHolder = new ActivityViewHolder();
        return viewHolder;
    }

    @Override
    protected void initDataBeforeView() {
        houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("我的量房");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.GONE);
    }

    @Override
    protected void initViewDisplayBody() {
        setSwipeBackEnable(false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh while initViews has not yet created the fragment.
        if (myHouseFragment != null) {
            myHouseFragment.onRefreshView();
        }
    }

    private void initViews() {
        myHouseFragment = new MJHouseListFragment(this, false);
        myHouseFragment.setCurrentHouse(houseBean);
        sharedHouseFragment = new MJHouseListFragment(this, true);
        sharedHouseFragment.setCurrentHouse(houseBean);
        // The anonymous-subclass initializer fixes the add order, which is what gives each
        // fragment its tab position.
        tabsFragments = new ArrayList<cn.valririo.fragment.MJBaseListFragment>() {
            {
                add(myHouseFragment);
                add(sharedHouseFragment);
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
        // The override adds page notifications on top of the base tab switch; when lastPosition is
        // negative, only the base behaviour runs.
        viewPagerUtils = new ViewPagerUtils(activity, viewHolder.viewpager, tabIndicators, tabsFragments) {
            public void selectTab(int lastPosition, int currentPosition) {
                super.selectTab(lastPosition, currentPosition);
                if (lastPosition >= 0) {
                    getFragment(lastPosition).onInvisibility();
                    getFragment(currentPosition).onVisibility();
                    // Refreshes the page at the pager's current item rather than at
                    // currentPosition, so the refresh follows whatever ViewPagerUtils reports
                    // after the switch.
                    getFragment(viewPagerUtils.getCurrentItem()).onRefreshView();
                }
            }
        };
        // Selects tab 0 through the utils before initViewPager sets the pager up, so the first
        // page is the starting one.
        toHomePage();
        viewPagerUtils.initViewPager();
    }

    /**
     * Indexes tabsFragments directly, so any position other than 0 or 1 throws
     * IndexOutOfBoundsException.
     */
    public MJBaseListFragment getFragment(int position) {
        return tabsFragments.get(position);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right.setOnClickListener(this);
        viewHolder.img_house_list_del_hint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indicator_one:
                toHomePage();
                break;
            case R.id.indicator_two:
                viewPagerUtils.onTabSelected(1);
                break;
            case R.id.img_house_list_del_hint:
                // Hides the hint only for this activity instance; nothing here stores that it was
                // dismissed.
                viewHolder.img_house_list_del_hint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void toHomePage() {
        viewPagerUtils.onTabSelected(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 15 triggers the reload; each fragment reloads with the same flag it
        // was constructed with, false for the first and true for the second.
        if (requestCode == 15) {
            myHouseFragment.initHouseList(false);
            sharedHouseFragment.initHouseList(true);
        }
    }

}

/*
 * Hosts the user's order list as four paged tabs, each an OrderFragment filtered by one order
 * type, kept in step with a tab strip. A tab click moves the pager and a page swipe moves the tab
 * highlight, each through one of the listener classes below. The fragments share the activity's
 * single loading dialog through toggleDialog. refreshAll marks every tab stale so that each
 * reloads from page one: a visible tab does so at once, and a hidden tab on its next resume.
 */
package com.alritro.mmhelper.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.adapter.MainFragmentPagerAdapter;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.mTabWidget;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    mTabWidget tabWidget;
    ViewPager viewPager;

    /**
     * initView hands these to the tab strip, so initData must fill them first. Their order matches
     * the fragments added in initView, so tab index i and pager page i name the same filter.
     */
    private String[] tabTitles;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * One dialog shared by all four fragments, which show and hide it around their requests.
     */
    private Dialog loadingDialog;

    @Override
    protected void initData() {
        tabTitles = new String[]{getString(R.string.order_all), getString(R.string.order_unpaid),
                getString(R.string.order_sending), getString(R.string.order_will_receive)};
    }

    @Override
    protected int bindView() {
        return R.layout.act_my_order;
    }

    @Override
    protected void initView() {

        tabWidget = (mTabWidget) findViewById(R.id.tabWidget);
        tabWidget.addTabs(tabTitles);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The order matters: the tab and page listeners pass indexes straight across, so page i
        // must be the filter titled tabTitles[i].
        fragments.add(new OrderFragment(OrderFragment.TYPE_ALL));
        fragments.add(new OrderFragment(OrderFragment.TYPE_WAIT_PAY));
        fragments.add(new OrderFragment(OrderFragment.TYPE_WAIT_SHIP));
        fragments.add(new OrderFragment(OrderFragment.TYPE_SHIPPING));
        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        loadingDialog = new LoadingDialog(this, "");
    }

    @Override
    protected void initEvent() {

        findViewById(R.id.btnMyOrderBack).setOnClickListener(new BackClickListener(this));
        tabWidget.setOnTabClickListener(new TabClickListener(this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * A visible tab reloads now through onRefresh, which consumes the stale flag and resets
     * paging. A hidden tab resets in its own onResume. The cast relies on initView adding only
     * OrderFragments.
     */
    public void refreshAll() {
        for (Fragment item : fragments) {
            OrderFragment fragment = (OrderFragment) item;
            fragment.setNeedRefresh(true);
            if (fragment.isVisible()) {
                fragment.onRefresh();
            }
        }
    }

    /**
     * A plain show/dismiss switch that keeps no count of its callers.
     */
    public void toggleDialog(boolean show){
        if(show)
            loadingDialog.show();
        else
            loadingDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the request code the order list adapter uses to open an order's detail; a
        // RESULT_OK return reloads every tab.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            refreshAll();
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private final MyOrderActivity activity;

        BackClickListener(MyOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * setCurrentItem fires onPageSelected when the page changes, which then sets the same tab
     * index on the strip again.
     */
    static final class TabClickListener implements mTabWidget.OnTabClickListener {
        private final MyOrderActivity activity;

        TabClickListener(MyOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTabClick(int index) {
            activity.viewPager.setCurrentItem(index);
        }
    }

    /**
     * Keeps the tab highlight on the page reached by swiping.
     */
    static final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final MyOrderActivity activity;

        PageChangeListener(MyOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            activity.tabWidget.setSelectIndex(position);
        }
    }
}

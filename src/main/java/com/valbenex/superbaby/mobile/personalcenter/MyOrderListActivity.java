/*
 * Hosts four order tabs in a ViewPager with a styled tab strip, for the signed-in member only.
 * initDatas checks the stored login and, when there is one, attaches MyPagerAdapter and styles the
 * strip. The adapter builds each tab's fragment on first request, passes it the member info and
 * keeps it in a field. The HTTP callbacks are empty because this screen sends no requests of its
 * own.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

public class MyOrderListActivity extends RootActivity {

    @ViewInject(R.id.rlTitle)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip pt_tabs;
    @ViewInject(R.id.vPager)
    private ViewPager vp_pager;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView titleTip;
    /**
     * Captured in setView. setTabsValue needs it for the dp and sp conversions, so it must be set
     * before initDatas runs.
     */
    private DisplayMetrics dm;

    /**
     * Each fragment field is filled at most once by getItem and reused after that.
     */
    private OrderListFragment mOrderList;
    private Fragment_Payment mFragment_Payment;
    private Fragment_Receiving mFragment_Receiving;
    private Fragment_Order_Comment mFragment_Order_Comment;

    private MemberInfo info;

    @Override
    public void setView() {
        setContentView(R.layout.my_order_list_activity);
        dm = getResources().getDisplayMetrics();
    }

    @Override
    public void initDatas() {
        titleTip.setText("我的订单");
        // Without a stored login the user goes to login, and the pager is never set up, so the
        // fragments never get a null info.
        info = RootApp.getMemberInfo(this);
        if (info == null) {
            IntentUtil.jump(this, LoginActivity.class);
            finish();
        } else {
            vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            pt_tabs.setViewPager(vp_pager, "2");
            setTabsValue();
        }
    }

    private void setTabsValue(){
        pt_tabs.setShouldExpand(true);
        // 0 is a fully transparent ARGB color.
        pt_tabs.setDividerColor(0);
        // 0 dp converts to 0 px on any screen.
        pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // applyDimension multiplies dp by the screen density and the cast drops the fraction, so 4
        // dp on a 2.0 density gives 8 px.
        pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // sp values are scaled by the scaled density, so 16 sp at 2.0 gives 32 px.
        pt_tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        pt_tabs.setIndicatorColor(Color.parseColor("#FF7270"));
        pt_tabs.setSelectedTextColor(Color.parseColor("#FF7270"));
        pt_tabs.setTextColorResource(R.color.deep_grey);
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {

    }

    @Override
    public void OnHttpNetWork(String msg) {


    }

    @Override
    public void OnHttpFailure(String msg) {


    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The tab count comes from this array, so each new title also needs a matching case in
         * getItem, or that page gets a null fragment.
         */
        private final String[] titles = {"全部", "待自提", "待确认", "待评论"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position above 3; getCount keeps the pager within 0–3.
            RootFragment fragment = null;
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only for a page that isn't already in the
                    // FragmentManager, and the null check makes a later call return the same
                    // instance.
                    if (mOrderList == null) {
                        mOrderList = new OrderListFragment(info);
                    }
                    fragment = mOrderList;
                    break;
                case 1:
                    if (mFragment_Payment == null) {
                        mFragment_Payment = new Fragment_Payment(info);
                    }
                    fragment = mFragment_Payment;
                    break;
                case 2:
                    if (mFragment_Receiving == null) {
                        mFragment_Receiving = new Fragment_Receiving(info);
                    }
                    fragment = mFragment_Receiving;
                    break;
                case 3:
                    if (mFragment_Order_Comment == null) {
                        mFragment_Order_Comment = new Fragment_Order_Comment(info);
                    }
                    fragment = mFragment_Order_Comment;
                    break;

            }

            return fragment;
        }
    }


    @OnClick({R.id.rlTitle,R.id.rl_quan_order,R.id.rl_service_order,R.id.rl_year_card_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTitle:
                finish();
                break;

        }

    }

}

/*
 * Hosts a three-page tabbed screen of the signed-in member's community content, and MyPagerAdapter
 * supplies each page as a fragment. setView inflates the layout, sends a visitor with no member
 * record to LoginActivity and caches the display metrics. initDatas then binds the pager to the
 * tab strip and styles the tabs with those metrics, so setView must run first. A tap on the title
 * bar closes the screen, and a tap on the search button opens a search screen.
 */
package com.valbenex.superbaby.mobile.community;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

public class MyCommutityActivity extends RootActivity {

    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip pt_tabs;
    @ViewInject(R.id.vPager)
    private ViewPager vp_pager;

    /**
     * Display metrics captured in setView; setTabsValue needs them to convert dp and sp sizes into
     * pixels.
     */
    private DisplayMetrics dm;
    private MyCommutityCollectFragment myCommutityCollectFragment;
    private MyCommutityReplyFragment myCommutityReplyFragment;
    private MyCommutityPostFragment myCommutityPostFragment;

    @ViewInject(R.id.pc_btn_login)
    private ImageView btnSearch;
    @ViewInject(R.id.setting_layout)
    private TextView tvSearch;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvTitle;
    @Override
    public void setView() {
        setContentView(R.layout.mysecond);

        MemberInfo memberInfo = RootApp.getMemberInfo(MyCommutityActivity.this);
        // With no stored member info, the login screen opens and this activity finishes.
        if (memberInfo==null){
            IntentUtil.jump(MyCommutityActivity.this, LoginActivity.class);
            finish();
        }
        dm = getResources().getDisplayMetrics();
    }

    @Override
    public void initDatas() {
        tvSearch.setBackgroundResource(R.drawable.search_icon);
        tvTitle.setText("我的社区");
        // The tab strip reaches its tab titles and tab count through the pager's adapter, which is
        // set here.
        vp_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        pt_tabs.setViewPager(vp_pager,"0");
        setTabsValue();
    }

    /**
     * All three HTTP callbacks are left empty, because this activity issues no request of its own.
     */
    @Override
    public void OnHttpTaskComplete(String result, int type) {

    }

    @Override
    public void OnHttpNetWork(String msg) {

    }

    @Override
    public void OnHttpFailure(String msg) {

    }

    private void setTabsValue() {
        pt_tabs.setShouldExpand(true);
        pt_tabs.setDividerColor(Color.TRANSPARENT);
        // Sizes are converted at runtime: on a screen with density 2.0, the 4dp indicator becomes
        // 8 pixels and the 1dp underline becomes 2 pixels; the cast drops any fraction.
        pt_tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        pt_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        pt_tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        pt_tabs.setIndicatorColor(Color.parseColor("#FF7270"));
        pt_tabs.setSelectedTextColor(Color.parseColor("#FF7270"));
        pt_tabs.setTabBackground(0);
    }

    /**
     * Page order follows titles: 0 is posts, 1 is collections and 2 is replies, matching the cases
     * in getItem.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = { "我的帖子", "我的收藏", "我的回复"};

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
            // Each fragment is created once and kept in a field of the activity, so later calls
            // for the same position return the same instance; a position outside 0 to 2 returns
            // null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (myCommutityPostFragment == null) {
                        myCommutityPostFragment = new MyCommutityPostFragment();
                    }
                    fragment = myCommutityPostFragment;
                    break;
                case 1:
                    if (myCommutityCollectFragment == null) {
                        myCommutityCollectFragment = new MyCommutityCollectFragment();
                    }
                    fragment = myCommutityCollectFragment;

                    break;
                case 2:
                    if (myCommutityReplyFragment == null) {
                        myCommutityReplyFragment = new MyCommutityReplyFragment();
                    }
                    fragment = myCommutityReplyFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }


    /**
     * xUtils event injection binds this handler to three view ids, and the switch tells them
     * apart.
     */
    @OnClick({R.id.rlTitle,R.id.setting_layout,R.id.btn_upToTop})
    public void onClick(View v){

        switch (v.getId()){

            case R.id.setting_layout:
                Intent intent = new Intent(this, SearchContntActivity.class);
                // The search screen receives otype "4", passed as it stands.
                intent.putExtra("otype","4");
                startActivity(intent);
                break;
            case R.id.rlTitle:
                this.finish();
                break;

            default:
                break;

        }

    }


}

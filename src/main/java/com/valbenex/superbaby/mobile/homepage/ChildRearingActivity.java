/*
 * Shows a list of ten locally built sample products, opens the detail screen when any row is
 * tapped, and highlights one of five filter tabs. initDatas marks the "all" tab red, fills a new
 * adapter with identical ChildRearingInfo records and wires the row click. onClick either closes
 * the screen from the title bar or recolours the tabs. No request is sent, so the HTTP callbacks
 * stay empty, and tapping a tab changes only the colours, never the list.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ChildRearingAdapter;
import com.valbenex.superbaby.mobile.entity.ChildRearingInfo;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class ChildRearingActivity extends RootActivity {
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvTitle;
    @ViewInject(R.id.tv_all)
    private CustomFontTextView tvAll;
    @ViewInject(R.id.tv_time_sale)
    private CustomFontTextView tvTimeSale;
    @ViewInject(R.id.tv_group_buy)
    private CustomFontTextView tvGroupBuy;
    @ViewInject(R.id.tv_rush_buy)
    private CustomFontTextView tvRushBuy;
    @ViewInject(R.id.tv_whole_sale)
    private CustomFontTextView tvWholeSale;
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;

    @Override
    public void setView() {
        setContentView(R.layout.child_rearing_layout);
    }

    @Override
    public void initDatas() {
        tvTitle.setText("育儿必买");
        // The "all" tab starts highlighted, matching the state the tv_all branch of onClick
        // produces.
        tvAll.setTextColor(getResources().getColor(R.color.red_text));
        List<ChildRearingInfo> list = new ArrayList<ChildRearingInfo>();

        // Ten separate records with the same values; each field already holds display text,
        // including its label or currency sign.
        for (int i = 0; i < 10; i++) {
            ChildRearingInfo info = new ChildRearingInfo();
            info.title = "雀巢成长奶粉雀巢成长奶粉雀巢成长奶粉雀巢成长奶粉雀巢成长奶粉100g";
            info.price = "￥123.00";
            info.realPrice = "必买价:￥134.00";
            info.time = "秒杀时间:9月29日";
            info.dTime = "10:00-11:00";
            info.count = "起买数量:6件";
            info.surplus = "剩余数量:8件";
            info.collectCount = "254";
            info.buyCount = "3666";
            list.add(info);
        }

        // The adapter lives only in this method, so the list is set once here and not replaced
        // afterwards.
        ChildRearingAdapter adapter = new ChildRearingAdapter(this, list);
        ptrListview.setAdapter(adapter);

        ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail screen, and no item data is passed with it.
                IntentUtil.jump(ChildRearingActivity.this, ChildBuyDetailActivity.class);
            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestCode) {
    }

    @Override
    public void OnHttpNetWork(String result) {
    }

    @Override
    public void OnHttpFailure(String url) {
    }

    @OnClick({R.id.rlTitle, R.id.tv_all, R.id.tv_time_sale, R.id.tv_group_buy, R.id.tv_rush_buy, R.id.tv_whole_sale })
    public void onClick(View view) {
        // Each tab branch paints its own tab red_text and the other four deep_grey, so exactly one
        // tab is highlighted after any tap, e.g. tv_group_buy leaves only tvGroupBuy red.
        switch (view.getId()) {
            case R.id.rlTitle:
                finish();
                break;
            // Adding a tab means listing its id in the annotation, giving it a branch like these,
            // and greying it in every other branch.
            case R.id.tv_all:
                tvAll.setTextColor(getResources().getColor(R.color.red_text));
                tvTimeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                tvGroupBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                tvRushBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                tvWholeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                break;
            case R.id.tv_time_sale:
                tvTimeSale.setTextColor(getResources().getColor(R.color.red_text));
                tvAll.setTextColor(getResources().getColor(R.color.deep_grey));
                tvGroupBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                tvRushBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                tvWholeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                break;
            case R.id.tv_group_buy:
                tvGroupBuy.setTextColor(getResources().getColor(R.color.red_text));
                tvAll.setTextColor(getResources().getColor(R.color.deep_grey));
                tvTimeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                tvRushBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                tvWholeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                break;
            case R.id.tv_rush_buy:
                tvRushBuy.setTextColor(getResources().getColor(R.color.red_text));
                tvAll.setTextColor(getResources().getColor(R.color.deep_grey));
                tvTimeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                tvGroupBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                tvWholeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                break;
            case R.id.tv_whole_sale:
                tvWholeSale.setTextColor(getResources().getColor(R.color.red_text));
                tvAll.setTextColor(getResources().getColor(R.color.deep_grey));
                tvTimeSale.setTextColor(getResources().getColor(R.color.deep_grey));
                tvGroupBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                tvRushBuy.setTextColor(getResources().getColor(R.color.deep_grey));
                break;
        }
    }
}

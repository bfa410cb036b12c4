package com.valbenex.superbaby.mobile.homepage;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel1;
import com.valbenex.superbaby.mobile.momaSchool.Activity_School;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class HuiFaXianFragment extends RootFragment {

    @ViewInject(R.id.bt_return)
    private Button leftArrow;

    /**
     * ViewFlow相关
     */
    @ViewInject(R.id.viewflow)
    private ViewFlow mViewFlow;
    @ViewInject(R.id.viewflowindic)
    private CircleFlowIndicator mFlowIndicator;
    @ViewInject(R.id.framelayout)
    private FrameLayout fl_framelayout;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvTitle;
    // 广告的返回实体类
    private AdvertiseLevel1 Advertise_result;
    private boolean hadIntercept;

    private ArrayList<String> imageUrlList = new ArrayList<String>();

    @Override
    public void setView() {
        setContentView(R.layout.huifaxian_layout);
    }

    @Override
    public void initDatas() {
        doRequest(NetGetAddress.getTokenIdParams(1, "11", 45),Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?",null,0,false);
        leftArrow.setVisibility(View.GONE);
        tvTitle.setText("惠发现");
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestSign) {
        switch (requestSign){
            // 中级广告联盟
            case 0:
                Advertise_result = JsonUtils.parseObjectJSON(result, AdvertiseLevel1.class);
                if (Advertise_result.code == 200) {
                    if (Advertise_result.data.datas.size() > 0) {
                        for (int i = 0; i < Advertise_result.data.datas.size(); i++) {
                            imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
                        }

                        initBanner(imageUrlList);
                    } else {
                        fl_framelayout.setVisibility(View.GONE);
                    }

                }
                break;
        }

    }

    @OnClick({2131100063, 2131100061, 2131100065, 2131100059, 2131100057})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_area_activity:// 同城活动
                IntentUtil.jump(getActivity(), AreaActivities.class);
                break;
            case R.id.rl_mainschool:// 妈妈学院
                IntentUtil.jump(getActivity(), Activity_School.class);
                break;
        }
    }

    @Override
    public void OnHttpFailure(String msg) {
    }

    @Override
    public void OnHttpNetWork(String result) {
    }

    /**
     * 用中级广告联盟数据初始化viewpagerBanner
     *
     * @param imageUrlList 广告图片地址
     */
    private void initBanner(ArrayList<String> imageUrlList) {

        mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), imageUrlList, Advertise_result.data.datas, null)
                .setInfiniteLoop(true));
        mViewFlow.setSideBuffer(imageUrlList.size()); // 实际图片张数
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlow.setTimeSpan(4500);
        mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
    }

}

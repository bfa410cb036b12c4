package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.goods.Activity_merchants;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.IntentUtil;

/**
 * 个人信息
 *
 */
public class Activity_User_info extends RootActivity{

    @Override
    public void setView() {
        setContentView(R.layout.person_center);
    }

    @Override
    public void initDatas() {


    }

    @Override
    public void OnHttpTaskComplete(String result, int requestCode) {



    }

    @Override
    public void OnHttpNetWork(String result) {

    }

    @Override
    public void OnHttpFailure(String msg) {

    }



    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick({2131099967, 2131099786, 2131099769, 2131100242, 2131100231, 2131100235, 2131100236, 2131100238,
            2131100239, 2131100237, 2131100234})
    public void onClick(View v) {
        // Clicks are bound by the id list in the annotation, so a new case here fires only if its
        // id is also added to that list. Ids without a case reach default and do nothing.
        switch (v.getId()) {

            case R.id.setting_layout:							//设置
                IntentUtil.jump(Activity_User_info.this, SettingActivity.class);

                break;


            case R.id.pc_btn_login:								//未登录按钮
                IntentUtil.jump(Activity_User_info.this, LoginActivity.class);
                break;


            case R.id.ll_info:									//登录后信息框

                // The logged-in info box closes this screen instead of opening another.
                Activity_User_info.this.finish();
                break;



            case R.id.btMyOrder:								//我的订单

                IntentUtil.jump(Activity_User_info.this, MyOrderListActivity.class);
                break;


            case R.id.pc_iv_commodity:							//我的商品

                // The merchants screen gets "type" as the String "1", not an int, so the receiving
                // side must read it as a string extra.
                Intent intent = new Intent(this, Activity_merchants.class);
                intent.putExtra("type","1");
                startActivity(intent);

                break;


            case R.id.pc_iv_myStore:							//我的店铺

                IntentUtil.jump(Activity_User_info.this, MyStoreActivity.class);
                break;


            case R.id.pc_iv_myserve:							//我的服务

                IntentUtil.jump(Activity_User_info.this, MyServeActivity.class);
                break;


            case R.id.pc_btn_myforum:							//我的论坛

                IntentUtil.jump(Activity_User_info.this, MyForumActivity.class);
                break;


            case R.id.pc_btn_myKnowledge:						//我的知识

                IntentUtil.jump(Activity_User_info.this, MyKnowledgeActivity.class);
                break;


            case R.id.myAddressButton:							//我的地址

                IntentUtil.jump(Activity_User_info.this, AddressListActivity.class);
                break;


            default:
                break;
        }
    }

}

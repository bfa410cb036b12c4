package com.alritro.mmhelper.findshop;

import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.PcdPickerView;
import com.alritro.mmhelper.http.ShopByNet;
import com.alritro.mmhelper.http.response.eneity.Area;
import com.alritro.mmhelper.http.response.eneity.Shop;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity implements View.OnClickListener {
    private BaseAdapter adapter;
    Dialog loadingDialog;

    private TextView provinceText, cityText, districtText;
    private PcdPickerView pickerView;
    private ListView shopListView;
    private Area province, city, district;
    private String longitude, latitude;
    List<Shop> shops = new ArrayList<>();

    @Override
    protected void initData() {
        longitude = BaseApplication.long_lat_itude.get(0);
        latitude = BaseApplication.long_lat_itude.get(1);
    }

    @Override
    protected int bindView() {
        return 2130903102;
    }

    @Override
    protected void initView() {
        provinceText = (TextView) findViewById(2131559053);
        cityText = (TextView) findViewById(2131559054);
        districtText = (TextView) findViewById(2131558552);
        shopListView = (ListView) findViewById(2131558792);

        loadingDialog = new LoadingDialog(this, "");
        pickerView = new PcdPickerView(this);
        pickerView.setOnOnceDoneListener(new PickerDoneListener(this));
        pickerView.setOnoptionsSelectListener(new PickerOptionsListener(this));

        EmptyListUtil emptyListUtil = new EmptyListUtil(getWindow(), 2131559502);
        emptyListUtil.bindEmptyView(shopListView);
        emptyListUtil.setImage(2131559503, 2130837710);
        emptyListUtil.setText(2131559504, 2131099889);
        emptyListUtil.setText(2131559505, 2131099890);
    }

    @Override
    protected void initEvent() {
        findViewById(2131558791).setOnClickListener(new BackClickListener(this));
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        districtText.setOnClickListener(this);
        shopListView.setOnItemClickListener(new ShopItemClickListener(this));
    }

    @Override
    protected void doBusiness() {
        pickerView.requestProvinceList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131559053:
            case 2131559054:
            case 2131558552:
                pickerView.show();
                break;
        }
    }

    final void loadShops() {
        loadingDialog.show();
        ShopByNet.findShop(longitude, latitude, province.areaCode,
                city.areaCode, district.areaCode, new ShopCallback(this));
    }

    final void showShops() {
        if (adapter == null) {
            adapter = new ShopAdapter(this, shops);
            shopListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    final void showSelectedArea() {
        province = pickerView.getProvince();
        city = pickerView.getCity();
        district = pickerView.getDistrict();

        provinceText.setText(province.areaName);
        cityText.setText(city.areaName);
        districtText.setText(district.areaName);
    }
}

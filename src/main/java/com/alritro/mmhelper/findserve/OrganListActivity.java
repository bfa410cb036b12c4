package com.alritro.mmhelper.findserve;

import android.app.Dialog;
import android.widget.ListView;

import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.adapter.MenuListAdapter;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.PcdPickerView;
import com.alritro.mmhelper.http.ShopByNet;
import com.alritro.mmhelper.http.response.eneity.Area;
import com.alritro.mmhelper.http.response.eneity.Category;
import com.alritro.mmhelper.http.response.eneity.Shop;

import java.util.ArrayList;
import java.util.List;

public class OrganListActivity extends BaseActivity {

    private ListView categoryListView;
    MenuListAdapter categoryAdapter;
    private ListView shopListView;
    private ShopAdapter shopAdapter;
    Dialog loadingDialog;
    PcdPickerView pickerView;

    Area province, city, district;
    private String longitude, latitude;
    List<Category> categories = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();

    @Override
    protected void initData() {
        longitude = BaseApplication.long_lat_itude.get(0);
        latitude = BaseApplication.long_lat_itude.get(1);
    }

    @Override
    protected int bindView() {
        return 2130903095;
    }

    @Override
    protected void initView() {
        shopListView = (ListView) findViewById(2131558770);
        categoryListView = (ListView) findViewById(2131558769);
        loadingDialog = new LoadingDialog(this, "");
        pickerView = new PcdPickerView(this);
        pickerView.setOnOnceDoneListener(new PickerDoneListener(this));

        EmptyListUtil emptyListUtil = new EmptyListUtil(getWindow(), 2131559502);
        emptyListUtil.bindEmptyView(shopListView);
        emptyListUtil.setImage(2131559503, 2130837709);
        emptyListUtil.setText(2131559504, 2131099889);
        emptyListUtil.setText(2131559505, 2131099890);
    }

    @Override
    protected void initEvent() {
        findViewById(2131558768).setOnClickListener(new CategoryClickListener(this));
        categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
        shopListView.setOnItemClickListener(new ShopItemClickListener(this));
    }

    @Override
    protected void doBusiness() {
        pickerView.requestProvinceList();
    }

    final void showCategories() {
        categoryAdapter = new MenuListAdapter(this, categories);
        categoryAdapter.setCurSelectIndex(0);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.performItemClick(null, 0, 0);
    }

    final void refreshShopList() {
        if (shopAdapter == null) {
            shopAdapter = new ShopAdapter(this, shops);
            shopListView.setAdapter(shopAdapter);
        } else {
            shopAdapter.notifyDataSetChanged();
        }
    }

    final void loadServices(int position) {
        loadingDialog.show();
        ShopByNet.findService(longitude, latitude, province.areaCode,
                city.areaCode, district.areaCode, categories.get(position).code,
                new ServiceCallback(this));
    }

    final void loadCategories() {
        loadingDialog.show();
        ShopByNet.findCategory(new CategoryCallback(this));
    }
}

/*
 * Lists shops near the user for a chosen province, city and district. The picker first requests
 * provinces. When it reports success, or whenever the user confirms new options, showSelectedArea
 * copies the three areas into fields and header texts, and loadShops requests shops for them.
 * ShopCallback refills the shops list in place, and showShops hands that list to a single
 * ShopAdapter. Tapping any of the three header texts reopens the picker. ShopAdapter and
 * ShopItemClickListener are public because the organisation list reuses them.
 */
package com.alritro.mmhelper.findshop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.PcdPickerView;
import com.alritro.mmhelper.http.ShopByNet;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.FindShopResp;
import com.alritro.mmhelper.http.response.eneity.Area;
import com.alritro.mmhelper.http.response.eneity.Shop;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until the first shop answer arrives; showShops creates it once.
     */
    private BaseAdapter adapter;
    Dialog loadingDialog;

    private TextView provinceText, cityText, districtText;
    private PcdPickerView pickerView;
    private ListView shopListView;
    /**
     * Set by showSelectedArea. loadShops dereferences all three, so both picker listeners call
     * showSelectedArea first.
     */
    private Area province, city, district;
    private String longitude, latitude;
    List<Shop> shops = new ArrayList<>();

    @Override
    protected void initData() {
        // Read once at init, with index 0 taken as longitude and index 1 as latitude.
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
        // Unlike the organisation list, this screen also listens for later option picks, so every
        // confirmed change reloads the shops.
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
        // All three header texts open the same picker. Clicks on any other view fall through and
        // do nothing.
        switch (v.getId()) {
            case 2131559053:
            case 2131559054:
            case 2131558552:
                pickerView.show();
                break;
        }
    }

    /**
     * Sends the stored coordinates and the three area codes. The dialog is closed by ShopCallback
     * on both success and failure.
     */
    final void loadShops() {
        loadingDialog.show();
        ShopByNet.findShop(longitude, latitude, province.areaCode,
                city.areaCode, district.areaCode, new ShopCallback(this));
    }

    /**
     * A new adapter is created only once. Later answers refill the same shops list, so notifying
     * the existing adapter is enough.
     */
    final void showShops() {
        if (adapter == null) {
            adapter = new ShopAdapter(this, shops);
            shopListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the picker's current selection, not a value passed in, so the fields and texts always
     * match what the picker shows.
     */
    final void showSelectedArea() {
        province = pickerView.getProvince();
        city = pickerView.getCity();
        district = pickerView.getDistrict();

        provinceText.setText(province.areaName);
        cityText.setText(city.areaName);
        districtText.setText(district.areaName);
    }

    static final class PickerDoneListener implements PcdPickerView.OnOnceDoneListener {
        private final ShopListActivity activity;

        PickerDoneListener(ShopListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(boolean result) {
            if (result) {
                activity.showSelectedArea();
                activity.loadShops();
            }
        }
    }

    static final class PickerOptionsListener implements OptionsPickerView.OnOptionsSelectListener {
        private final ShopListActivity activity;

        PickerOptionsListener(ShopListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            // The selected indices are ignored; the areas are read from the picker itself.
            activity.showSelectedArea();
            activity.loadShops();
        }
    }

    static final class ShopCallback implements RequestListener {
        private final ShopListActivity activity;

        ShopCallback(ShopListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            activity.loadingDialog.dismiss();
            FindShopResp resp = new Gson().fromJson(object.toString(), FindShopResp.class);
            // Cleared before the success check, so a failed answer empties the list and the empty
            // view shows.
            activity.shops.clear();
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
            } else if (resp.data != null && resp.data.datas != null) {
                activity.shops.addAll(resp.data.datas);
            }
            activity.showShops();
        }

        @Override
        public void onFail(String error) {
            activity.loadingDialog.dismiss();
            activity.showToastShort(R.string.network_error);
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private final ShopListActivity activity;

        BackClickListener(ShopListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Opens the shop's page; also used by the service organisation list. */
    public static final class ShopItemClickListener implements AdapterView.OnItemClickListener {
        private final Context context;

        public ShopItemClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition returns ShopAdapter.getItem, hence the cast to Shop. It works for
            // any list backed by ShopAdapter.
            Shop shop = (Shop) parent.getItemAtPosition(position);
            // Opens a page whose address is Constant.SHOP_URL followed by the shop id, titled with
            // the shop name.
            WebViewActivity.startBrowser(context, shop.name, Constant.SHOP_URL + shop.shopId);
        }
    }

    /** Rows of name, address and distance; also used by the service organisation list. */
    public static final class ShopAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Holds the caller's list object, not a copy. Callers must change that list in place and
         * then call notifyDataSetChanged.
         */
        private final List<Shop> shops;

        public ShopAdapter(Context context, List<Shop> shops) {
            this.context = context;
            this.shops = shops;
        }

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a TextView; otherwise a new one is built.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            text.setPadding(30, 20, 30, 20);
            Shop shop = shops.get(position);
            // distance is in metres
            String distance = shop.distance >= 1000 ? String.format("%.1fkm", shop.distance / 1000)
                    : (int) shop.distance + "m";
            // Each row reads: name, a line break, then the address (blank when null) and the
            // distance. For example, 1530 metres shows as 1.5km, and 999.9 shows as 999m because
            // the cast truncates.
            text.setText(shop.name + "\n" + (shop.addr == null ? "" : shop.addr) + "    " + distance);
            return text;
        }
    }
}

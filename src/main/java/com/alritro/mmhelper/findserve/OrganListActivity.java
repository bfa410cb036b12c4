/*
 * Shows service organisations near the user, filtered by a province, city and district chosen in a
 * picker and by a category chosen from a side list. Startup runs as a chain. The picker requests
 * provinces. Its once-done callback stores the three areas and loads categories. showCategories
 * then selects the first category with a simulated click, and that click loads services for it.
 * Because of this order, the area fields are set before any service request is made. Network
 * callbacks clear and refill the shared categories and shops lists in place, then refresh the
 * adapters.
 */
package com.alritro.mmhelper.findserve;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.adapter.MenuListAdapter;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.PcdPickerView;
import com.alritro.mmhelper.findshop.ShopListActivity.ShopAdapter;
import com.alritro.mmhelper.findshop.ShopListActivity.ShopItemClickListener;
import com.alritro.mmhelper.http.ShopByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.CategoryResp;
import com.alritro.mmhelper.http.response.FindShopResp;
import com.alritro.mmhelper.http.response.eneity.Area;
import com.alritro.mmhelper.http.response.eneity.Category;
import com.alritro.mmhelper.http.response.eneity.Shop;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OrganListActivity extends BaseActivity {

    private ListView categoryListView;
    MenuListAdapter categoryAdapter;
    private ListView shopListView;
    private ShopAdapter shopAdapter;
    Dialog loadingDialog;
    PcdPickerView pickerView;

    /**
     * Set only by PickerDoneListener. loadServices dereferences all three, so no service request
     * may run before the picker reports success.
     */
    Area province, city, district;
    private String longitude, latitude;
    List<Category> categories = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();

    @Override
    protected void initData() {
        // Read once at init, with index 0 taken as longitude and index 1 as latitude. Later
        // changes to the shared list are not seen by this screen.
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
        // Only the once-done callback is registered here, so area changes made later in the picker
        // do not reload this screen.
        pickerView.setOnOnceDoneListener(new PickerDoneListener(this));

        // Binds an empty view to the shop list, so a cleared shops list shows that view instead of
        // a blank list.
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

    /**
     * Each call builds a new adapter with the first row highlighted. performItemClick with a null
     * view still reaches CategoryItemClickListener, so showing categories also loads services for
     * category 0. This needs a non-empty list, which CategoryCallback checks before calling.
     */
    final void showCategories() {
        categoryAdapter = new MenuListAdapter(this, categories);
        categoryAdapter.setCurSelectIndex(0);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.performItemClick(null, 0, 0);
    }

    /**
     * The first call creates the adapter over the shops list itself. Later calls only notify it,
     * which works because ServiceCallback refills that same list object rather than replacing it.
     */
    final void refreshShopList() {
        if (shopAdapter == null) {
            shopAdapter = new ShopAdapter(this, shops);
            shopListView.setAdapter(shopAdapter);
        } else {
            shopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position indexes categories. That category's code is sent as the service type, together with
     * the stored coordinates and area codes.
     */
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

    static final class PickerDoneListener implements PcdPickerView.OnOnceDoneListener {
        private final OrganListActivity activity;

        PickerDoneListener(OrganListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(boolean result) {
            // A false result leaves the areas and both lists as they were and loads nothing.
            if (result) {
                activity.province = activity.pickerView.getProvince();
                activity.city = activity.pickerView.getCity();
                activity.district = activity.pickerView.getDistrict();
                activity.loadCategories();
            }
        }
    }

    static final class CategoryCallback implements RequestListener {
        private final OrganListActivity activity;

        CategoryCallback(OrganListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // Dismissed first, so the loading dialog closes on every outcome of the request.
            activity.loadingDialog.dismiss();
            CategoryResp resp = new Gson().fromJson(object.toString(), CategoryResp.class);
            // A failed answer only shows the server message. A successful answer with no
            // categories keeps the old list and triggers no service load.
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
            } else if (resp.data != null && resp.data.datas != null && !resp.data.datas.isEmpty()) {
                activity.categories.clear();
                activity.categories.addAll(resp.data.datas);
                activity.showCategories();
            }
        }

        @Override
        public void onFail(String error) {
            activity.loadingDialog.dismiss();
            activity.showToastShort(R.string.network_error);
        }
    }

    static final class ServiceCallback implements RequestListener {
        private final OrganListActivity activity;

        ServiceCallback(OrganListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            activity.loadingDialog.dismiss();
            FindShopResp resp = new Gson().fromJson(object.toString(), FindShopResp.class);
            // Cleared before the success check, so a failed answer also empties the list and the
            // bound empty view appears.
            activity.shops.clear();
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
            } else if (resp.data != null && resp.data.datas != null) {
                activity.shops.addAll(resp.data.datas);
            }
            activity.refreshShopList();
        }

        @Override
        public void onFail(String error) {
            activity.loadingDialog.dismiss();
            activity.showToastShort(R.string.network_error);
        }
    }

    static final class CategoryClickListener implements View.OnClickListener {
        private final OrganListActivity activity;

        CategoryClickListener(OrganListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Clicking the view bound in initEvent closes the screen.
            activity.finish();
        }
    }

    static final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        private final OrganListActivity activity;

        CategoryItemClickListener(OrganListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The highlight moves to the tapped row before the request. Every tap, including a
            // repeat tap on the same row, sends a new service request.
            activity.categoryAdapter.setCurSelectIndex(position);
            activity.categoryAdapter.notifyDataSetChanged();
            activity.loadServices(position);
        }
    }
}

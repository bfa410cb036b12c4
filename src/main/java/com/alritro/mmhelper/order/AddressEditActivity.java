/*
 * Edits an existing address, passed in as a serialized Address under ADDRESS_INFO. initView fills
 * the form from it. A region pick through EditRegionClickListener replaces the three Area fields
 * and the region text. save repeats the add form's checks, then calls MallByNet.updateAddress in
 * one of two ways: with codes and names when a region was picked here, or with names only, split
 * from the shown text, when not. AddressSaveCallback handles both answers and finishes with
 * RESULT_OK on success.
 */
package com.alritro.mmhelper.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.widget.PcdPickerView;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.order.AddressAddActivity.AddressSaveCallback;
import com.alritro.mmhelper.http.response.eneity.Address;
import com.alritro.mmhelper.http.response.eneity.Area;
import com.bigkoo.pickerview.OptionsPickerView;
import com.valbenex.superbaby.mobile.R;

public class AddressEditActivity extends BaseActivity {

    /**
     * Intent extra key for the Address to edit; MyAddressActivity sets it when a row is edited.
     */
    public static final String ADDRESS_INFO = "addressInfo";

    private Address address;

    private CheckBox defaultCheckBox;
    private EditText nameEdit;
    private EditText phoneEdit;
    private RelativeLayout regionLayout;
    TextView regionText;
    private EditText detailEdit;

    PcdPickerView regionPicker;

    Area province;
    Area city;
    Area county;

    @Override
    protected void initData() {
        super.initData();
        // Read here, while initView dereferences it, so the extra must be present and initData
        // must have run before initView.
        address = (Address) getIntent().getSerializableExtra(ADDRESS_INFO);
    }

    @Override
    protected int bindView() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initView() {
        nameEdit = ((EditText) findViewById(R.id.et_edit_name));
        nameEdit.setText(address.username);

        phoneEdit = ((EditText) findViewById(R.id.et_edit_phone));
        phoneEdit.setText(address.mobileno);

        defaultCheckBox = ((CheckBox) findViewById(R.id.cb_set_default));
        defaultCheckBox.setChecked(address.isDefAddress());

        regionLayout = (RelativeLayout) findViewById(R.id.layout_edit_region);
        regionText = ((TextView) findViewById(R.id.tv_edit_region));
        // Shown as "province city county" with single spaces between; save splits this same form
        // when no new region is picked.
        regionText.setText(address.province + " " + address.city + " " + address.county);

        detailEdit = ((EditText) findViewById(R.id.et_edit_address_detail));
        detailEdit.setText(address.addressDetail);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_edit_address_back).setOnClickListener(new EditBackClickListener(this));
        findViewById(R.id.btn_save).setOnClickListener(new EditSubmitClickListener(this));
        regionLayout.setOnClickListener(new EditRegionClickListener(this));
    }

    public void save() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String detail = detailEdit.getText().toString();
        boolean isDefault = defaultCheckBox.isChecked();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(detail)
                || TextUtils.isEmpty(regionText.getText().toString())) {
            Toast.makeText(this, getString(R.string.tip_ensure_all_options), Toast.LENGTH_SHORT).show();
            return;
        } else if (!phone.matches("1[1-9][0-9]{9}")) {
            Toast.makeText(this, getString(R.string.tip_invalid_phone), Toast.LENGTH_SHORT).show();
            return;
        }

        // A pick sets all three Area fields at once; until then they are null and the region goes
        // by name only.
        if (province != null && city != null && county != null) {
            MallByNet.updateAddress(address.addressId, name, phone,
                    province.areaCode, province.areaName,
                    city.areaCode, city.areaName,
                    county.areaCode, county.areaName,
                    detail, isDefault, null, null,
                    new UpdateWithAreaCallback(this));
        } else {
            // no new region picked: reuse the names shown as "province city county"
            String provinceName = regionText.getText().toString().split(" ")[0];
            // The -1 limit keeps trailing empty strings, so index 2 exists even when the county is
            // empty: "A B C" gives A, B and C, while "A B " gives A, B and an empty string.
            String cityName = regionText.getText().toString().split(" ", -1)[1];
            String countyName = regionText.getText().toString().split(" ", -1)[2];
            // Area codes go as null on this path because only the names are known.
            MallByNet.updateAddress(address.addressId, name, phone, null, provinceName, null,
                    cityName, null, countyName, detail, isDefault, null, null,
                    new UpdateByTextCallback(this));
        }
    }

    static final class EditBackClickListener implements View.OnClickListener {
        private final AddressEditActivity activity;

        EditBackClickListener(AddressEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class EditSubmitClickListener implements View.OnClickListener {
        private final AddressEditActivity activity;

        EditSubmitClickListener(AddressEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // save runs only when isFastClick returns false.
            if (!activity.isFastClick()) {
                activity.save();
            }
        }
    }

    /** Opens the region picker; a pick replaces the region shown. */
    static final class EditRegionClickListener implements View.OnClickListener, OptionsPickerView.OnOptionsSelectListener {
        private final AddressEditActivity activity;

        EditRegionClickListener(AddressEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Built on the first tap and reused; this same listener also receives the picks.
            if (activity.regionPicker == null) {
                activity.regionPicker = new PcdPickerView(activity);
                activity.regionPicker.setOnoptionsSelectListener(this);
            }
            activity.regionPicker.show();
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            // These are the three fields that save checks to choose its update path.
            activity.province = activity.regionPicker.getProvince();
            activity.city = activity.regionPicker.getCity();
            activity.county = activity.regionPicker.getDistrict();
            activity.regionText.setText(activity.regionPicker.getArea());
        }
    }

    /**
     * Adds nothing to AddressSaveCallback; the two subclasses only tell the two update paths apart
     * by type.
     */
    static final class UpdateWithAreaCallback extends AddressSaveCallback {
        UpdateWithAreaCallback(AddressEditActivity activity) {
            super(activity);
        }
    }

    static final class UpdateByTextCallback extends AddressSaveCallback {
        UpdateByTextCallback(AddressEditActivity activity) {
            super(activity);
        }
    }
}

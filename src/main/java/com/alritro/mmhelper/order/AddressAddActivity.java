package com.alritro.mmhelper.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.widget.PcdPickerView;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.response.eneity.Area;
import com.valbenex.superbaby.mobile.R;

/**
 * Form for creating a new delivery address. The region comes from a province/city/county picker.
 */
public class AddressAddActivity extends BaseActivity {

    private CheckBox defaultCheckBox;
    private EditText nameEdit;
    private EditText phoneEdit;
    private View regionLayout;
    TextView regionText;
    private EditText detailEdit;

    PcdPickerView regionPicker;

    /**
     * These stay null until a region is picked. submit dereferences all three, relying on a
     * non-empty regionText to mean a pick happened.
     */
    Area province;
    Area city;
    Area county;

    @Override
    protected int bindView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        defaultCheckBox = ((CheckBox) findViewById(R.id.cb_set_default));
        nameEdit = ((EditText) findViewById(R.id.et_name));
        phoneEdit = ((EditText) findViewById(R.id.et_phone));
        regionLayout = findViewById(R.id.layout_region);
        regionText = ((TextView) findViewById(R.id.tv_region));
        detailEdit = ((EditText) findViewById(R.id.et_address_detail));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
        findViewById(R.id.btn_save).setOnClickListener(new SubmitClickListener(this));
        regionLayout.setOnClickListener(new RegionClickListener(this));
    }

    final void submit() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String detailRegion = detailEdit.getText().toString();
        boolean isSetDefault = defaultCheckBox.isChecked();

        // All four fields are required. TextUtils.isEmpty checks only length, so whitespace-only
        // input passes.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(detailRegion) ||
                TextUtils.isEmpty(regionText.getText().toString())) {
            Toast.makeText(this, getString(R.string.tip_ensure_all_options), Toast.LENGTH_SHORT).show();
            return;
        } else if (!phone.matches("1[1-9][0-9]{9}")) {
            Toast.makeText(this, getString(R.string.tip_invalid_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        MallByNet.newAddress(name, phone, province.areaCode, province.areaName, city.areaCode,
                city.areaName, county.areaCode, county.areaName, detailRegion, isSetDefault, null, null,
                new AddressSaveCallback(this));

    }

    /**
     * Created on first use and reused on later opens.
     */
    final void showRegionPicker() {
        if (regionPicker == null) {
            regionPicker = new PcdPickerView(this);
            regionPicker.setOnoptionsSelectListener(new RegionSelectListener(this));
        }
        regionPicker.show();
    }
}

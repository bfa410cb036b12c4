/*
 * A form for a new delivery address: receiver name, phone, region and street detail, plus a
 * default flag. The region comes from a PcdPickerView built on the first tap. A pick stores the
 * province, city and county Area objects and shows their text. Save runs submit, which checks that
 * every field is filled and the phone has the expected form, then sends codes and names through
 * MallByNet.newAddress. On success AddressSaveCallback finishes with RESULT_OK so the caller can
 * reload.
 */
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
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.Area;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.valbenex.superbaby.mobile.R;

import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity {

    private CheckBox defaultCheckBox;
    private EditText nameEdit;
    private EditText phoneEdit;
    private View regionLayout;
    /**
     * In this class only RegionSelectListener writes this text, and it sets the three Area fields
     * at the same moment; submit relies on that when it checks the text rather than the fields.
     */
    TextView regionText;
    private EditText detailEdit;

    PcdPickerView regionPicker;

    /**
     * Null until the first pick from the picker.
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

        // An empty name, phone, detail or region stops the save with one shared message;
        // whitespace alone counts as filled.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(detailRegion) ||
                TextUtils.isEmpty(regionText.getText().toString())) {
            Toast.makeText(this, getString(R.string.tip_ensure_all_options), Toast.LENGTH_SHORT).show();
            return;
        } else if (!phone.matches("1[1-9][0-9]{9}")) {
            Toast.makeText(this, getString(R.string.tip_invalid_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        // Codes and names for all three levels go to the server; the checkbox decides whether this
        // address becomes the default.
        MallByNet.newAddress(name, phone, province.areaCode, province.areaName, city.areaCode,
                city.areaName, county.areaCode, county.areaName, detailRegion, isSetDefault, null, null,
                new AddressSaveCallback(this));

    }

    final void showRegionPicker() {
        // Built once and kept, so later taps reopen the same picker.
        if (regionPicker == null) {
            regionPicker = new PcdPickerView(this);
            regionPicker.setOnoptionsSelectListener(new RegionSelectListener(this));
        }
        regionPicker.show();
    }

    static final class CancelClickListener implements View.OnClickListener {
        private final AddressAddActivity activity;

        CancelClickListener(AddressAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class SubmitClickListener implements View.OnClickListener {
        private final AddressAddActivity activity;

        SubmitClickListener(AddressAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // submit runs only when isFastClick returns false, so a tap it flags sends no request.
            if (!activity.isFastClick()) {
                activity.submit();
            }
        }
    }

    static final class RegionClickListener implements View.OnClickListener {
        private final AddressAddActivity activity;

        RegionClickListener(AddressAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showRegionPicker();
        }
    }

    static final class RegionSelectListener implements OptionsPickerView.OnOptionsSelectListener {
        private final AddressAddActivity activity;

        RegionSelectListener(AddressAddActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            activity.province = activity.regionPicker.getProvince();
            activity.city = activity.regionPicker.getCity();
            activity.county = activity.regionPicker.getDistrict();
            // getArea supplies the text shown here, and it is the text that submit checks.
            activity.regionText.setText(activity.regionPicker.getArea());
        }
    }

    /** Saved: back to the list, which reloads on RESULT_OK. */
    static class AddressSaveCallback implements RequestListener {
        private final BaseActivity activity;

        AddressSaveCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // The JSON answer is read again as a BaseResp to get its success flag and message.
            BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
            if (resp.isSuccess()) {
                // RESULT_OK is set before finish so it reaches the caller's onActivityResult;
                // MyAddressActivity reloads on request 998 when it sees it.
                activity.setResult(RESULT_OK);
                activity.finish();
            } else {
                activity.showToastShort(resp.message);
            }
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(R.string.network_error);
        }
    }
}

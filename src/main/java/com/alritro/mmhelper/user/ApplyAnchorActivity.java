/*
 * Collects an application to become an anchor and sends it through LiveByNet.applyAnchor. Sex, age
 * and area are chosen from a popup and two pickers, each built on the first tap and kept in a
 * field for reuse; the typed fields are read only when submit is tapped. submitApplication copies
 * every field into the activity's String fields and validateInput checks them in order. Only a
 * valid form shows the loading dialog and sends the request, and ApplyAnchorCallback dismisses
 * that dialog on both outcomes.
 */
package com.alritro.mmhelper.user;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.PcdPickerView;
import com.alritro.mmhelper.common.widget.SelectPopup;
import com.alritro.mmhelper.http.LiveByNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.view.Gravity;
import android.view.View;
import com.alritro.mmhelper.http.base.RequestListener;
import org.json.JSONObject;

public class ApplyAnchorActivity extends BaseActivity {
    private ImageView backButton;
    private EditText inviteCodeInput;
    private EditText nameInput;
    TextView sexText;
    TextView ageText;
    private EditText phoneInput;
    TextView areaText;
    private EditText addressInput;
    private TextView submitButton;

    private LinearLayout areaLayout;
    private LinearLayout ageLayout;
    private LinearLayout sexLayout;

    PcdPickerView areaPicker;
    OptionsPickerView optionsPicker;
    ArrayList<String> ageOptions;

    InformationDialog infoDialog;
    /**
     * Set to this activity in initData. The pickers, the popup and the dialogs use it as their
     * context.
     */
    Context context = null;
    LoadingDialog loadingDialog = null;
    SelectPopup selectPopup = null;
    private String inviteCode = null;
    private String name = null;
    /**
     * Set only by the sex popup, to "0" or "1". It stays null until the user picks, and
     * validateInput reports that.
     */
    String sex = null;
    private String age = null;
    private String phone = null;
    private String area = null;
    private String address = null;

    @Override
    protected int bindView() {
        return R.layout.aty_apply_anchor;
    }

    @Override
    protected void initData() {
        super.initData();
        context = ApplyAnchorActivity.this;
        // Built once here and reused. It is shown in submitApplication and dismissed in both
        // callback methods.
        loadingDialog = new LoadingDialog(context, "");
        ageOptions = new ArrayList<>();
        // Ages 6 to 99 inclusive, 94 entries in all. Picker option i stands for age i + 6, so
        // option 0 is "6".
        for (int i = 6; i <= 99; i++) {
            ageOptions.add(String.valueOf(i));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        backButton = (ImageView) findViewById(R.id.aty_apply_anchor_back);
        inviteCodeInput = (EditText) findViewById(R.id.aty_invitation_code);
        nameInput = (EditText) findViewById(R.id.aty_name);
        sexText = (TextView) findViewById(R.id.aty_sex);
        sexLayout = (LinearLayout) findViewById(R.id.aty_sex_layout);
        ageText = (TextView) findViewById(R.id.aty_age);
        ageLayout = (LinearLayout) findViewById(R.id.aty_age_layout);
        phoneInput = (EditText) findViewById(R.id.aty_phone);
        areaText = (TextView) findViewById(R.id.aty_area);
        addressInput = (EditText) findViewById(R.id.aty_address);
        submitButton = (TextView) findViewById(R.id.aty_submit);
        areaLayout = (LinearLayout) findViewById(R.id.aty_area_layout);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        backButton.setOnClickListener(new ApplyAnchorBackClickListener(this));
        submitButton.setOnClickListener(new ApplyAnchorSubmitClickListener(this));
        sexLayout.setOnClickListener(new SexLayoutClickListener(this));
        areaLayout.setOnClickListener(new AreaLayoutClickListener(this));
        ageLayout.setOnClickListener(new AgeLayoutClickListener(this));
    }

    final void submitApplication() {
        Map params = new HashMap<>();
        inviteCode = inviteCodeInput.getText().toString();
        name = nameInput.getText().toString();
        // Age and area are read back from the text views the pickers write into, so a picker that
        // was never used leaves the view's initial text.
        age = ageText.getText().toString();
        phone = phoneInput.getText().toString();
        area = areaText.getText().toString();
        address = addressInput.getText().toString();
        if (validateInput()) {
            params.put("name", name);
            params.put("sex", sex);
            params.put("age", age);
            params.put("telno", phone);
            // The area text and the typed address are sent as one string, joined with no
            // separator.
            params.put("address", area + address);
            // An empty code is left out of the request altogether. validateInput has already
            // rejected a non-empty code shorter than 6 characters.
            if (inviteCode != null && inviteCode.length() != 0) {
                params.put("code", inviteCode);
            }
            // Shown only after validation, so a rejected form never shows the loading dialog.
            loadingDialog.show();
            LiveByNet.applyAnchor(params, new ApplyAnchorCallback(this));
        }
    }

    /**
     * Checks name, sex, age, phone, area, address and invite code in that order. It toasts the
     * message for the first failure only and returns false, and returns true only when every check
     * passes. Every field except the invite code only has to be non-empty; its content is not
     * checked.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (name == null || name.equals("")) {
            showToastShort("请输入名字");
        } else {
            if (sex == null || sex.equals("")) {
                showToastShort("请输入性别");
            } else {
                if (age == null || age.equals("")) {
                    showToastShort("请输入年龄");
                } else {
                    if (phone == null || phone.equals("")) {
                        showToastShort("请输入联系方式");
                    } else {
                        if (area == null || area.equals("")) {
                            showToastShort("请选择省市区");
                        } else {
                            if (address == null || address.equals("")) {
                                showToastShort("请输入详细地址");
                            } else {
                                // The code is optional: an empty one passes, but a non-empty one
                                // needs at least 6 characters. For example, "12345" (5) is
                                // rejected and "123456" passes, and longer codes are not limited
                                // here.
                                if (inviteCode != null && inviteCode.length() != 0 && inviteCode.length() < 6) {
                                    showToastShort("请输入正确推荐码");
                                } else {
                                    isValid = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }

    static final class ApplyAnchorBackClickListener implements View.OnClickListener {
        private final ApplyAnchorActivity activity;

        ApplyAnchorBackClickListener(ApplyAnchorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class ApplyAnchorSubmitClickListener implements View.OnClickListener {
        private final ApplyAnchorActivity activity;

        ApplyAnchorSubmitClickListener(ApplyAnchorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!activity.isFastClick()) {
                activity.submitApplication();
            }
        }
    }

    /**
     * Sex is sent as the profile codes: "0" male, "1" female.
     */
    static final class SexLayoutClickListener implements View.OnClickListener {
        private final ApplyAnchorActivity activity;

        SexLayoutClickListener(ApplyAnchorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The popup is built on the first tap and then reused, and the stored sex stays as it
            // was when the popup is reopened.
            if (activity.selectPopup == null) {
                activity.selectPopup = new SelectPopup(activity.context, activity.getString(R.string.male),
                        activity.getString(R.string.female));
                activity.selectPopup.setOnSelectListener(new SelectPopup.OnSelectListener() {
                    @Override
                    public void OnSelect(int which) {
                        // The popup lists male first, so index 0 maps to "0" and any other index
                        // to "1".
                        activity.sex = which == 0 ? "0" : "1";
                        activity.sexText.setText(which == 0 ? R.string.male : R.string.female);
                    }
                });
            }
            activity.selectPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    static final class AreaLayoutClickListener implements View.OnClickListener {
        private final ApplyAnchorActivity activity;

        AreaLayoutClickListener(ApplyAnchorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Built on the first tap and reused, like the sex popup.
            if (activity.areaPicker == null) {
                activity.areaPicker = new PcdPickerView(activity.context);
                activity.areaPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The option indexes are ignored, and the area text comes from the
                        // picker's own getArea.
                        activity.areaText.setText(activity.areaPicker.getArea());
                    }
                });
            }
            activity.areaPicker.show();
        }
    }

    static final class AgeLayoutClickListener implements View.OnClickListener {
        private final ApplyAnchorActivity activity;

        AgeLayoutClickListener(ApplyAnchorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.optionsPicker == null) {
                activity.optionsPicker = new OptionsPickerView<String>(activity.context, 30);
                activity.optionsPicker.setPicker(activity.ageOptions);
                activity.optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // options1 indexes ageOptions directly, so the text shown is the age
                        // string itself.
                        activity.ageText.setText(activity.ageOptions.get(options1));
                    }
                });
            }
            activity.optionsPicker.show();
        }
    }

    /**
     * A sent application toasts the server's message and closes; a refused one shows it in a
     * dialog.
     */
    static final class ApplyAnchorCallback implements RequestListener {
        private final ApplyAnchorActivity activity;

        ApplyAnchorCallback(ApplyAnchorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            activity.loadingDialog.dismiss();
            // The raw JSON is read here instead of a BaseResp. Only code 200 counts as accepted,
            // and a missing code reads as 0 through optInt, so it counts as refused.
            if (object.optInt("code") == 200) {
                activity.showToastShort(object.optString("message"));
                activity.finish();
            } else {
                // The dialog is kept in infoDialog, and the screen stays open with the form as it
                // was filled.
                activity.infoDialog = new InformationDialog(activity.context, activity.getString(R.string.tips),
                        object.optString("message"));
                activity.infoDialog.show();
            }
        }

        @Override
        public void onFail(String error) {
            activity.loadingDialog.dismiss();
            activity.showToastShort(R.string.network_error);
        }
    }
}

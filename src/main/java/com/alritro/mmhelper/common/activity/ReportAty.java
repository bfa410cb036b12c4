/*
 * Sends a report about another member. submitReport requires non-blank text and posts it with the
 * current member's memCard as reportedPassId, along with the beReportedPassId and anchor values
 * taken from the starting intent. Callers pass those two values as extras named by the public
 * constants. ReportCallback always shows the server's message and closes the screen only on code
 * 200.
 */
package com.alritro.mmhelper.common.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ReportAty extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the intent extra key read in submitReport and as the request parameter name, so
     * the value passes through under the same key.
     */
    public static final String ANCHOR = "anchor";

    /**
     * Used as both the intent extra key and the request parameter name, like ANCHOR.
     */
    public static final String BEREPORTEDPASSID = "beReportedPassId";

    private ImageView backView;

    private TextView submitView;

    private EditText descEdit;

    private String desc = null;

    @Override
    protected int bindView() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        submitView = (TextView) findViewById(R.id.submitView);
        descEdit = (EditText) findViewById(R.id.desc);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.submitView:
                submitReport();
                break;
        }
    }

    private void submitReport() {
        desc = descEdit.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace is rejected along with empty
        // input.
        if (TextUtils.isEmpty(desc)) {
            showToastShort(R.string.live_info_empty);
        } else {
            Map report = new HashMap<String, String>();
            report.put("reportedPassId", MemberInfo.getSharedInstance().getMember().getMemCard());
            // A missing extra is put into the map as null, because getStringExtra returns null.
            report.put(BEREPORTEDPASSID, getIntent().getStringExtra(BEREPORTEDPASSID));
            report.put("reportedDesc", desc);
            report.put(ANCHOR, getIntent().getStringExtra(ANCHOR));
            HttpManager.request(303, report, new ReportCallback(this));
        }
    }

    /** The report was sent: the server's message is shown, and on success the screen closes. */
    static final class ReportCallback implements RequestListener {
        private final ReportAty activity;

        ReportCallback(ReportAty activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // The message is shown whatever the code, so both success and failure show a toast.
            activity.showToastShort(object.optString("message"));
            if (object.optInt("code") == 200) {
                activity.finish();
            }
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(R.string.network_error);
        }
    }
}

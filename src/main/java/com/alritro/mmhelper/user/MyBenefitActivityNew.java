/*
 * Shows an anchor's earnings and leads to the exchange and withdraw screens. One click handler
 * serves all five buttons. Back closes the screen, the two document buttons open HTML pages
 * bundled with the app, and exchange and withdraw first pass checkAnchor. onResume requests the
 * earnings with request 210, but only for anchors. The reply's data object goes to
 * WithdrawActivity.takeEarnings, and showBenefits then redraws the three texts from the shared
 * member.
 */
package com.alritro.mmhelper.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mylibrary.PriceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MyBenefitActivityNew extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    /**
     * Filled only by showBenefits, so for non-anchors they keep whatever the layout sets.
     */
    private TextView gainsText, moneyText, recommendText;
    private TextView exchangeButton, withdrawButton, exchangeDocButton, withdrawDocButton;
    private Context context;

    @Override
    protected int bindView() {
        return R.layout.activity_my_benefit;
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.btn_exchange_back);
        gainsText = (TextView) findViewById(R.id.tv_exchange_gains);
        moneyText = (TextView) findViewById(R.id.tv_my_gain_money);
        recommendText = (TextView) findViewById(R.id.tv_my_gain_recommend);
        exchangeButton = (TextView) findViewById(R.id.tv_my_gain_exchange);
        withdrawButton = (TextView) findViewById(R.id.tv_my_gain_withdraw);
        exchangeDocButton = (TextView) findViewById(R.id.tv_my_gain_exchange_doc);
        withdrawDocButton = (TextView) findViewById(R.id.tv_my_gain_withdraw_doc);

    }

    @Override
    protected void initEvent() {
        exchangeButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        exchangeDocButton.setOnClickListener(this);
        withdrawDocButton.setOnClickListener(this);
    }

    /**
     * Returns true at once for anchors. Otherwise it shows a dialog offering to apply, which opens
     * ApplyAnchorActivity, and returns false straight away without waiting for the user.
     */
    private boolean checkAnchor() {
        if (MemberInfo.getSharedInstance().getMember().isAnchor())
            return true;
        else {
            final MaterialDialog dialog=new MaterialDialog(this);
            dialog.setTitle(R.string.dialog_title_sorry);
            dialog.setMessage(R.string.tip_not_anchor_condition);
            dialog.setPositiveButton(R.string.btn_apply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(MyBenefitActivityNew.this,ApplyAnchorActivity.class));
                }
            }).setNegativeButton(R.string.btn_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
    }

    @Override
    public void onClick(View v) {
        // All five buttons register this activity as their listener, so the view id decides the
        // action.
        switch (v.getId()) {
            case R.id.btn_exchange_back:
                MyBenefitActivityNew.this.finish();
                break;
            case R.id.tv_my_gain_exchange_doc:
                // Opens a page from the app's assets through the in-app browser.
                WebViewActivity.startBrowser(context,R.string.web_exchange, "file:///android_asset/ExchangeDocument.htm");
                break;
            case R.id.tv_my_gain_withdraw_doc:
                WebViewActivity.startBrowser(context, R.string.web_withdraw, "file:///android_asset/WithdrawDocument.htm");
                break;
            case R.id.tv_my_gain_exchange:
                if (checkAnchor()) {
                    // 跳到兑换页面
                    Intent intent = new Intent(context, ExchageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_gain_withdraw:
                if (checkAnchor()) {
                    // 跳到提现页面
                    Intent intent1 = new Intent(context, WithdrawActivity.class);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }


    //==========================================请求数据=========================================

    // 获取收益
    private void loadBenefit() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
        HttpManager.request(210, param, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data, JSONObject response) {
                // optJSONObject returns null when the reply has no object under "data", and that
                // null is passed on as is.
                WithdrawActivity.takeEarnings(response.optJSONObject("data"));
                showBenefits();
            }

            @Override
            public void onFailure(int httpCode, BaseHttpRespone error) {
                showToastShort(R.string.toast_get_benefit_failed);
            }
        });
    }

    // 刷新收益状况
    final void showBenefits() {
        gainsText.setText(MemberInfo.getSharedInstance().getMember().getAvailableGains());

        // The raw available money passes through PriceUtil.fixPrecision2Cent and then fixDot0
        // before it is displayed.
        moneyText.setText(PriceUtil.fixDot0(PriceUtil.fixPrecision2Cent(MemberInfo.getSharedInstance().getMember().getAvailableMoney())));

        // recommendMoney is read straight from the member's field rather than through a getter.
        recommendText.setText(MemberInfo.getSharedInstance().getMember().recommendMoney);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the exchange or withdraw screen reloads the
        // values; non-anchors never send the request.
        if (MemberInfo.getSharedInstance().getMember().isAnchor())
            loadBenefit();

    }
}

/*
 * Exchanges part of the member's available gains for one of five fixed amounts. Tapping an amount
 * view highlights it and records its index. The submit button maps that index to an amount string,
 * asks for confirmation and checks the amount against the member's cached available gains. Only
 * then does it send request 211 with the member card and the amount. Success shows a dialog whose
 * OK button closes the screen; failure shows an error dialog and leaves the screen open.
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
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.alritro.mmhelper.http.base.HttpManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchageActivity extends BaseActivity {

    private ImageView backButton;
    private TextView historyButton;
    TextView gainsText;

    /**
     * Filled in initView in the order 500, 1000, 3000, 5000, 10000. exchange maps the same indices
     * to those amounts, so the two must change together.
     */
    private List<TextView> amountViews;
    private TextView submitButton;

    /**
     * -1 means no amount has been picked yet; exchange stops at a toast in that state.
     */
    private int selectedIndex = -1;

    Context context;

    @Override
    protected void initData() {
        super.initData();
        // initView adds to this list, so it has to be created before initView runs.
        amountViews = new ArrayList<>();
        context=this;
    }

    @Override
    protected int bindView() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void initView() {
        super.initView();

        backButton = (ImageView) findViewById(R.id.btn_exchange_back);
        historyButton = (TextView) findViewById(R.id.tv_exchange_history);
        submitButton = (TextView) findViewById(R.id.tv_exchange_submit);

        gainsText=(TextView) findViewById(R.id.tv_exchange_gains);
        // Shows the cached member's available gains when the screen opens; it is not updated after
        // an exchange.
        gainsText.setText(MemberInfo.getSharedInstance().getMember().getAvailableGains());

        amountViews.add((TextView) findViewById(R.id.tv_exchange_500));
        amountViews.add((TextView) findViewById(R.id.tv_exchange_1000));
        amountViews.add((TextView) findViewById(R.id.tv_exchange_3000));
        amountViews.add((TextView) findViewById(R.id.tv_exchange_5000));
        amountViews.add((TextView) findViewById(R.id.tv_exchange_10000));

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        for (int i = 0; i< amountViews.size(); i++) {
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            amountViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(index);
                }
            });
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchageActivity.this.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExchangeListActivity.class);
                startActivity(intent);
            }
        });

    }

    private void selectAmount(int index) {
        // Puts the previously selected view back to the unselected style before highlighting the
        // new one. Tapping the same view again just re-applies the selected style.
        if(selectedIndex != -1) {
            amountViews.get(selectedIndex).setBackgroundResource(R.drawable.r_theme_color_corner22x_unfilled);
            amountViews.get(selectedIndex).setTextColor(context.getResources().getColor(R.color.amount_unselected));
        }

        amountViews.get(index).setBackgroundResource(R.drawable.r_theme_color_corner22);
        amountViews.get(index).setTextColor(context.getResources().getColor(R.color.white));

        selectedIndex = index;

    }

    final void exchange() {

        if(selectedIndex == -1){
            showToastShort(R.string.toast_exchange_amount_required);
        } else {
            // Index to amount: 0 gives "500", 1 "1000", 2 "3000", 3 "5000", 4 "10000".
            switch (selectedIndex) {
                case 0:
                    confirmExchange("500");
                    break;
                case 1:
                    confirmExchange("1000");
                    break;
                case 2:
                    confirmExchange("3000");
                    break;
                case 3:
                    confirmExchange("5000");
                    break;
                case 4:
                    confirmExchange("10000");
                    break;
                default:
                    break;
            }
        }

    }

    private void confirmExchange(final String amount) {
        // 二次确认
        final MaterialDialog dialog=new MaterialDialog(context);
        // The message format receives the amount twice; for the second option both placeholders
        // become 1000.
        dialog.setMessage(String.format(getString(R.string.dialog_message_confirm_exchange),amount,amount));
        dialog.setTitle(R.string.dialog_title_confirm_exchange);
        dialog.setPositiveButton(R.string.btn_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation dialog closes first. checkGains may then open its own
                        // dialog, and the request is sent only if the check passes.
                        dialog.dismiss();
                        if(checkGains(amount))
                            submitExchange(amount);
                    }
                })
        .setNegativeButton(R.string.btn_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    final boolean checkGains(String amount){
        boolean check=false;
        // Both sides are parsed as float. For example, 1000 against available gains of 800.5 fails
        // and shows the not-enough dialog. A non-numeric gains string makes parseFloat throw
        // NumberFormatException.
        if(Float.parseFloat(amount)<=Float.parseFloat(MemberInfo.getSharedInstance().getMember().getAvailableGains())){
            check=true;
        }else {
            new InformationDialog(ExchageActivity.this,
                    getString(R.string.dialog_title_sorry),
                    getString(R.string.tip_gains_not_enough)).show();
        }
        return check;
    }

    final void submitExchange(String payNumber){
        Map<String,String > param=new HashMap<>();
        // The request carries the member card as passId and the chosen amount string as payNumber.
        param.put("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
        param.put("payNumber",payNumber);
        HttpManager.request(211, param, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data, JSONObject response) {
                final MaterialDialog dialog=new MaterialDialog(context);
                dialog.setTitle(R.string.dialog_title_tips);
                dialog.setMessage(R.string.tip_exchange_success);
                dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 关闭兑换界面
                        ExchageActivity.this.finish();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(int httpCode, BaseHttpRespone error) {
                // The failure dialog leaves the screen and the selection as they are, so the user
                // can try again.
                new InformationDialog(context,getString(R.string.dialog_title_sorry),
                        getString(R.string.tip_exchange_failed)).show();
            }

        });
    }

}

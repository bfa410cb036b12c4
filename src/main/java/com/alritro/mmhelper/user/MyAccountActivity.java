/*
 * Shows the member's points and recharges the account with one of five fixed amounts. initView
 * shows the cached points and also asks the server for fresh ones. The recharge button sends the
 * selected amount through PayByNet.charge. A broadcast with action payGetOrderBroadcast delivers
 * an order string, which payOrder hands to Alipay on a new thread; any message posted to handler
 * reloads the account info. The receiver is registered in doBusiness and unregistered in
 * onDestroy.
 */
package com.alritro.mmhelper.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.PayByNet;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.alritro.mmhelper.pay.Alipay;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends BaseActivity {


    // 支付结果回调，刷新账户信息
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; any message reloads the account info. The handler is
            // created along with the activity on the main thread, so this runs there even when the
            // message is posted from the payment thread.
            loadAccountInfo();
        }
    };
    /**
     * Shows points, first from the cached member and then from each loadAccountInfo reply.
     */
    TextView pointText;

    private List<TextView> amountViews;
    /**
     * Indexes amountViews, which holds 5, 10, 30, 50 and 100 in that order; -1 means nothing has
     * been picked.
     */
    private int selectedIndex = -1;

    @Override
    protected int bindView() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initView() {
        pointText = (TextView) findViewById(R.id.tv_my_account_point);
        pointText.setText(MemberInfo.getSharedInstance().getMember().getPoint());
        // Fetches current points right away instead of relying only on the cached value.
        loadAccountInfo();
        amountViews = new ArrayList<>();
        amountViews.add((TextView) findViewById(R.id.tv_my_account_amount_5));
        amountViews.add((TextView) findViewById(R.id.tv_my_account_amount_10));
        amountViews.add((TextView) findViewById(R.id.tv_my_account_amount_30));
        amountViews.add((TextView) findViewById(R.id.tv_my_account_amount_50));
        amountViews.add((TextView) findViewById(R.id.tv_my_account_amount_100));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_my_account_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAccountActivity.this.finish();
            }
        });
        findViewById(R.id.rtv_my_account_recharge_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeSelected();
            }
        });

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

        findViewById(R.id.ll_my_account_tradelist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAccountActivity.this, ChargeListActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_my_account_point_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAccountActivity.this, CreditMallActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_my_account_exchange_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAccountActivity.this, ExchangeListActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        registerPayReceiver();
    }

    // 注册广播
    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("payGetOrderBroadcast");
        // From Android 13, a dynamically registered receiver must say whether it is exported.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, intentFilter);
        }
    }

    private void selectAmount(int index) {
        // The previous pick returns to the bottom-line style, and the new pick gets the outlined
        // style.
        if (selectedIndex != -1) {
            amountViews.get(selectedIndex).setBackgroundResource(R.drawable.shape_bottom_line);
        }

        amountViews.get(index).setBackgroundResource(R.drawable.r_theme_color_corner22x_unfilled);
        selectedIndex = index;
    }

    final void chargeSelected() {
        if (selectedIndex == -1) {
            showToastShort(R.string.toast_select_charge_amount_please);
        } else {
            // Index to amount: 0 gives "5", 1 "10", 2 "30", 3 "50", 4 "100"; every branch passes
            // "1" as the second argument.
            switch (selectedIndex) {
                case 0:
                    PayByNet.charge("5", "1");
                    break;
                case 1:
                    PayByNet.charge("10", "1");
                    break;
                case 2:
                    PayByNet.charge("30", "1");
                    break;
                case 3:
                    PayByNet.charge("50", "1");
                    break;
                case 4:
                    PayByNet.charge("100", "1");
                    break;
                default:
                    break;
            }
        }
    }

    // 创建订单成功 支付
    private void payOrder(final String order) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives this worker thread its own message loop, so code Alipay
                // runs here can create handlers. loop() then keeps the thread running until that
                // looper is quit.
                Looper.prepare();
                Alipay alipay = new Alipay(MyAccountActivity.this, handler);
                alipay.pay(order);
                Looper.loop();
            }
        });
        thread.start();
    }


    //=========================================请求数据==========================================

    final void loadAccountInfo() {
        UserByNet.qryMyInfo(new HttpCallback<Member>() {
            @Override
            public void onSuccess(Member data, JSONObject response) {
                // Only the points text is updated; a failed query leaves the previous value on
                // screen.
                pointText.setText(data.getPoint());
            }

            @Override
            public void onFailure(int httpCode, BaseHttpRespone error) {

            }
        });
    }


    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The order is read from the "order" extra and passed on as is, even if it is null.
            if (intent.getAction().equals("payGetOrderBroadcast")) {
                String order = intent.getStringExtra("order");
                payOrder(order);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in doBusiness, so the receiver stops getting broadcasts once
        // the activity is gone.
        unregisterReceiver(payReceiver);
    }
}

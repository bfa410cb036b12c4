/*
 * Confirms a mall purchase. It shows the goods and delivery address passed in the launching
 * Intent, lets the user change the quantity and address, and submits the order. The goods type
 * string chooses what is shown: "1" points only, "2" points plus cash, "3" cash only. Submitting
 * runs through a confirm dialog, a point-balance check and the commit request. For any type other
 * than "1", it then goes on to a pay prompt and an Alipay payment on a worker thread, whose result
 * returns to the main thread through handleBaseMessage. changeQuantity keeps the quantity and
 * total fields in step, and the confirm, pay and result dialogs are each built once and reused.
 */
package com.alritro.mmhelper.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.CreditMallGoodsDetail;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.Address;
import com.alritro.mmhelper.other.pay.PayResult;
import com.alritro.mmhelper.pay.Alipay;
import com.alritro.mylibrary.PriceUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = OrderConfirmActivity.class.getSimpleName();
    /**
     * The launching Intent must carry both extras. initData and initView read their fields with no
     * null check.
     */
    public static final String EXTRA_DATA_GOODS_INFO = TAG + ".EXTRA_DATA_GOODS_INFO";
    public static final String EXTRA_DATA_ADDRESS_INFO = TAG + ".EXTRA_DATA_ADDRESS_INFO";

    private Address selectedAddress;
    CreditMallGoodsDetail goodsDetail;
    /**
     * Both are parsed once from the goods detail strings; a needPoint or salePrice that is not
     * numeric throws NumberFormatException in initData.
     */
    private int pointPerUnit;
    private double salePrice;
    /**
     * Starts at 0 so that the changeQuantity(1) call in initView brings it to 1 and fills in the
     * totals.
     */
    private int quantity;
    /**
     * Package-visible because CommitOrderCallback subtracts it from the cached member balance
     * after a successful commit.
     */
    int totalPoints;
    private double totalPrice;
    String payInfo; // the committed order's payment order, for Alipay

    private RelativeLayout addressLayout;
    private TextView receiverNameText;
    private TextView receiverPhoneText;
    private TextView receiverAddressText;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsTitleText;
    private ImageView pointIcon;
    private TextView pointPriceText;
    private TextView pointLabelText;
    private TextView salePriceText;
    private TextView quantityText;
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private EditText remarkInput;
    private TextView quantityHintText;
    private TextView totalPriceText;
    private TextView submitButton;

    @Override
    protected void initData() {
        selectedAddress = (Address) getIntent().getSerializableExtra(EXTRA_DATA_ADDRESS_INFO);
        goodsDetail = (CreditMallGoodsDetail) getIntent().getSerializableExtra(EXTRA_DATA_GOODS_INFO);
        // Parsed for every type, including the cash-only type "3", so needPoint has to be numeric
        // even when no points are shown.
        pointPerUnit = Integer.parseInt(goodsDetail.needPoint);
        salePrice = Double.parseDouble(goodsDetail.salePrice);
    }

    @Override
    protected int bindView() {
        return R.layout.act_order_confirm;
    }

    @Override
    protected void initView() {

        addressLayout = (RelativeLayout) findViewById(R.id.layoutAddress);
        receiverNameText = (TextView) findViewById(R.id.txtReceiverName);
        receiverPhoneText = (TextView) findViewById(R.id.txtReceiverPhone);
        receiverAddressText = (TextView) findViewById(R.id.txtReceiverAddress);
        receiverNameText.setText(selectedAddress.username);
        receiverPhoneText.setText(selectedAddress.mobileno);
        receiverAddressText.setText(selectedAddress.province + selectedAddress.city + selectedAddress.county
                + selectedAddress.addressDetail);

        goodsImage = (ImageView) findViewById(R.id.imgGoods);
        goodsNameText = (TextView) findViewById(R.id.txtGoodsName);
        goodsTitleText = (TextView) findViewById(R.id.txtGoodsTitle);
        pointIcon = (ImageView) findViewById(R.id.imgPoint);
        pointPriceText = (TextView) findViewById(R.id.txtPointPrice);
        pointLabelText = (TextView) findViewById(R.id.txtPointLabel);
        salePriceText = (TextView) findViewById(R.id.txtSalePrice);
        ImageLoader.getInstance().displayImage(goodsDetail.orderImg, goodsImage,
                BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        goodsNameText.setText(goodsDetail.pname);
        goodsTitleText.setText(goodsDetail.ctitle);
        // Each type turns on its own price views; for any other type they keep their layout
        // visibility.
        if ("1".equals(goodsDetail.type)) {
            pointIcon.setVisibility(View.VISIBLE);
            pointPriceText.setVisibility(View.VISIBLE);
            pointPriceText.setText(goodsDetail.needPoint);
        } else if ("2".equals(goodsDetail.type)) {
            pointIcon.setVisibility(View.VISIBLE);
            pointPriceText.setVisibility(View.VISIBLE);
            pointLabelText.setVisibility(View.VISIBLE);
            salePriceText.setVisibility(View.VISIBLE);
            pointPriceText.setText(goodsDetail.needPoint);
            salePriceText.setText(getString(R.string.RmbSign) + goodsDetail.salePrice);
        } else if ("3".equals(goodsDetail.type)) {
            salePriceText.setVisibility(View.VISIBLE);
            salePriceText.setText(getString(R.string.RmbSign) + goodsDetail.salePrice);
        }

        quantityText = (TextView) findViewById(R.id.txtQuantity);
        decreaseButton = (ImageView) findViewById(R.id.btnDecrease);
        increaseButton = (ImageView) findViewById(R.id.btnIncrease);
        quantityText.setText("" + 1);

        remarkInput = (EditText) findViewById(R.id.inputRemark);
        quantityHintText = (TextView) findViewById(R.id.txtQuantityHint);
        totalPriceText = (TextView) findViewById(R.id.txtTotalPrice);
        // Must come after the quantity and total views are found, because changeQuantity writes to
        // all of them. With quantity at 0, this call lands on 1.
        changeQuantity(1);

        submitButton = (TextView) findViewById(R.id.btnCommit);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when opening MyAddressActivity in onClick. On
        // RESULT_OK, data carries the new address when one was picked.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // This replaces the address whose addressId submitOrder sends, as well as the three
            // labels below.
            selectedAddress = (Address) data.getSerializableExtra(EXTRA_DATA_ADDRESS_INFO);
            receiverNameText.setText(selectedAddress.username);
            receiverPhoneText.setText(selectedAddress.mobileno);
            receiverAddressText.setText(selectedAddress.province + selectedAddress.city + selectedAddress.county
                    + selectedAddress.addressDetail);
        }
    }

    // The quantity never drops below 1; totals are recalculated on every change
    private void changeQuantity(int delta) {
        if (quantity + delta >= 1) {
            quantity += delta;
            // Integer product: for example, needPoint "200" at quantity 3 gives 600.
            totalPoints = pointPerUnit * quantity;
            // The product goes through PriceUtil as a decimal string and is parsed back, so a raw
            // double such as 3.3000000000000003 (salePrice 1.1 at quantity 3) is not put straight
            // into the label.
            totalPrice = PriceUtil.fixDot0(Double.parseDouble(
                    PriceUtil.fixPrecision2Cent("" + (salePrice * quantity))));
            quantityText.setText("" + quantity);
            quantityHintText.setText(String.format(getString(R.string.order_hint_quantity), quantity));
            // Uses the same three types as initView; with any other type the total label is left
            // unchanged.
            if ("1".equals(goodsDetail.type)) {
                totalPriceText.setText(String.format(getString(R.string.order_total_point), totalPoints));
            } else if ("2".equals(goodsDetail.type)) {
                totalPriceText.setText(String.format(getString(R.string.order_total_point), totalPoints) + " + "
                        + getString(R.string.RmbSign) + totalPrice);
            } else if ("3".equals(goodsDetail.type)) {
                totalPriceText.setText(getString(R.string.RmbSign) + totalPrice);
            }
        }
    }

    /**
     * Checks the cached member balance, not a fresh server figure. For example, a balance of 500
     * against totalPoints of 600 shows the tip and returns false. A new tip dialog is built on
     * each failed check.
     */
    private boolean hasEnoughPoint() {
        int surplusPoint = Integer.parseInt(MemberInfo.getSharedInstance().getMember().getUserPoint());
        if (surplusPoint < totalPoints) {
            new InformationDialog(this, getString(R.string.warm_prompt),
                    getString(R.string.order_tip_point)).show();
            return false;
        }
        return true;
    }

    /**
     * Package-visible because the confirm listeners dismiss it.
     */
    MaterialDialog confirmDialog;

    /**
     * Reached only from the confirm dialog's OK button. The quantity is sent as a string, and the
     * answer arrives in CommitOrderCallback.
     */
    final void submitOrder() {
        if (!hasEnoughPoint()) {
            return;
        }
        String remark = remarkInput.getText().toString();
        MallByNet.commitOrder(goodsDetail.type, goodsDetail.pid, "" + quantity, selectedAddress.addressId, remark,
                new CommitOrderCallback(this));
    }

    private void showConfirmDialog() {
        // Built on first use; later submits show the same instance again.
        if (confirmDialog == null) {
            confirmDialog = new MaterialDialog(this);
            confirmDialog.setTitle(R.string.dialog_title_commit_order).setMessage(R.string.dialog_message_commit_order)
                    .setPositiveButton(R.string.button_ok, new ConfirmPositiveListener(this))
                    .setNegativeButton(R.string.button_cancel, new ConfirmNegativeListener(this));
        }
        confirmDialog.show();
    }

    MaterialDialog payConfirmDialog;

    /**
     * Shown only after a commit for a non-"1" type, once payInfo holds the server's data field.
     */
    final void showPayConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog = new MaterialDialog(this);
            payConfirmDialog.setTitle(getString(R.string.warm_prompt)).setMessage(getString(R.string.order_tip_pay))
                    .setNegativeButton(getString(R.string.button_no), new PayConfirmNegativeListener(this))
                    .setPositiveButton(getString(R.string.button_ok), new PayConfirmPositiveListener(this));
        }
        payConfirmDialog.show();
    }

    private InformationDialog paySuccessDialog;

    final void showPaySuccessDialog() {
        if (paySuccessDialog == null) {
            paySuccessDialog = new InformationDialog(this, getString(R.string.dialog_title_success),
                    getString(R.string.order_tip_success));
            // Set non-cancelable; its confirm button finishes the activity.
            paySuccessDialog.setCancelable(false);
            paySuccessDialog.setOnConfirmListener(new PaySuccessListener(this));
        }
        paySuccessDialog.show();
    }

    private InformationDialog payFailDialog;

    final void showPayFailDialog() {
        if (payFailDialog == null) {
            payFailDialog = new InformationDialog(this, getString(R.string.dialog_title_success),
                    getString(R.string.order_tip_fail));
            // Set non-cancelable like the success dialog; its confirm button also finishes the
            // activity.
            payFailDialog.setCancelable(false);
            payFailDialog.setOnConfirmListener(new PayFailListener(this));
        }
        payFailDialog.show();
    }

    /**
     * String.hashCode is fixed by the Java specification, so this code is the same on every run.
     * The value only has to differ from the other what codes the base handler receives.
     */
    public static final int WHAT_ALIPAY = (TAG + ".WHAT_ALIPAY").hashCode();

    /**
     * Alipay's pay call runs on a new thread, off the main thread; ConfirmPayRunnable relays its
     * answer back.
     */
    private void startPay(String info) {
        Runnable payRunnable = new ConfirmPayRunnable(this, info);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Every message already went to the base class above; only this screen's pay result is
        // handled here.
        if (WHAT_ALIPAY == msg.what) {
            PayResult payResult = new PayResult((String) msg.obj);

            payResult.getResult();

            String resultStatus = payResult.getResultStatus();

            // resultStatus 为“9000”代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                showToastShort(R.string.toast_pay_success);
                showPaySuccessDialog();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                showToastLong(R.string.alipay_hint_resultunknow);
                showPaySuccessDialog();
            } else {
                // 支付失败
                showToastShort(R.string.toast_pay_fail);
                showPayFailDialog();
            }
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // The ids are the five views given this listener in initEvent.
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.layoutAddress:
                intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra(MyAddressActivity.EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM, true);
                // onActivityResult matches 1001. The flag extra marks that the address list was
                // opened from this screen.
                startActivityForResult(intent, 1001);
                break;
            case R.id.btnDecrease:
                changeQuantity(-1);
                break;
            case R.id.btnIncrease:
                changeQuantity(1);
                break;
            case R.id.btnCommit:
                // The commit button only opens the confirm dialog; submitOrder runs after OK.
                showConfirmDialog();
                break;
        }
    }

    /**
     * Committed: the points are taken from the member's balance; a points-only order is done, an
     * order with cash asks to pay its payment order now.
     */
    static final class CommitOrderCallback implements RequestListener {
        private final OrderConfirmActivity activity;

        CommitOrderCallback(OrderConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // The whole response is parsed as BaseResp only to read the success flag and message;
            // the data field is read below from the raw JSONObject.
            BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
                return;
            }
            Member member = MemberInfo.getSharedInstance().getMember();
            // Updates the cached balance by hand so the next hasEnoughPoint sees it. For example,
            // a balance of 1000 minus totalPoints 600 stores "400".
            member.setUserPoint("" + (Integer.parseInt(member.getUserPoint()) - activity.totalPoints));
            if ("1".equals(activity.goodsDetail.type)) {
                activity.showPaySuccessDialog();
            } else {
                // Stored so that PayConfirmPositiveListener can pass it to startPay after the user
                // agrees to pay.
                activity.payInfo = object.optString("data");
                activity.showPayConfirmDialog();
            }
        }

        @Override
        public void onFail(String error) {
            // The error text is not shown; every network failure gets the same toast.
            activity.showToastShort(R.string.network_error);
        }
    }

    static final class ConfirmPositiveListener implements View.OnClickListener {
        private final OrderConfirmActivity activity;

        ConfirmPositiveListener(OrderConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmDialog.dismiss();
            // Dismissed first, so a failed point check shows its tip over no other dialog.
            activity.submitOrder();
        }
    }

    static final class ConfirmNegativeListener implements View.OnClickListener {
        private final OrderConfirmActivity activity;

        ConfirmNegativeListener(OrderConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmDialog.dismiss();
        }
    }

    static final class PayConfirmPositiveListener implements View.OnClickListener {
        private final OrderConfirmActivity activity;

        PayConfirmPositiveListener(OrderConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.payConfirmDialog.dismiss();
            // payInfo was set by CommitOrderCallback before this dialog could be shown.
            activity.startPay(activity.payInfo);
        }
    }

    /** Not now: the order stays unpaid in the order list. */
    static final class PayConfirmNegativeListener implements View.OnClickListener {
        private final OrderConfirmActivity activity;

        PayConfirmNegativeListener(OrderConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.payConfirmDialog.dismiss();
            activity.finish();
        }
    }

    static final class PaySuccessListener implements View.OnClickListener {
        private final OrderConfirmActivity activity;

        PaySuccessListener(OrderConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class PayFailListener implements View.OnClickListener {
        private final OrderConfirmActivity activity;

        PayFailListener(OrderConfirmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Pays on the pay thread; Alipay's answer comes back to handleBaseMessage as WHAT_ALIPAY. */
    static final class ConfirmPayRunnable implements Runnable, Handler.Callback {
        private final OrderConfirmActivity activity;
        private final String info;

        ConfirmPayRunnable(OrderConfirmActivity activity, String info) {
            this.activity = activity;
            this.info = info;
        }

        @Override
        public void run() {
            // A Handler on the main looper with this object as its callback delivers Alipay's
            // result message to handleMessage on the main thread, even though pay runs on the
            // worker thread.
            new Alipay(activity, new Handler(Looper.getMainLooper(), this)).pay(info);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // String.valueOf turns a null obj into the text "null", so handleBaseMessage's cast to
            // String never receives null.
            activity.getBaseHandler().obtainMessage(WHAT_ALIPAY, String.valueOf(msg.obj)).sendToTarget();
            return true;
        }
    }
}

/*
 * Shows one credit-mall goods item, identified by the pid extra, and starts its exchange.
 * doBusiness requests the detail when pid is non-empty. GoodsDetailCallback stores the detail in
 * goodsDetail, and showGoodsDetail fills the views and enables the exchange button. Exchange first
 * fetches the member's addresses. With none, it opens MyAddressActivity for request 999 and
 * fetches again when that returns RESULT_OK; otherwise it opens OrderConfirmActivity with the
 * goods and the chosen address.
 */
package com.alritro.mmhelper.order;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.CreditMallGoodsDetail;
import com.alritro.mmhelper.common.util.ScreenUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.AddressListResp;
import com.alritro.mmhelper.http.response.eneity.Address;
import com.google.gson.Gson;
import com.valbenex.superbaby.mobile.R;

import org.json.JSONObject;

public class GoodsInfoActivity extends BaseActivity {

    public static final String TAG = GoodsInfoActivity.class.getSimpleName();
    /**
     * Intent key for the goods id; GoodsFragment sets it when a grid cell is tapped.
     */
    public static final String EXTRA_DATA_PID = TAG + ".EXTRA_DATA_PID";

    private ImageView coverImage;
    private TextView nameView;
    private TextView titleView;
    private ImageView typeIcon;
    private TextView priceView;
    private TextView exchangeNumberView;
    private WebView descWebView;

    private TextView exchangeButton;

    private String pid;

    /**
     * Null until the detail arrives; both the detail and exchange flows read it.
     */
    CreditMallGoodsDetail goodsDetail;
    Dialog loadingDialog;

    @Override
    protected int bindView() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void initData() {
        pid = getIntent().getStringExtra(EXTRA_DATA_PID);
    }

    private TextView detailButton;

    @Override
    protected void initView() {
        // Built before any request so fetchAddresses can show it.
        loadingDialog = new LoadingDialog(this, "");

        coverImage = (ImageView) findViewById(R.id.img_cover_image);
        nameView = ((TextView) findViewById(R.id.tv_name));
        titleView = ((TextView) findViewById(R.id.tv_title));
        typeIcon = ((ImageView) findViewById(R.id.img_type));
        priceView = ((TextView) findViewById(R.id.tv_price));
        exchangeNumberView = ((TextView) findViewById(R.id.tv_exchange_number));
        descWebView = ((WebView) findViewById(R.id.wv_desc));

        exchangeButton = ((TextView) findViewById(R.id.btn_exchange));
        detailButton = ((TextView) findViewById(R.id.btn_detail));

        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        // The cover is sized in code whatever the layout says; missing layout params are replaced
        // first.
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ScreenUtil.getScreenWidth(this);
        // Full width at a 5:3 ratio; for example, 1080px wide gives 648px high.
        params.height = (int) (params.width / 5.0 * 3.0);
        coverImage.setLayoutParams(params);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
        detailButton.setOnClickListener(new DetailClickListener(this));
        exchangeButton.setOnClickListener(new ExchangeClickListener(this));
        // Stays disabled until showGoodsDetail has data, so an exchange cannot start without
        // goodsDetail.
        exchangeButton.setEnabled(false);
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // With no pid nothing is requested, and the exchange button stays disabled.
        if (!TextUtils.isEmpty(pid)) {
            fetchGoodsDetail();
        }
    }

    final void fetchAddresses() {
        loadingDialog.show();
        // Asks only for page "1"; the address choice is made from that page alone.
        MallByNet.addressList("1", new AddressListCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is used; the list is fetched again rather than read from the
        // returned intent.
        if (requestCode == 999 &&
                resultCode == RESULT_OK) {
            fetchAddresses();
        }
    }

    private void fetchGoodsDetail() {
        MallByNet.creditMallGoodsDetail(pid, new GoodsDetailCallback(this));
    }

    final void showGoodsDetail() {
        // A null answer leaves the screen as laid out and the button disabled.
        if (goodsDetail != null) {
            ImageLoader.getInstance().displayImage(
                    goodsDetail.detailImgs, coverImage, BaseApplication.OPTIONS_FOR_RECT_IMAGE);
            nameView.setText(goodsDetail.pname);
            titleView.setText(goodsDetail.ctitle);

            // Uses the same price formats as GoodsGridAdapter; an unknown type leaves the price
            // and icon as laid out.
            if ("1".equals(goodsDetail.type)) {
                typeIcon.setVisibility(View.VISIBLE);
                priceView.setText(goodsDetail.needPoint);

            } else if ("2".equals(goodsDetail.type)) {
                typeIcon.setVisibility(View.VISIBLE);
                priceView.setText(goodsDetail.needPoint + " + " +
                        getString(R.string.add_rmb) + goodsDetail.salePrice);
            } else if ("3".equals(goodsDetail.type)) {
                typeIcon.setVisibility(View.GONE);
                priceView.setText(getString(R.string.add_rmb) + goodsDetail.salePrice);
            }
            // goods_exchange_number is a format string filled with exchangeNumber.
            exchangeNumberView.setText(String.format(getString(R.string.goods_exchange_number), goodsDetail.exchangeNumber));
            if (!TextUtils.isEmpty(goodsDetail.descp)) {
                // An empty description leaves the web view blank.
                descWebView.loadDataWithBaseURL(null, goodsDetail.descp, "text/html", "utf-8", null);
            }
            // Turned on only here, once the views hold the goods.
            exchangeButton.setEnabled(true);
            exchangeButton.setClickable(true);
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private final GoodsInfoActivity activity;

        BackClickListener(GoodsInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Shows the description page on its own. */
    static final class DetailClickListener implements View.OnClickListener {
        private final GoodsInfoActivity activity;

        DetailClickListener(GoodsInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Before the detail arrives, the tap does nothing.
            if (activity.goodsDetail != null) {
                WebViewActivity.startBrowser(activity, activity.goodsDetail.pname, null, activity.goodsDetail.descp);
            }
        }
    }

    /** Exchange: the member's addresses first, then the order confirmation. */
    static final class ExchangeClickListener implements View.OnClickListener {
        private final GoodsInfoActivity activity;

        ExchangeClickListener(GoodsInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // fetchAddresses runs only when isFastClick returns false.
            if (!activity.isFastClick()) {
                activity.fetchAddresses();
            }
        }
    }

    static final class GoodsDetailCallback extends HttpCallback<CreditMallGoodsDetail> {
        private final GoodsInfoActivity activity;

        GoodsDetailCallback(GoodsInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(CreditMallGoodsDetail data, JSONObject response) {
            // Stored before the views are filled, so the click listeners see it.
            activity.goodsDetail = data;
            activity.showGoodsDetail();
        }

        @Override
        public void onFailure(int httpCode, BaseHttpRespone error) {
            activity.showToastShort(error.message);
        }
    }

    /**
     * With no address the address list opens to add one (request 999); else the default address,
     * or the first, goes to the order confirmation with the goods.
     */
    static final class AddressListCallback implements RequestListener {
        private final GoodsInfoActivity activity;

        AddressListCallback(GoodsInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // Dismissed first so the dialog closes on every branch below.
            activity.loadingDialog.dismiss();
            AddressListResp resp = new Gson().fromJson(object.toString(), AddressListResp.class);
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
                return;
            }
            Intent intent;
            // No data, no list, or an empty list all count as having no address.
            if (resp.data == null || resp.data.datas == null || resp.data.datas.isEmpty()) {
                intent = new Intent(activity, MyAddressActivity.class);
                intent.putExtra(MyAddressActivity.EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM, true);
                // The flag tells MyAddressActivity it was opened from this flow; request 999
                // brings its RESULT_OK back to onActivityResult here.
                activity.startActivityForResult(intent, 999);
                return;
            }
            // Starts at the first address; the loop replaces it with any address flagged as
            // default, and with the last one if several are flagged.
            Address address = resp.data.datas.get(0);
            for (Address item : resp.data.datas) {
                if (item.isDefAddress()) {
                    address = item;
                }
            }
            intent = new Intent(activity, OrderConfirmActivity.class);
            // goodsDetail is set here because the exchange button is enabled only after the detail
            // has arrived.
            intent.putExtra(OrderConfirmActivity.EXTRA_DATA_GOODS_INFO, activity.goodsDetail);
            intent.putExtra(OrderConfirmActivity.EXTRA_DATA_ADDRESS_INFO, address);
            activity.startActivity(intent);
        }

        @Override
        public void onFail(String error) {
            activity.loadingDialog.dismiss();
            activity.showToastShort(R.string.network_error);
        }
    }
}

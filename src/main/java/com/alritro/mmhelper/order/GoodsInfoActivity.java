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
import com.valbenex.superbaby.mobile.R;

/**
 * Detail page for one goods item, identified by the pid extra. Exchange stays disabled until the
 * detail has been shown.
 */
public class GoodsInfoActivity extends BaseActivity {

    public static final String TAG = GoodsInfoActivity.class.getSimpleName();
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

        // The cover fills the screen width at a 5:3 ratio. For example, a width of 1080px gives a
        // height of 648px.
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ScreenUtil.getScreenWidth(this);
        params.height = (int) (params.width / 5.0 * 3.0);
        coverImage.setLayoutParams(params);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
        detailButton.setOnClickListener(new DetailClickListener(this));
        exchangeButton.setOnClickListener(new ExchangeClickListener(this));
        // Enabled only by showGoodsDetail once the detail is non-null.
        exchangeButton.setEnabled(false);
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // With no pid nothing is fetched and exchange stays disabled.
        if (!TextUtils.isEmpty(pid)) {
            fetchGoodsDetail();
        }
    }

    final void fetchAddresses() {
        loadingDialog.show();
        // Fetches only page "1" of the address list.
        MallByNet.addressList("1", new AddressListCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 999 reloads addresses, so the launching call
        // must use that same code.
        if (requestCode == 999 &&
                resultCode == RESULT_OK) {
            fetchAddresses();
        }
    }

    private void fetchGoodsDetail() {
        MallByNet.creditMallGoodsDetail(pid, new GoodsDetailCallback(this));
    }

    final void showGoodsDetail() {
        if (goodsDetail != null) {
            ImageLoader.getInstance().displayImage(
                    goodsDetail.detailImgs, coverImage, BaseApplication.OPTIONS_FOR_RECT_IMAGE);
            nameView.setText(goodsDetail.pname);
            titleView.setText(goodsDetail.ctitle);

            // Type codes match GoodsFragment's goodsType values: "1" is points only, "2" is points
            // plus cash, "3" is cash only. Any other value leaves the price and icon untouched.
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
            exchangeNumberView.setText(String.format(getString(R.string.goods_exchange_number), goodsDetail.exchangeNumber));
            if (!TextUtils.isEmpty(goodsDetail.descp)) {
                // The charset in the MIME type lets non-ASCII HTML render correctly. An empty
                // description leaves the web view blank.
                descWebView.loadData(goodsDetail.descp, "text/html; charset=utf-8", "utf-8");
            }
            exchangeButton.setEnabled(true);
            exchangeButton.setClickable(true);
        }
    }
}

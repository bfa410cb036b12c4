/*
 * Sells VIP time through a page with a banner carousel, four amount buttons, a deposit button and
 * a link to past deposits. Tapping an amount stores its index, and the deposit button passes the
 * matching amount to PayByNet.charge. The order string comes back as a "payGetOrderBroadcast",
 * which PayReceiver hands to PayOrderTask, and that runs Alipay on a new thread with the
 * activity's base handler. The receiver is registered in doBusiness and unregistered in onDestroy,
 * so those two hooks must stay paired.
 */
package com.alritro.mmhelper.user;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.widget.BannerViewPager;
import com.alritro.mmhelper.http.PayByNet;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.eneity.Banner;
import com.alritro.mmhelper.pay.Alipay;
import com.google.gson.Gson;
import org.json.JSONObject;

public class OpenVIPActivity extends BaseActivity {

	private BannerViewPager bannerView;
	private List<TextView> amountViews;
	/**
	 * -1 means no amount is chosen yet, and pay() then only shows a prompt; otherwise it is 0 to
	 * 3, an index into amountViews.
	 */
	private int selectedAmountIndex = -1;
	/**
	 * Built together with the activity, but it only receives broadcasts between
	 * registerPayReceiver and onDestroy.
	 */
	private BroadcastReceiver payOrderReceiver = new PayReceiver(this);

	@Override
	protected int bindView() {
		return R.layout.activity_open_vip;
	}

	@Override
	protected void initView() {
		bannerView = (BannerViewPager) findViewById(R.id.banner);
		bannerView.setIndicator((RadioGroup) findViewById(R.id.indicator));
		// Integer division keeps the carousel at a third of the screen width, e.g. 1080 px wide
		// gives a banner 360 px tall.
		bannerView.getLayoutParams().height = BaseApplication.SCREEN_WIDTH / 3;
		
		requestBanners();
		amountViews = new ArrayList<TextView>();
		amountViews.add((TextView) findViewById(R.id.deposit_amount_1));
		amountViews.add((TextView) findViewById(R.id.deposit_amount_2));
		amountViews.add((TextView) findViewById(R.id.deposit_amount_3));
		amountViews.add((TextView) findViewById(R.id.deposit_amount_4));
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.back_button).setOnClickListener(new BackClickListener(this));
		// Each listener keeps its own index, so the order of the adds in initView decides which
		// amount pay() charges for each view.
		for (int i = 0; i < amountViews.size(); i++) {
			amountViews.get(i).setOnClickListener(new AmountClickListener(this, i));
		}
		findViewById(R.id.deposit_button).setOnClickListener(new ChargeClickListener(this));
		findViewById(R.id.deposit_record_button).setOnClickListener(new PayRecordClickListener(this));
	}

	@Override
	protected void doBusiness() {
		super.doBusiness();
		// Registers the receiver before any deposit can be tapped to completion, so the order
		// broadcast that a charge produces has a listener.
		registerPayReceiver();
	}

	private void requestBanners() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel", "2");
		// The answer goes to BannerCallback, which passes only the image URLs on to showBanners.
		HttpManager.request(216, params, new BannerCallback(this));
	}

	private void showBanners(List<String> bannerPaths) {
		bannerView.getLayoutParams().height = BaseApplication.SCREEN_WIDTH / 3;
		List<ImageView> imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < bannerPaths.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(bannerPaths.get(i), iv, BaseApplication.OPTIONS_FOR_RECT_IMAGE);
			imageViews.add(iv);
		}
		// The adapter gets the URL list itself, not the ImageViews built in the loop above.
		bannerView.setBannerAdapter(bannerPaths);
	}

	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("payGetOrderBroadcast");
		// From API 33 the flagged overload marks the receiver as not exported, so broadcasts from
		// other apps cannot reach it; earlier levels only have the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(payOrderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payOrderReceiver, filter);
		}
	}

	/**
	 * Restores the stroke background of the previous choice before highlighting the new one, so at
	 * most one amount looks selected; tapping the same amount twice leaves it selected.
	 */
	private void selectAmount(int position) {
		if (selectedAmountIndex != -1) {
			amountViews.get(selectedAmountIndex).setBackgroundResource(R.drawable.btn_stroke);
		}
		amountViews.get(position).setBackgroundResource(R.drawable.btn_selected);
		selectedAmountIndex = position;
	}

	/**
	 * Maps the selected index to an amount string, e.g. index 2 charges "45" and index 3 charges
	 * "85"; the second argument is "2" in every case.
	 */
	final void pay() {
		if (selectedAmountIndex == -1) {
			showToastShort(R.string.msg_choose_deposit_amount);
		} else {
			// The default branch is never taken, because selectAmount only receives the indices 0
			// to 3 that initEvent creates.
			switch (selectedAmountIndex) {
			case 0:
				PayByNet.charge("10", "2");
				break;
			case 1:
				PayByNet.charge("25", "2");
				break;
			case 2:
				PayByNet.charge("45", "2");
				break;
			case 3:
				PayByNet.charge("85", "2");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The Alipay call runs on a fresh thread rather than on the main thread that delivered the
	 * broadcast.
	 */
	private void requestPayOrder(final String orderInfo) {
		PayOrderTask payTask = new PayOrderTask(this, orderInfo);
		new Thread(payTask).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerPayReceiver in doBusiness; without it the receiver would outlive the
		// activity.
		unregisterReceiver(payOrderReceiver);
	}

	static final class BackClickListener implements View.OnClickListener {
		private final OpenVIPActivity activity;

		BackClickListener(OpenVIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class AmountClickListener implements View.OnClickListener {
		private final OpenVIPActivity activity;
		private final int position;

		AmountClickListener(OpenVIPActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			activity.selectAmount(position);
		}
	}

	static final class ChargeClickListener implements View.OnClickListener {
		private final OpenVIPActivity activity;

		ChargeClickListener(OpenVIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A rapid second tap is ignored, so one tap starts at most one charge request.
			if (!activity.isFastClick()) {
				activity.pay();
			}
		}
	}

	static final class PayRecordClickListener implements View.OnClickListener {
		private final OpenVIPActivity activity;

		PayRecordClickListener(OpenVIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, ChargeListActivity.class));
		}
	}

	static final class BannerCallback implements RequestListener {
		private final OpenVIPActivity activity;

		BannerCallback(OpenVIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// Asked without withContent, the banners come as a plain list.
			Banner[] banners = new Gson().fromJson(String.valueOf(object.optJSONArray("data")), Banner[].class);
			// The data array is parsed before code is checked. A missing array becomes the string
			// "null", which Gson turns into null, so nothing is shown in that case or when the
			// code is not 200.
			if (object.optInt("code") == 200 && banners != null) {
				List<String> paths = new ArrayList<String>();
				for (Banner banner : banners) {
					paths.add(banner.imgUrl);
				}
				activity.showBanners(paths);
			}
		}

		/**
		 * A failed request leaves the carousel without banners and shows no message.
		 */
		@Override
		public void onFail(String error) {
		}
	}

	/**
	 * Pays the order that PayByNet broadcasts.
	 */
	static final class PayReceiver extends BroadcastReceiver {
		private final OpenVIPActivity activity;

		PayReceiver(OpenVIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The order string is forwarded as it is; if the extra is absent, requestPayOrder
			// receives null.
			activity.requestPayOrder(intent.getStringExtra(PayByNet.PAY_GETORDER_BROADCAST_ORDER));
		}
	}

	/**
	 * The payment's answer reaches the activity's base handler.
	 */
	static final class PayOrderTask implements Runnable {
		private final OpenVIPActivity activity;
		private final String orderInfo;

		PayOrderTask(OpenVIPActivity activity, String orderInfo) {
			this.activity = activity;
			this.orderInfo = orderInfo;
		}

		@Override
		public void run() {
			// Alipay gets the activity as its context and the base handler as the target for its
			// result.
			new Alipay(activity, activity.getBaseHandler()).pay(orderInfo);
		}
	}
}

/*
 * Shows one order's details and lets the user act on it according to its status. initData takes
 * the Order from the launching Intent, initView looks up every view and builds the loading dialog,
 * and doBusiness calls bindOrderData, which fills the views and wires the action buttons for
 * status 2, 3 or 5. Each action opens a lazily built confirmation dialog whose confirm button
 * dismisses it and calls confirmReceipt or deleteOrder. Both of those show the loading dialog and
 * send a MallByNet request whose callback hides it and either finishes with RESULT_OK or shows a
 * toast. Every click handler is a static nested class holding the activity.
 */
package com.alritro.mmhelper.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.Order;
import com.google.gson.Gson;

import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity {
	public static final String TAG = OrderInfoActivity.class.getSimpleName();
	

	/**
	 * Intent extra key for the Serializable Order read by initData; it is built from the simple
	 * class name, so the key reads OrderInfoActivity.EXTRA_DATA_ORDER.
	 */
	public static final String EXTRA_DATA_ORDER = TAG + ".EXTRA_DATA_ORDER";
	
	/**
	 * Order being shown; it is set from the Intent in initData and read by every binding and
	 * request method, so it must be non-null before doBusiness runs.
	 */
	Order order;

	/* 订单编号 */
	private TextView orderIdView;
	/* 下单时间 */
	private TextView orderTimeView;
	/* 订单状态 */
	private TextView statusView;
	/* 产品图片 */
	private ImageView productImageView;
	/* 产品名称 */
	private TextView productNameView;
	/* 积分图标 */
	private ImageView pointIconView;
	/* 兑换积分 */
	private TextView exchangePointView;
	/* 积分与价格之间的标签 */
	private TextView pointLabelView;
	/* 销售价格 */
	private TextView salePriceView;
	/* 产品规格 */
	private TextView productCtitleView;
	/* 购买数量 */
	private TextView tradeNumberView;
	/* 收货人 */
	private TextView userNameView;
	/* 收货电话 */
	private TextView mobileNoView;
	/* 收货地址 */
	private TextView addressView;
	/* 商品总数 */
	private TextView quantityView;
	/* 付款金额 */
	private TextView totalView;
	/* 主要操作 */
	private TextView primaryActionView;
	/* 次要操作 */
	private TextView secondaryActionView;

	/**
	 * Shared progress dialog: confirmReceipt and deleteOrder show it before a request, and each
	 * ReceiptCallback path dismisses it.
	 */
	Dialog loadingDialog;

	/* 显示商品详情 */
	final void openGoodsInfo() {
		// Only the order's productId is handed to GoodsInfoActivity, under that activity's
		// EXTRA_DATA_PID key.
		Intent intent = new Intent(this, GoodsInfoActivity.class);
		intent.putExtra(GoodsInfoActivity.EXTRA_DATA_PID, order.productId);
		startActivity(intent);
	}

	final void bindOrderData() {
		orderIdView.setText(String.format(getString(R.string.orderinfo_orderid_mask), order.orderId));
		orderTimeView.setText(String.format(getString(R.string.orderlist_order_time_mask), order.orderCommitTime));

		// Status picks the status text and the action buttons; any status other than 2, 3 or 5
		// leaves both buttons as the layout defines them, with no listener set by this method.
		// Status 5 is the only case with two actions, cancel and delete, so it alone makes the
		// secondary button visible.
		switch (order.orderStatus) {
		case 2:
			statusView.setText(R.string.orderlist_confirm_receive);

			primaryActionView.setText(R.string.orderlist_delete_action);
			primaryActionView.setOnClickListener(new OrderStatusTwoActionListener(this));

			secondaryActionView.setVisibility(View.GONE);
			break;

		case 3:
			statusView.setText(R.string.orderlist_apply_refund);

			primaryActionView.setText(R.string.orderlist_confirm_receive_action);
			primaryActionView.setOnClickListener(new OrderStatusThreeActionListener(this));

			secondaryActionView.setVisibility(View.GONE);
			break;

		case 5:
			statusView.setText(R.string.orderlist_payment_cancel);

			primaryActionView.setText(R.string.orderlist_cancel_order_action);
			primaryActionView.setOnClickListener(new OrderStatusFiveActionListener(this));

			secondaryActionView.setVisibility(View.VISIBLE);
			secondaryActionView.setText(R.string.orderlist_delete_action);
			secondaryActionView.setOnClickListener(new OrderStatusFiveSecondaryListener(this));
			break;
		default:
			break;
		}
		
		// The type string decides which price parts show: "0" and "1" show points only, "2" shows
		// points plus a cash price joined by the label, and "3" shows cash only. Any other type
		// keeps the layout's visibility and leaves the price and total text unset.
		if("0".equals(order.type) || "1".equals(order.type)) {
			pointIconView.setVisibility(View.VISIBLE);
			exchangePointView.setVisibility(View.VISIBLE);
			pointLabelView.setVisibility(View.GONE);
			salePriceView.setVisibility(View.GONE);

			exchangePointView.setText(order.exchangePoint);
			

			totalView.setText(String.format(getString(R.string.orderinfo_total_payment_mask), order.totalPoint));
		}else if("2".equals(order.type)) {
			pointIconView.setVisibility(View.VISIBLE);
			exchangePointView.setVisibility(View.VISIBLE);
			pointLabelView.setVisibility(View.VISIBLE);
			salePriceView.setVisibility(View.VISIBLE);

			exchangePointView.setText(order.exchangePoint);
			
			salePriceView.setText(getString(R.string.product_sale_price) + order.salePrice);
			
			// For type "2" the total joins both amounts: with totalPoint 100 and totalPrice 9.9 it
			// is the points mask formatted with 100, then " + ", then the sale-price label
			// followed by 9.9.
			totalView.setText(String.format(getString(R.string.orderinfo_total_payment_mask), order.totalPoint)
					+ " + " + getString(R.string.product_sale_price) + order.totalPrice);
			
		}else if("3".equals(order.type)) {
			pointIconView.setVisibility(View.GONE);
			exchangePointView.setVisibility(View.GONE);
			pointLabelView.setVisibility(View.GONE);
			salePriceView.setVisibility(View.VISIBLE);

			salePriceView.setText(getString(R.string.product_sale_price) + order.salePrice);
			
			totalView.setText(getString(R.string.product_sale_price) + order.totalPrice);
		}

		// Loads the order image through the shared ImageLoader with the app's square-image
		// options.
		ImageLoader.getInstance().displayImage(order.orderImage, productImageView, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);

		productNameView.setText(order.productName);
		productCtitleView.setText(order.productCtitle);
		// Quantity shows as a multiplier, so a tradeNumber of 3 reads X3; the same number also
		// fills the quantity mask below.
		tradeNumberView.setText("X" + order.tradeNumber);

		userNameView.setText(order.userName);
		mobileNoView.setText(order.mobileNo);
		addressView.setText(order.address);
		quantityView.setText(String.format(getString(R.string.orderlist_product_quantity_mask), order.tradeNumber));
	}

	/* 确认收货 */
	final void confirmReceipt() {
		// The loading dialog stays up until the callback runs, whichever way the request ends.
		loadingDialog.show();
		MallByNet.orderReceipt(order.orderId, new ReceiptCallback(this));
	}

	MaterialDialog receiveConfirmDialog;

	/* 显示确认收货Dialog */
	final void showReceiveConfirmDialog() {
		// Built on first use and kept in the field, so later taps reuse the same dialog and its
		// listeners; touching outside does not close it, which leaves only the two buttons.
		if (null == receiveConfirmDialog) {
			receiveConfirmDialog = new MaterialDialog(this);
			receiveConfirmDialog.setCanceledOnTouchOutside(false);
			receiveConfirmDialog.setTitle(R.string.orderlist_confirm_receive_action);
			receiveConfirmDialog.setMessage(R.string.orderlist_alert_confirm_receive);
			receiveConfirmDialog.setNegativeButton(R.string.action_cancel, new ReceiveCancelListener(this));
			receiveConfirmDialog.setPositiveButton(R.string.action_confirm, new ReceiveConfirmListener(this));
		}
		receiveConfirmDialog.show();
	}

	MaterialDialog deleteOrderDialog;

	/* 显示删除订单Dialog */
	final void showDeleteOrderDialog() {
		// Shared by the status 2 primary action and the status 5 secondary action.
		if (null == deleteOrderDialog) {
			deleteOrderDialog = new MaterialDialog(this);
			deleteOrderDialog.setCanceledOnTouchOutside(false);
			deleteOrderDialog.setTitle(R.string.orderlist_warning);
			deleteOrderDialog.setMessage(R.string.orderlist_alert_delete_order);
			deleteOrderDialog.setNegativeButton(R.string.orderlist_do_nothing, new DeleteCancelListener(this));
			deleteOrderDialog.setPositiveButton(R.string.action_confirm, new DeleteConfirmListener(this));
		}
		deleteOrderDialog.show();
	}

	/* 删除订单 */
	final void deleteOrder() {
		loadingDialog.show();
		// Delete results go through the same handling as a receipt, so a successful delete also
		// finishes this screen with RESULT_OK.
		MallByNet.deleteOrder(order.orderId, new DeleteOrderCallback2(this));
	}

	MaterialDialog applyRefundDialog;

	/* 显示申请退款Dialog */
	final void showApplyRefundDialog() {
		// Its confirm button dismisses it and then sends the same delete request as the delete
		// dialog.
		if (null == applyRefundDialog) {
			applyRefundDialog = new MaterialDialog(this);
			applyRefundDialog.setCanceledOnTouchOutside(false);
			applyRefundDialog.setTitle(R.string.orderlist_cancel_order_action);
			applyRefundDialog.setMessage(R.string.orderlist_alert_cancel_payment);
			applyRefundDialog.setNegativeButton(R.string.action_cancel, new RefundCancelListener(this));
			applyRefundDialog.setPositiveButton(R.string.action_confirm, new RefundConfirmListener(this));
		}
		applyRefundDialog.show();
	}

	MaterialDialog cancelOrderDialog;

	/* 显示取消订单Dialog */
	final void showCancelOrderDialog() {
		// Opened by the status 5 primary action; confirming sends the delete request for this
		// order.
		if (null == cancelOrderDialog) {
			cancelOrderDialog = new MaterialDialog(this);
			cancelOrderDialog.setCanceledOnTouchOutside(false);
			cancelOrderDialog.setTitle(R.string.orderlist_warning);
			cancelOrderDialog.setMessage(R.string.orderinfo_alert_cancel_order);
			cancelOrderDialog.setNegativeButton(R.string.orderlist_do_nothing, new CancelOrderCancelListener(this));
			cancelOrderDialog.setPositiveButton(R.string.action_confirm, new CancelOrderConfirmListener(this));
		}
		cancelOrderDialog.show();
	}

	@Override
	protected void initData() {
		// The Intent is read only when no order is set yet, so an order already held by the field
		// is kept.
		if (null == order) {
			order = (Order) getIntent().getSerializableExtra(EXTRA_DATA_ORDER);
		}
	}

	@Override
	protected int bindView() {
		return R.layout.activity_order_info;
	}

	@Override
	protected void initView() {
		orderIdView = (TextView) findViewById(R.id.order_id);
		orderTimeView = (TextView) findViewById(R.id.order_time);
		statusView = (TextView) findViewById(R.id.order_status);
		productImageView = (ImageView) findViewById(R.id.product_image);
		productNameView = (TextView) findViewById(R.id.product_name);
		productCtitleView = (TextView) findViewById(R.id.product_ctitle);
		pointIconView = (ImageView) findViewById(R.id.product_point);
		exchangePointView = (TextView) findViewById(R.id.exchange_point);
		pointLabelView = (TextView) findViewById(R.id.point_label);
		salePriceView = (TextView) findViewById(R.id.sale_price);
		tradeNumberView = (TextView) findViewById(R.id.trade_number);

		userNameView = (TextView) findViewById(R.id.user_name);
		mobileNoView = (TextView) findViewById(R.id.mobile_no);
		addressView = (TextView) findViewById(R.id.address);
		quantityView = (TextView) findViewById(R.id.quantity);
		totalView = (TextView) findViewById(R.id.total);
		primaryActionView = (TextView) findViewById(R.id.primary_action);
		secondaryActionView = (TextView) findViewById(R.id.secondary_action);

		// Created once here with an empty message and reused by every request.
		loadingDialog = new LoadingDialog(this, "");
	}

	@Override
	protected void initEvent() {
		// Back only finishes, without setting a result.
		findViewById(R.id.back_btn).setOnClickListener(new BackClickListener2(this));// 返回
		productImageView.setOnClickListener(new ProductClickListener(this));
	}

	@Override
	protected void doBusiness() {
		bindOrderData();
	}

	/** A button that opens one of the screen's dialogs (show), or closes one and acts (confirm/cancel). */
	abstract static class ActionListener implements View.OnClickListener {
		/**
		 * The listeners are static and reach the activity only through this field, which is fixed
		 * at construction.
		 */
		final OrderInfoActivity activity;

		ActionListener(OrderInfoActivity activity) {
			this.activity = activity;
		}
	}

	static final class OrderStatusTwoActionListener extends ActionListener {
		OrderStatusTwoActionListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.showDeleteOrderDialog();
		}
	}

	static final class OrderStatusThreeActionListener extends ActionListener {
		OrderStatusThreeActionListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.showReceiveConfirmDialog();
		}
	}

	static final class OrderStatusFiveActionListener extends ActionListener {
		OrderStatusFiveActionListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.showCancelOrderDialog();
		}
	}

	static final class OrderStatusFiveSecondaryListener extends ActionListener {
		OrderStatusFiveSecondaryListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.showDeleteOrderDialog();
		}
	}

	static final class ReceiveConfirmListener extends ActionListener {
		ReceiveConfirmListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Dismissing first means the confirmation is gone before the loading dialog appears.
			activity.receiveConfirmDialog.dismiss();
			activity.confirmReceipt();
		}
	}

	static final class ReceiveCancelListener extends ActionListener {
		ReceiveCancelListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.receiveConfirmDialog.dismiss();
		}
	}

	static final class DeleteConfirmListener extends ActionListener {
		DeleteConfirmListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.deleteOrderDialog.dismiss();
			activity.deleteOrder();
		}
	}

	static final class DeleteCancelListener extends ActionListener {
		DeleteCancelListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.deleteOrderDialog.dismiss();
		}
	}

	static final class RefundConfirmListener extends ActionListener {
		RefundConfirmListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.applyRefundDialog.dismiss();
			// cancelling goes through the delete request
			activity.deleteOrder();
		}
	}

	static final class RefundCancelListener extends ActionListener {
		RefundCancelListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.applyRefundDialog.dismiss();
		}
	}

	static final class CancelOrderConfirmListener extends ActionListener {
		CancelOrderConfirmListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.cancelOrderDialog.dismiss();
			activity.deleteOrder();
		}
	}

	static final class CancelOrderCancelListener extends ActionListener {
		CancelOrderCancelListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.cancelOrderDialog.dismiss();
		}
	}

	static final class BackClickListener2 extends ActionListener {
		BackClickListener2(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class ProductClickListener extends ActionListener {
		ProductClickListener(OrderInfoActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.openGoodsInfo();
		}
	}

	/** Done: back to the order list, which reloads on RESULT_OK; else the server's message. */
	static class ReceiptCallback implements RequestListener {
		private final OrderInfoActivity activity;

		ReceiptCallback(OrderInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			activity.loadingDialog.dismiss();
			// The JSON is turned back into text and parsed into BaseResp; only its success flag
			// and message are used.
			BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
			if (resp.isSuccess()) {
				// The result must be set before finish so the caller receives it.
				activity.setResult(RESULT_OK);
				activity.finish();
			} else {
				// On a server-side failure the activity stays open, so the user can try the action
				// again.
				activity.showToastShort(resp.message);
			}
		}

		@Override
		public void onFail(String error) {
			// A transport failure also hides the loading dialog, then shows the generic network
			// error rather than a server message.
			activity.loadingDialog.dismiss();
			activity.showToastShort(R.string.network_error);
		}
	}

	/**
	 * Adds nothing to ReceiptCallback, so a delete is reported exactly like a receipt: RESULT_OK
	 * and finish on success, the server message otherwise.
	 */
	static final class DeleteOrderCallback2 extends ReceiptCallback {
		DeleteOrderCallback2(OrderInfoActivity activity) {
			super(activity);
		}
	}
}

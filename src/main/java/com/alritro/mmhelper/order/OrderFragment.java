/*
 * Shows one tab of the user's orders, filtered by the orderType kept in its arguments, as a
 * pull-to-refresh list that loads further pages when scrolled near its end. The paging state
 * (page, hasMore, loading) is shared by loadOrders, onRefresh, onResume and OrderListCallback, and
 * the loading flag stops loadOrders from sending a second page request while one is pending.
 * Tapping a row's button sets selectedOrder and opens a confirm dialog, built on first use, whose
 * OK button sends the matching server request. A successful action makes the host reload every
 * tab; paying also runs Alipay on a worker thread and returns its result through OrderHandler. The
 * host must be MyOrderActivity, because the fragment casts its activity to that type.
 */
package com.alritro.mmhelper.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.OrderListResp;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.Order;
import com.alritro.mmhelper.other.pay.PayResult;
import com.alritro.mmhelper.pay.Alipay;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ListView.OnScrollListener {

    /**
     * These values match the tab order in MyOrderActivity. loadOrders maps them to the server's
     * type string, and TYPE_ALL leaves that string blank.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WAIT_PAY = 1;
    public static final int TYPE_WAIT_SHIP = 2;
    public static final int TYPE_SHIPPING = 3;

    public static final String TAG = OrderFragment.class.getSimpleName();
    /**
     * Built like OrderConfirmActivity's code but from this class's TAG; it is sent to and read by
     * this fragment's handler.
     */
    public static final int WHAT_ALIPAY = (TAG + ".WHAT_ALIPAY").hashCode();

    SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    private OrderListAdapter orderAdapter;
    /**
     * The adapter holds this same list, so clearing or appending to it followed by
     * notifyDataSetChanged is what updates the rows.
     */
    List<Order> orders = new ArrayList<>();

    private int orderType;
    /**
     * Set by loadOrders and cleared by OrderListCallback when the request ends, on success or
     * failure.
     */
    boolean loading;
    /**
     * The next page to request. It advances only after a successful response, so a failed page is
     * asked for again with the same number.
     */
    int page = 1;
    boolean hasMore = true;
    /**
     * Set by MyOrderActivity.refreshAll; consumed by whichever of onResume or onRefresh runs
     * first.
     */
    private boolean needRefresh;
    /**
     * Bound to the main looper, so the Alipay results relayed by FragmentPayRunnable are handled
     * on the UI thread.
     */
    Handler handler = new OrderHandler(this, Looper.getMainLooper());

    /** For the system, which re-creates the page with its saved arguments. */
    public OrderFragment() {
    }

    /**
     * onCreateView reads the type back from these arguments, so the value survives re-creation
     * through the empty constructor.
     */
    public OrderFragment(int orderType) {
        this.orderType = orderType;
        Bundle arguments = new Bundle();
        arguments.putInt("orderType", orderType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        orderType = getArguments().getInt("orderType");
        // Builds the view tree only on the first call; later calls return the same refreshLayout
        // held in the field.
        if (listView == null) {
            refreshLayout = new SwipeRefreshLayout(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            refreshLayout.setLayoutParams(params);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_red));
            refreshLayout.setOnRefreshListener(this);

            RelativeLayout layout = new RelativeLayout(getActivity());
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);

            listView = new ListView(getActivity());
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            listView.setLayoutParams(params);
            listView.setOnScrollListener(this);
            listView.setDividerHeight(0);
            layout.addView(listView);

            emptyView = inflater.inflate(R.layout.view_empty, null);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            layout.addView(emptyView);

            // The empty-state image and texts are set on the inflated view before the whole tree
            // goes into the refresh layout.
            EmptyListUtil emptyListUtil = new EmptyListUtil(emptyView);
            emptyListUtil.bindEmptyView(listView);
            emptyListUtil.setImage(R.id.imgEmpty, R.drawable.empty_mail);
            emptyListUtil.setText(R.id.txtEmpty1, R.string.empty_home);
            emptyListUtil.setText(R.id.txtEmpty2, R.string.empty_home2);

            refreshLayout.addView(layout);
        }
        return refreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab marked stale while hidden is reset here, so the size check below finds it empty
        // and loads page 1.
        if (needRefresh) {
            needRefresh = false;
            hasMore = true;
            page = 1;
            loading = false;
            orders.clear();
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
        }
        // An empty list triggers the first page load. Otherwise the kept rows are only redrawn,
        // with no network call.
        if (orders.size() == 0) {
            loadOrders();
        } else {
            refreshAdapter();
        }
    }

    private void loadOrders() {
        // Stops a duplicate request while one is pending and any request once the last page has
        // arrived.
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        ((MyOrderActivity) getActivity()).toggleDialog(true);
        String type = "";
        switch (orderType) {
            case TYPE_ALL:
                break;
            case TYPE_WAIT_PAY:
                type = "1";
                break;
            case TYPE_WAIT_SHIP:
                type = "2";
                break;
            case TYPE_SHIPPING:
                type = "3";
                break;
        }
        // The page goes out as a string; after one successful load, this sends "2".
        MallByNet.orderList("" + page, type, new OrderListCallback(this));
    }

    public void setNeedRefresh(boolean need) {
        needRefresh = need;
    }

    /**
     * The adapter is created on the first call; it is given the same orders list the callbacks
     * append to.
     */
    final void refreshAdapter() {
        if (orderAdapter == null) {
            orderAdapter = new OrderListAdapter(this, getActivity(), orders);
            listView.setAdapter(orderAdapter);
        }
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // When called from refreshAll, the stale flag is consumed here, so the next onResume does
        // not clear the list a second time.
        if (needRefresh) {
            needRefresh = false;
            hasMore = true;
            page = 1;
            loading = false;
            orders.clear();
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
        }
        // With no request pending, restarts from page 1. With one pending, the pull is dropped and
        // the spinner stopped, leaving that request to finish.
        if (!loading) {
            hasMore = true;
            page = 1;
            orders.clear();
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
            loadOrders();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is only allowed when the list is scrolled to the very top
        if (firstItem == 0) {
            View childView = absListView.getChildAt(0);
            // A top of 0 means the first row sits flush with the top. A first row that is partly
            // scrolled off still disables the pull.
            if (childView != null && childView.getTop() == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        } else {
            refreshLayout.setEnabled(false);
        }

        // Load the next page when the end of the list is reached
        if (totalItemCount > 0 && firstItem + visibleItemCount + 1 >= totalItemCount) {
            // Fires one row before the end: with 20 rows and 8 visible from index 11, 11 + 8 + 1 =
            // 20 reaches the total. The guards in loadOrders drop repeat calls while loading or
            // once hasMore is false.
            loadOrders();
        }
    }

    /**
     * Set by the adapter's click handler before a dialog opens, and read by the action methods
     * after OK.
     */
    Order selectedOrder;

    final void receiveOrder() {
        ((MyOrderActivity) getActivity()).toggleDialog(true);
        // The shared loading dialog stays up until ReceiveOrderCallback hides it.
        MallByNet.orderReceipt(selectedOrder.orderId, new ReceiveOrderCallback(this));
    }


    MaterialDialog receiveDialog;

    final void showReceiveDialog() {
        if (receiveDialog == null) {
            receiveDialog = new MaterialDialog(getActivity());
            // Outside taps do not close it, so it ends only through one of its two buttons.
            receiveDialog.setCanceledOnTouchOutside(false);
            receiveDialog.setTitle(R.string.dialog_title_receiving).setMessage(R.string.dialog_message_receiving)
                    .setNegativeButton(R.string.button_cancel, new ReceiveNegativeListener(this))
                    .setPositiveButton(R.string.button_ok, new ReceivePositiveListener(this));
        }
        receiveDialog.show();
    }

    MaterialDialog cancelDialog;

    final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new MaterialDialog(getActivity());
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.setTitle(R.string.warm_prompt).setMessage(R.string.dialog_message_cancel_order)
                    .setNegativeButton(R.string.button_no, new CancelNegativeListener(this))
                    .setPositiveButton(R.string.button_ok, new CancelPositiveListener(this));
        }
        cancelDialog.show();
    }

    final void cancelOrder() {
        ((MyOrderActivity) getActivity()).toggleDialog(true);
        // CancelOrderCallback hides the loading dialog and reloads all tabs on success.
        MallByNet.deleteOrder(selectedOrder.orderId, new CancelOrderCallback(this));
    }

    MaterialDialog deleteDialog;

    final void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog(getActivity());
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setTitle(R.string.order_delete).setMessage(R.string.dialog_message_delete_order)
                    .setNegativeButton(R.string.button_cancel, new DeleteNegativeListener(this))
                    .setPositiveButton(R.string.button_ok, new DeletePositiveListener(this));
        }
        deleteDialog.show();
    }

    MaterialDialog remindDialog;

    final void showRemindDialog() {
        if (remindDialog == null) {
            remindDialog = new MaterialDialog(getActivity());
            remindDialog.setCanceledOnTouchOutside(false);
            remindDialog.setTitle(R.string.warm_prompt).setMessage(R.string.dialog_message_remind_order)
                    .setNegativeButton(R.string.button_no, new RemindNegativeListener(this))
                    .setPositiveButton(R.string.button_ok, new RemindPositiveListener(this));
        }
        remindDialog.show();
    }

    final void deleteOrder() {
        ((MyOrderActivity) getActivity()).toggleDialog(true);
        // DeleteOrderCallback behaves like the receive callback: it hides the dialog and reloads
        // every tab on success.
        MallByNet.deleteOrder(selectedOrder.orderId, new DeleteOrderCallback(this));
    }

    MaterialDialog payDialog;

    final void showPayDialog() {
        if (payDialog == null) {
            payDialog = new MaterialDialog(getActivity());
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setTitle(R.string.order_pay).setMessage(R.string.order_tip_pay_order)
                    .setNegativeButton(R.string.button_cancel, new PayNegativeListener(this))
                    .setPositiveButton(R.string.button_ok, new PayPositiveListener(this));
        }
        payDialog.show();
    }

    MaterialDialog payCancelDialog;

    final void showPayCancelDialog() {
        if (payCancelDialog == null) {
            payCancelDialog = new MaterialDialog(getActivity());
            payCancelDialog.setCanceledOnTouchOutside(false);
            payCancelDialog.setTitle(R.string.warm_prompt).setMessage(R.string.dialog_message_cancel_pay)
                    .setNegativeButton(R.string.button_no, new PayCancelNegativeListener(this))
                    .setPositiveButton(R.string.button_ok, new PayCancelPositiveListener(this));
        }
        payCancelDialog.show();
    }

    final void payOrder() {
        ((MyOrderActivity) getActivity()).toggleDialog(true);
        // The server's answer carries the payment data that PayOrderCallback hands to startPay.
        MallByNet.payOrder(selectedOrder.orderId, new PayOrderCallback(this));
    }

    final void startPay(String info) {
        // Alipay's pay call runs on this new thread; FragmentPayRunnable relays its answer back to
        // the main thread.
        Runnable payRunnable = new FragmentPayRunnable(OrderFragment.this, info);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Order rows with the actions of their status: 1 unpaid (pay, cancel), 2 done (delete),
     * 3 shipped (confirm receipt), 5 cancelled (cancel, delete), others awaiting shipment (remind).
     * A row tap opens the order's detail.
     */
    static final class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
        private final OrderFragment fragment;
        private final Context context;
        private final List<Order> items;

        OrderListAdapter(OrderFragment fragment, Context context, List<Order> items) {
            this.fragment = fragment;
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows keep their old state, so every field, the secondary button's
                // visibility and the click tags are set again below.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
            }
            Order order = items.get(position);
            ((TextView) convertView.findViewById(R.id.order_time)).setText(
                    String.format(context.getString(R.string.orderlist_order_time_mask), order.orderCommitTime));
            ImageLoader.getInstance().displayImage(order.orderImage,
                    (ImageView) convertView.findViewById(R.id.product_image), BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
            ((TextView) convertView.findViewById(R.id.product_name)).setText(order.productName);
            ((TextView) convertView.findViewById(R.id.product_ctitle)).setText(order.productCtitle);
            ((TextView) convertView.findViewById(R.id.trade_number)).setText("X" + order.tradeNumber);
            // Both texts are built for every row; the ternary below picks which are shown. For
            // example, type "2" shows points + " + " + cash.
            String points = String.format(context.getString(R.string.orderinfo_total_payment_mask), order.totalPoint);
            String cash = context.getString(R.string.product_sale_price) + order.totalPrice;
            ((TextView) convertView.findViewById(R.id.total)).setText("3".equals(order.type) ? cash
                    : "2".equals(order.type) ? points + " + " + cash : points);

            TextView statusView = (TextView) convertView.findViewById(R.id.order_status);
            TextView primary = (TextView) convertView.findViewById(R.id.primary_action);
            TextView secondary = (TextView) convertView.findViewById(R.id.secondary_action);
            // Hidden first because recycled rows may have shown it; only statuses 1 and 5 turn it
            // back on.
            secondary.setVisibility(View.GONE);
            switch (order.orderStatus) {
                case 1:
                    statusView.setText(R.string.order_unpaid);
                    primary.setText(R.string.order_pay);
                    secondary.setText(R.string.orderlist_cancel_order_action);
                    secondary.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    statusView.setText(R.string.orderlist_confirm_receive);
                    primary.setText(R.string.orderlist_delete_action);
                    break;
                case 3:
                    statusView.setText(R.string.orderlist_apply_refund);
                    primary.setText(R.string.orderlist_confirm_receive_action);
                    break;
                case 5:
                    statusView.setText(R.string.orderlist_payment_cancel);
                    primary.setText(R.string.orderlist_cancel_order_action);
                    secondary.setText(R.string.orderlist_delete_action);
                    secondary.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusView.setText(R.string.order_sending);
                    primary.setText(R.string.order_remind);
                    break;
            }
            // The position is stored with the primary_action id as the tag key on the row and both
            // buttons, so onClick finds the order whichever one was tapped. It is rewritten on
            // each bind because recycled views change position.
            View[] views = {convertView, primary, secondary};
            for (View view : views) {
                view.setTag(R.id.primary_action, position);
                view.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Order order = items.get((Integer) v.getTag(R.id.primary_action));
            fragment.selectedOrder = order;
            // Any view other than the two buttons, that is the row itself, opens the detail
            // screen. It is started from the activity with 1004 so that
            // MyOrderActivity.onActivityResult receives the result.
            boolean primary = v.getId() == R.id.primary_action;
            if (!primary && v.getId() != R.id.secondary_action) {
                Intent intent = new Intent(context, OrderInfoActivity.class);
                intent.putExtra(OrderInfoActivity.EXTRA_DATA_ORDER, order);
                fragment.getActivity().startActivityForResult(intent, 1004);
                return;
            }
            // Follows the same status cases as getView. Statuses 2, 3 and the default show only
            // the primary button, so those cases do not check which button was hit.
            switch (order.orderStatus) {
                case 1:
                    if (primary) {
                        fragment.showPayDialog();
                    } else {
                        fragment.showPayCancelDialog();
                    }
                    break;
                case 2:
                    fragment.showDeleteDialog();
                    break;
                case 3:
                    fragment.showReceiveDialog();
                    break;
                case 5:
                    if (primary) {
                        fragment.showCancelDialog();
                    } else {
                        fragment.showDeleteDialog();
                    }
                    break;
                default:
                    fragment.showRemindDialog();
                    break;
            }
        }
    }

    static final class OrderListCallback implements RequestListener {
        private final OrderFragment fragment;

        OrderListCallback(OrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // done() runs first on both paths, so the loading flag, spinner and dialog reset even
            // when the response reports an error.
            MyOrderActivity activity = done();
            if (activity == null) {
                return;
            }
            OrderListResp resp = new Gson().fromJson(object.toString(), OrderListResp.class);
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
                return;
            }
            // A response with no data, or no datas list, adds nothing but still updates hasMore
            // and the page below.
            if (resp.data != null && resp.data.datas != null) {
                fragment.orders.addAll(resp.data.datas);
            }
            // The page advances only here, after a successful response; an error message or
            // network failure leaves it unchanged for the next try.
            fragment.hasMore = resp.hasNextPage();
            fragment.page++;
            fragment.refreshAdapter();
        }

        @Override
        public void onFail(String error) {
            MyOrderActivity activity = done();
            if (activity != null) {
                activity.showToastShort(R.string.network_error);
            }
        }

        /**
         * Clears the loading flag and the spinner before checking the activity, so a detached
         * fragment can still load again later. It returns null when the fragment has no activity.
         */
        private MyOrderActivity done() {
            fragment.loading = false;
            fragment.refreshLayout.setRefreshing(false);
            MyOrderActivity activity = (MyOrderActivity) fragment.getActivity();
            if (activity != null) {
                activity.toggleDialog(false);
            }
            return activity;
        }
    }

    /** An order action's answer: on success every tab reloads, else the server's message shows. */
    static class ReceiveOrderCallback implements RequestListener {
        final OrderFragment fragment;

        ReceiveOrderCallback(OrderFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The success hook. PayOrderCallback overrides it; the other subclasses keep the reload.
         */
        void onDone(MyOrderActivity activity, JSONObject object) {
            activity.refreshAll();
        }

        @Override
        public void onSuccess(JSONObject object) {
            MyOrderActivity activity = (MyOrderActivity) fragment.getActivity();
            if (activity == null) {
                return;
            }
            // Hidden before parsing, so the dialog closes whether the server accepts or rejects
            // the request.
            activity.toggleDialog(false);
            BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
            if (resp.isSuccess()) {
                onDone(activity, object);
            } else {
                activity.showToastShort(resp.message);
            }
        }

        @Override
        public void onFail(String error) {
            MyOrderActivity activity = (MyOrderActivity) fragment.getActivity();
            if (activity != null) {
                activity.toggleDialog(false);
                activity.showToastShort(R.string.network_error);
            }
        }
    }

    /**
     * Identical to the receive callback; only the type differs.
     */
    static final class CancelOrderCallback extends ReceiveOrderCallback {
        CancelOrderCallback(OrderFragment fragment) {
            super(fragment);
        }
    }

    static final class DeleteOrderCallback extends ReceiveOrderCallback {
        DeleteOrderCallback(OrderFragment fragment) {
            super(fragment);
        }
    }

    /** The server's answer holds the payment order, which goes to Alipay. */
    static final class PayOrderCallback extends ReceiveOrderCallback {
        PayOrderCallback(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        void onDone(MyOrderActivity activity, JSONObject object) {
            // Paying skips the immediate reload. The tabs reload after Alipay reports 9000 or 8000
            // to OrderHandler.
            fragment.startPay(object.optString("data"));
        }
    }

    /** Pays on the pay thread; Alipay's answer comes back to the fragment's handler as WHAT_ALIPAY. */
    static final class FragmentPayRunnable implements Runnable, Handler.Callback {
        private final OrderFragment fragment;
        private final String info;

        FragmentPayRunnable(OrderFragment fragment, String info) {
            this.fragment = fragment;
            this.info = info;
        }

        @Override
        public void run() {
            // The Handler on the main looper with this object as callback delivers Alipay's result
            // message to handleMessage on the main thread.
            new Alipay(fragment.getActivity(), new Handler(Looper.getMainLooper(), this)).pay(info);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // String.valueOf turns a null obj into the text "null", so OrderHandler's cast to
            // String never receives null.
            fragment.handler.obtainMessage(WHAT_ALIPAY, String.valueOf(msg.obj)).sendToTarget();
            return true;
        }
    }

    /** Alipay's answer: 9000 paid, 8000 unknown (both reload the tabs), else failed. */
    static final class OrderHandler extends Handler {
        private final OrderFragment fragment;

        OrderHandler(OrderFragment fragment, Looper looper) {
            super(looper);
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            MyOrderActivity activity = (MyOrderActivity) fragment.getActivity();
            // Results that arrive while the fragment has no activity are dropped.
            if (msg.what != WHAT_ALIPAY || activity == null) {
                return;
            }
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            if ("9000".equals(resultStatus)) {
                activity.showToastShort(R.string.toast_pay_success);
                activity.refreshAll();
            } else if ("8000".equals(resultStatus)) {
                activity.showToastLong(R.string.alipay_hint_resultunknow);
                activity.refreshAll();
            } else {
                activity.showToastShort(R.string.toast_pay_fail);
            }
        }
    }

    /** A dialog button: closes its dialog, then does the button's work. */
    abstract static class DialogButton implements View.OnClickListener {
        final OrderFragment fragment;

        DialogButton(OrderFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Returns the field the dialog was stored in. It is read at click time, after the matching
         * show method has set it.
         */
        abstract MaterialDialog dialog();

        /**
         * Does nothing by default, so subclasses that do not override it, the negative buttons
         * among them, only close their dialog.
         */
        void act() {
        }

        @Override
        public void onClick(View v) {
            // The confirm dialog closes before act runs, so the loading dialog that act shows does
            // not sit beside it.
            dialog().dismiss();
            act();
        }
    }

    static final class PayPositiveListener extends DialogButton {
        PayPositiveListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.payDialog;
        }

        @Override
        void act() {
            fragment.payOrder();
        }
    }

    static final class PayNegativeListener extends DialogButton {
        PayNegativeListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.payDialog;
        }
    }

    static final class PayCancelPositiveListener extends DialogButton {
        PayCancelPositiveListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.payCancelDialog;
        }

        @Override
        void act() {
            fragment.cancelOrder();
        }
    }

    static final class PayCancelNegativeListener extends DialogButton {
        PayCancelNegativeListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.payCancelDialog;
        }
    }

    static final class CancelPositiveListener extends DialogButton {
        CancelPositiveListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.cancelDialog;
        }

        @Override
        void act() {
            fragment.cancelOrder();
        }
    }

    static final class CancelNegativeListener extends DialogButton {
        CancelNegativeListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.cancelDialog;
        }
    }

    static final class DeletePositiveListener extends DialogButton {
        DeletePositiveListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.deleteDialog;
        }

        @Override
        void act() {
            fragment.deleteOrder();
        }
    }

    static final class DeleteNegativeListener extends DialogButton {
        DeleteNegativeListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.deleteDialog;
        }
    }

    static final class ReceivePositiveListener extends DialogButton {
        ReceivePositiveListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.receiveDialog;
        }

        @Override
        void act() {
            fragment.receiveOrder();
        }
    }

    static final class ReceiveNegativeListener extends DialogButton {
        ReceiveNegativeListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.receiveDialog;
        }
    }

    static final class RemindPositiveListener extends DialogButton {
        RemindPositiveListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.remindDialog;
        }
    }

    static final class RemindNegativeListener extends DialogButton {
        RemindNegativeListener(OrderFragment fragment) {
            super(fragment);
        }

        @Override
        MaterialDialog dialog() {
            return fragment.remindDialog;
        }
    }
}

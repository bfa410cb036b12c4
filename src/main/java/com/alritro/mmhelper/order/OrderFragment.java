package com.alritro.mmhelper.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.response.eneity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one status-filtered list of orders. Supports pull-to-refresh, loads more pages while
 * scrolling, and offers dialogs for paying, cancelling, deleting and receiving the selected order.
 */
public class OrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ListView.OnScrollListener {

    /**
     * These values map to the server's type filter in loadOrders: ALL sends an empty string, and
     * the others send "1", "2" and "3".
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WAIT_PAY = 1;
    public static final int TYPE_WAIT_SHIP = 2;
    public static final int TYPE_SHIPPING = 3;

    public static final String TAG = OrderFragment.class.getSimpleName();
    public static final int WHAT_ALIPAY = (TAG + ".WHAT_ALIPAY").hashCode();

    SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    private OrderListAdapter orderAdapter;
    List<Order> orders = new ArrayList<>();

    private int orderType;
    /**
     * loading blocks overlapping requests, page is 1-based, and hasMore set to false stops further
     * paging.
     */
    boolean loading;
    int page = 1;
    boolean hasMore = true;
    private boolean needRefresh;
    Handler handler = new OrderHandler(this, Looper.getMainLooper());

    public OrderFragment(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The views are built only on the first call. Later calls return the same refreshLayout,
        // so the list, empty view and adapter carry over when the pager recreates the page.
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

            EmptyListUtil emptyListUtil = new EmptyListUtil(emptyView);
            // The list shows emptyView whenever it has no rows.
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
        // A pending refresh drops all paging state and rows. The branch below then reloads from
        // page 1.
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
        // An empty list starts a load. Otherwise the adapter is attached if needed and redrawn.
        if (orders.size() == 0) {
            loadOrders();
        } else {
            refreshAdapter();
        }
    }

    private void loadOrders() {
        // Skips when there are no more pages or a request is still running. loading stays true
        // until the request callback clears it.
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
        MallByNet.orderList("" + page, type, new OrderListCallback(this));
    }

    public void setNeedRefresh(boolean need) {
        needRefresh = need;
    }

    final void refreshAdapter() {
        if (orderAdapter == null) {
            // Created on first use and bound to the shared orders list, so later changes need only
            // notifyDataSetChanged.
            orderAdapter = new OrderListAdapter(this, getActivity(), orders);
            listView.setAdapter(orderAdapter);
        }
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pending refresh also clears loading, so the block below then always starts a new load.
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
        // If a request is running, the spinner is stopped and no second request is sent.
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
            // With an empty list there is no child view, so pull-to-refresh stays disabled until
            // rows exist.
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
            loadOrders();
        }
    }

    /**
     * Must be set before receiveOrder, cancelOrder, deleteOrder or payOrder runs, since each reads
     * its orderId.
     */
    Order selectedOrder;

    final void receiveOrder() {
        ((MyOrderActivity) getActivity()).toggleDialog(true);
        MallByNet.orderReceipt(selectedOrder.orderId, new ReceiveOrderCallback(this));
    }


    MaterialDialog receiveDialog;

    /**
     * Dialogs here are built once and reused. A touch outside does not close them, so the user
     * must pick a button.
     */
    final void showReceiveDialog() {
        if (receiveDialog == null) {
            receiveDialog = new MaterialDialog(getActivity());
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
        // Cancel uses the same deleteOrder request as delete. Only the callback differs.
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
        MallByNet.payOrder(selectedOrder.orderId, new PayOrderCallback(this));
    }

    /**
     * The payment call runs off the main thread. The result is expected back through this
     * fragment's handler.
     */
    final void startPay(String info) {
        Runnable payRunnable = new FragmentPayRunnable(OrderFragment.this, info);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}

/*
 * Lists the member's delivery addresses page by page and lets them be added, edited, deleted or
 * made default. doBusiness loads the first page, and ScrollListener asks for the next when the end
 * of the list comes into view. loadAddresses allows one request at a time and stops once the
 * server reports no next page. Add and edit open other activities for request 998; their RESULT_OK
 * resets paging, reloads from page one and passes RESULT_OK back to this activity's caller. Delete
 * and default changes go through confirmation dialogs, and their ChangeCallback subclasses update
 * the local list only after the server reports success. When opened with
 * EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM, tapping a row returns that address to the caller instead of
 * editing it.
 */
package com.alritro.mmhelper.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.AddressListResp;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.Address;
import com.google.gson.Gson;
import com.valbenex.superbaby.mobile.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity {

    public static final String TAG = MyAddressActivity.class.getSimpleName();
    /**
     * Boolean extra set by GoodsInfoActivity; read once in initData.
     */
    public static final String EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM = TAG + ".EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM";

    private ListView listView;
    AddressListAdapter adapter;
    /**
     * True while a page request is pending; both answers of MyAddressListCallback clear it.
     */
    boolean loading;

    private boolean fromOrderConfirm;
    /**
     * The address whose row was tapped last; the delete and default dialogs act on it.
     */
    Address selectedAddress;

    MaterialDialog deleteDialog;
    MaterialDialog defaultDialog;
    private EmptyListUtil emptyListUtil;

    @Override
    protected int bindView() {
        return (R.layout.activity_my_address);
    }

    @Override
    public void finish() {
        // Leaving the order flow with no address brings GoodsInfoActivity back: CLEAR_TOP closes
        // any activities above an existing instance, and SINGLE_TOP reuses that instance instead
        // of creating another.
        if (fromOrderConfirm &&
                addresses.size() == 0) {
            Intent intent = new Intent(this, GoodsInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void initData() {
        fromOrderConfirm = getIntent().getBooleanExtra(EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM, false);
    }

    @Override
    protected void initView() {
        listView = ((ListView) findViewById(R.id.lv_address));
        emptyListUtil = new EmptyListUtil(getWindow(), R.id.view_list_empty);
        emptyListUtil.bindEmptyView(listView);
        emptyListUtil.setImage(R.id.ic_list_empty, R.mipmap.icon_list_empty);
        emptyListUtil.setText(R.id.tv_list_empty, R.string.len_list_empty);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_my_address_back).setOnClickListener(new MyAddressBackClickListener(this));
        findViewById(R.id.btn_add).setOnClickListener(new AddClickListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        loadAddresses();
    }


    /**
     * Shared by reference with the adapter; the callbacks change it in place and then call
     * refreshAdapter.
     */
    List<Address> addresses = new ArrayList<>();
    /**
     * The next page to request, sent as a string.
     */
    int page = 1;
    boolean hasMore = true;

    final void refreshAdapter() {
        if (adapter == null) {
            // Created on the first successful answer rather than in initView, so the list has no
            // adapter before then.
            adapter = new AddressListAdapter(this, this, addresses);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    final void loadAddresses() {
        // For example, while page 2 is pending, more scroll events call this and return at once.
        if (hasMore && !loading) {
            loading = true;
            MallByNet.addressList(page + "", new MyAddressListCallback(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 998 &&
                resultCode == RESULT_OK) {
            // Paging is reset so the reload starts from page one with an empty list; RESULT_OK is
            // passed on so the caller knows the addresses changed.
            hasMore = true;
            page = 1;
            addresses.clear();
            setResult(RESULT_OK);
            loadAddresses();
        }
    }

    final void deleteAddress() {
        // Acts on selectedAddress, which the adapter's onClick sets before the dialog is shown.
        MallByNet.deleteAddress(selectedAddress.addressId, new DeleteCallback(this));
    }

    final void showDeleteDialog() {
        // Built on first use and reused; a tap outside cannot close it.
        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog(this);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setTitle(R.string.attention);
            deleteDialog.setMessage(R.string.delete_address_tip);
            deleteDialog.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
            deleteDialog.setPositiveButton(R.string.confirm, new DeleteConfirmListener(this));
        }
        deleteDialog.show();
    }

    final void showDefaultDialog() {
        if (defaultDialog == null) {
            defaultDialog = new MaterialDialog(this);
            defaultDialog.setCanceledOnTouchOutside(false);
            defaultDialog.setTitle(R.string.set_default_address);
            defaultDialog.setMessage(R.string.set_default_address_tip);
            defaultDialog.setNegativeButton(R.string.skip, new DefaultCancelListener(this));
            defaultDialog.setPositiveButton(R.string.confirm, new DefaultConfirmListener(this));
        }
        defaultDialog.show();
    }

    final void setDefaultAddress(int position) {
        Address newDefault = addresses.get(position);
        // The position goes to the callback, which moves this entry to the top on success.
        MallByNet.setDefaultAddress(newDefault.addressId, new SetDefaultCallback(this, newDefault, position));
    }

    /**
     * Rows of receiver, phone, address and default flag, with edit and delete. A row tap returns
     * the address when opened from order confirmation, else edits it.
     */
    static final class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
        private final Context context;
        private final MyAddressActivity activity;
        private final List<Address> items;

        AddressListAdapter(Context context, MyAddressActivity activity, List<Address> items) {
            this.context = context;
            this.activity = activity;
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
                convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
            }
            Address address = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_address_name)).setText(address.username);
            ((TextView) convertView.findViewById(R.id.tv_address_phone)).setText(address.mobileno);
            ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(address.province + address.city
                    + address.county + address.addressDetail);
            CheckBox defaultBox = (CheckBox) convertView.findViewById(R.id.cb_set_default);
            defaultBox.setChecked(address.isDefAddress());
            View[] views = {convertView, defaultBox, convertView.findViewById(R.id.btn_address_edit),
                    convertView.findViewById(R.id.btn_address_delete)};
            for (View view : views) {
                // R.id.tv_address_name serves here only as a tag key carrying the row position on
                // all four views; it is set on every bind because rows are recycled.
                view.setTag(R.id.tv_address_name, position);
                view.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the position stored in getView; the id of the tapped view decides the
            // action.
            Address address = items.get((Integer) v.getTag(R.id.tv_address_name));
            activity.selectedAddress = address;
            int id = v.getId();
            if (id == R.id.cb_set_default) {
                // A CheckBox toggles before its click listener runs. A default address cannot be
                // unset here, so it is checked again; otherwise the dialog decides, and cancelling
                // redraws the row.
                if (address.isDefAddress()) {
                    ((CheckBox) v).setChecked(true);
                } else {
                    activity.showDefaultDialog();
                }
            } else if (id == R.id.btn_address_delete) {
                activity.showDeleteDialog();
            } else if (id != R.id.btn_address_edit && activity.fromOrderConfirm) {
                activity.setResult(RESULT_OK, new Intent().putExtra(OrderConfirmActivity.EXTRA_DATA_ADDRESS_INFO, address));
                activity.finish();
            } else {
                Intent intent = new Intent(activity, AddressEditActivity.class);
                intent.putExtra(AddressEditActivity.ADDRESS_INFO, address);
                // Every other case, including the edit button, opens AddressEditActivity for
                // request 998.
                activity.startActivityForResult(intent, 998);
            }
        }
    }

    static final class AddClickListener implements View.OnClickListener {
        private final MyAddressActivity activity;

        AddClickListener(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Uses the same request code as edit, so an added address also resets and reloads the
            // list.
            activity.startActivityForResult(new Intent(activity, AddressAddActivity.class), 998);
        }
    }

    static final class MyAddressBackClickListener implements View.OnClickListener {
        private final MyAddressActivity activity;

        MyAddressBackClickListener(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Loads the next page when the list's end comes into view. */
    static final class ScrollListener implements AbsListView.OnScrollListener {
        private final MyAddressActivity activity;

        ScrollListener(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, rows 5 to 14 visible out of 15 gives 5 + 10 >= 15, so the next page is
            // requested; loadAddresses ignores repeats. The non-zero total keeps this from firing
            // before any data arrives.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                activity.loadAddresses();
            }
        }
    }

    static final class MyAddressListCallback implements RequestListener {
        private final MyAddressActivity activity;

        MyAddressListCallback(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // Cleared before parsing, so a failed answer still allows another try.
            activity.loading = false;
            AddressListResp resp = new Gson().fromJson(object.toString(), AddressListResp.class);
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
                return;
            }
            if (resp.data != null && resp.data.datas != null) {
                // A missing list adds nothing, but the page still advances below.
                activity.addresses.addAll(resp.data.datas);
            }
            // The server's next-page flag ends paging; page advances on every successful answer.
            activity.hasMore = resp.hasNextPage();
            activity.page++;
            activity.refreshAdapter();
        }

        @Override
        public void onFail(String error) {
            activity.loading = false;
            // page does not advance, so the next scroll to the end retries the same page.
            activity.showToastShort(R.string.network_error);
        }
    }

    /** Base of the address change answers: the server's message when it fails. */
    abstract static class ChangeCallback implements RequestListener {
        final MyAddressActivity activity;

        ChangeCallback(MyAddressActivity activity) {
            this.activity = activity;
        }

        /**
         * Applies the change to the local list; it runs only after a successful answer and before
         * the adapter redraws.
         */
        abstract void onChanged();

        @Override
        public void onSuccess(JSONObject object) {
            BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
            if (resp.isSuccess()) {
                onChanged();
                activity.refreshAdapter();
            } else {
                activity.showToastShort(resp.message);
            }
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(R.string.network_error);
        }
    }

    static final class DeleteCallback extends ChangeCallback {
        DeleteCallback(MyAddressActivity activity) {
            super(activity);
        }

        @Override
        void onChanged() {
            // Removed by equality with the tapped address, not by position.
            activity.addresses.remove(activity.selectedAddress);
        }
    }

    /** The new default goes to the top of the list; the others lose the flag. */
    static final class SetDefaultCallback extends ChangeCallback {
        private final Address newDefault;
        private final int position;

        SetDefaultCallback(MyAddressActivity activity, Address newDefault, int position) {
            super(activity);
            this.newDefault = newDefault;
            this.position = position;
        }

        @Override
        void onChanged() {
            for (Address address : activity.addresses) {
                // Only one entry keeps the flag locally: every entry is cleared, then the new
                // default is set.
                address.def = "0";
            }
            newDefault.def = "1";
            // Removed by position and inserted first; for example, [A default, B, C] with C at
            // position 2 becomes [C, A, B], with only C flagged.
            activity.addresses.remove(position);
            activity.addresses.add(0, newDefault);
        }
    }

    static final class DeleteConfirmListener implements View.OnClickListener {
        private final MyAddressActivity activity;

        DeleteConfirmListener(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the request is sent; the list changes only in
            // DeleteCallback.
            activity.deleteDialog.dismiss();
            activity.deleteAddress();
        }
    }

    static final class DeleteCancelListener implements View.OnClickListener {
        private final MyAddressActivity activity;

        DeleteCancelListener(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.deleteDialog.dismiss();
        }
    }

    static final class DefaultConfirmListener implements View.OnClickListener {
        private final MyAddressActivity activity;

        DefaultConfirmListener(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.defaultDialog.dismiss();
            // The position is looked up from selectedAddress when the dialog is confirmed, not
            // taken from the tap.
            activity.setDefaultAddress(activity.addresses.indexOf(activity.selectedAddress));
        }
    }

    static final class DefaultCancelListener implements View.OnClickListener {
        private final MyAddressActivity activity;

        DefaultCancelListener(MyAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.defaultDialog.dismiss();
            // puts the tapped box back as it was
            activity.refreshAdapter();
        }
    }
}

package com.alritro.mmhelper.order;

import android.content.Intent;
import android.widget.ListView;

import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.response.eneity.Address;
import com.valbenex.superbaby.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the member's addresses. It may be opened from order confirmation.
 */
public class MyAddressActivity extends BaseActivity {

    public static final String TAG = MyAddressActivity.class.getSimpleName();
    public static final String EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM = TAG + ".EXTRA_DATA_FLAG_FROM_ORDER_CONFIRM";

    private ListView listView;
    AddressListAdapter adapter;
    /**
     * Guards against issuing a second page request while one is pending.
     */
    boolean loading;

    private boolean fromOrderConfirm;
    Address selectedAddress;

    MaterialDialog deleteDialog;
    MaterialDialog defaultDialog;
    private EmptyListUtil emptyListUtil;

    @Override
    protected int bindView() {
        return (R.layout.activity_my_address);
    }

    /**
     * When opened from order confirmation with no addresses, returns to GoodsInfoActivity.
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing instance.
     */
    @Override
    public void finish() {
        if (fromOrderConfirm &&
                addresses.size() == 0) {
            Intent intent = new Intent(this, GoodsInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
     * Shared by reference with the adapter, so clearing or adding here is what the list shows
     * after a notify.
     */
    List<Address> addresses = new ArrayList<>();
    int page = 1;
    boolean hasMore = true;

    final void refreshAdapter() {
        if (adapter == null) {
            adapter = new AddressListAdapter(this, this, addresses);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    final void loadAddresses() {
        // Allows one request at a time and none after the last page.
        if (hasMore && !loading) {
            loading = true;
            MallByNet.addressList(page + "", new MyAddressListCallback(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a RESULT_OK result on request code 998, paging is reset and the list reloads from
        // page 1. setResult passes RESULT_OK back to this activity's own caller.
        if (requestCode == 998 &&
                resultCode == RESULT_OK) {
            hasMore = true;
            page = 1;
            // Cleared before reloading so page 1 lands in an empty list.
            addresses.clear();
            setResult(RESULT_OK);
            loadAddresses();
        }
    }

    final void deleteAddress() {
        // selectedAddress must be set before this is called.
        MallByNet.deleteAddress(selectedAddress.addressId, new DeleteCallback(this));
    }

    final void showDeleteDialog() {
        // Built once and reused. Tapping outside cannot cancel it, so the user must choose a
        // button.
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
        // position indexes addresses and is passed to the callback along with the chosen address.
        Address newDefault = addresses.get(position);
        MallByNet.setDefaultAddress(newDefault.addressId, new SetDefaultCallback(this, newDefault, position));
    }

}

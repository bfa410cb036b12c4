/*
 * Lists the member's past exchanges. doBusiness sends request 215 once, with the member card as
 * exchangePassId. On success the returned list becomes records, and showRecords installs an
 * adapter over it; a failure only shows a toast. The nested adapter renders each record into the
 * platform's two-line list item. initView sets up the ll_empty layout with an image and text for
 * when there are no records.
 */
package com.alritro.mmhelper.user;

import android.view.View;
import android.widget.ListView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.ExchangeRecord;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.alritro.mmhelper.http.base.HttpManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ExchangeListActivity extends BaseActivity {
    private ListView listView;

    private ExchangeRecordAdapter adapter;
    /**
     * Set only from a successful reply. The reply may be null, which the adapter shows as zero
     * rows.
     */
    List<ExchangeRecord> records;

    @Override
    protected int bindView() {
        return R.layout.activity_exchange_list;
    }

    @Override
    protected void initView() {
        listView = (ListView) this.findViewById(R.id.lv_exchange_list);
        this.findViewById(R.id.btn_exchange_list_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExchangeListActivity.this.finish();
                    }
                });

        EmptyListUtil emptyListUtil = new EmptyListUtil(this.getWindow(), R.id.ll_empty);
        emptyListUtil.bindEmptyView(listView);
        emptyListUtil.setImage(R.id.iv_empty, R.drawable.ic_exchange_empty);
        emptyListUtil.setText(R.id.tv_empty_1, R.string.empty_exchange);
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        loadRecords();
    }


    //==========================================请求数据=========================================
    final void showRecords() {
        // The first call creates the adapter over records; later calls only notify the existing
        // adapter.
        if (adapter == null) {
            adapter = new ExchangeRecordAdapter(this, records);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void loadRecords() {
        Map<String, String> param = new HashMap<String, String>();
        // The server looks records up by the member card sent under exchangePassId.
        param.put("exchangePassId", MemberInfo.getSharedInstance().getMember().getMemCard());
        HttpManager.request(215, param,
                new HttpCallback<List<ExchangeRecord>>() {
                    @Override
                    public void onSuccess(List<ExchangeRecord> data, JSONObject response) {
                        ExchangeListActivity.this.records = data;
                        showRecords();
                    }

                    @Override
                    public void onFailure(final int httpCode, final BaseHttpRespone error) {
                        // On failure no adapter is set and nothing is retried; only a toast
                        // appears.
                        ExchangeListActivity.this.showToastShort(R.string.toast_exchange_reload_failed);
                    }
                });

    }

    /**
     * Keeps the list it was given and reads from it on every call. getItem and getView index the
     * list directly, so they expect positions below getCount.
     */
    static final class ExchangeRecordAdapter extends BaseAdapter {
        private final Context context;
        private final List<ExchangeRecord> list;

        ExchangeRecordAdapter(Context context, List<ExchangeRecord> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so a null reply gives an empty list view.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated from the platform's two-line layout
            // only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // text1 shows the amount and the description separated by two spaces, and text2 shows
            // the exchange time.
            ExchangeRecord item = list.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getExchangeAmount() + "  " + item.getExchageDesc());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getExchangeTime());
            return convertView;
        }
    }
}

/*
 * Shows the member's charge records. doBusiness registers ChargeListReceiver for
 * payGetChargeListBroadcast and only then asks PayByNet for the list, because the result arrives
 * as that broadcast and not as a return value. Each broadcast replaces chargeRecords and sets a
 * fresh ChargeListAdapter. An empty layout bound through EmptyListUtil shows when the list has no
 * rows, and the receiver is unregistered in onDestroy.
 */
package com.alritro.mmhelper.user;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.ListView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.ChargeRecord;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.http.PayByNet;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ChargeListActivity extends BaseActivity {
    private ListView chargeListView;

    /**
     * Null until the first broadcast; each broadcast replaces it instead of merging into it.
     */
    List<ChargeRecord> chargeRecords;

    @Override
    protected int bindView() {
        return R.layout.aty_charge_list;
    }

    @Override
    protected void initView() {
        chargeListView = (ListView) findViewById(R.id.aty_charge_list);
        findViewById(R.id.aty_charge_list_back).setOnClickListener(new ChargeListBackClickListener(this));
        // The empty layout is found in the window, and its image and text are set from this
        // screen's resources.
        EmptyListUtil emptyListUtil = new EmptyListUtil(getWindow(), R.id.aty_empty_layout);
        emptyListUtil.bindEmptyView(chargeListView);
        emptyListUtil.setImage(R.id.aty_empty_img, R.drawable.empty_icon);
        emptyListUtil.setText(R.id.aty_empty_text, R.string.empty_charge_tip);
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // Registering before the request means the reply broadcast cannot arrive while no receiver
        // is listening.
        registerChargeReceiver();
        requestChargeList();
    }

    private void registerChargeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("payGetChargeListBroadcast");
        registerReceiver(receiver, intentFilter);
    }

    private void requestChargeList() {
        PayByNet.getChargeList();
    }

    final void showChargeList() {
        // A broadcast without the list extra leaves chargeRecords null. An empty list is put in
        // its place, so the adapter can count it and the empty layout shows.
        if (chargeRecords == null) {
            chargeRecords = new ArrayList<>();
        }
        // A new adapter is set each time instead of notifying the old one, because the list object
        // itself is replaced.
        chargeListView.setAdapter(new ChargeListAdapter(this, chargeRecords));
    }

    /**
     * Initialised with the object, so the same instance is registered in registerChargeReceiver
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new ChargeListReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, so this relies on
        // registerChargeReceiver having run.
        unregisterReceiver(receiver);
    }

    static final class ChargeListBackClickListener implements View.OnClickListener {
        private final ChargeListActivity activity;

        ChargeListBackClickListener(ChargeListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Takes the records PayByNet broadcasts; a failed request brings none.
     */
    static final class ChargeListReceiver extends BroadcastReceiver {
        private final ChargeListActivity activity;

        ChargeListReceiver(ChargeListActivity activity) {
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            // The extra is cast to List<ChargeRecord> without a check, so its elements are
            // whatever PayByNet put in.
            activity.chargeRecords = (List<ChargeRecord>) intent.getSerializableExtra(PayByNet.PAY_GETCHARGELIST_BROADCAST_LIST);
            activity.showChargeList();
        }
    }

    static final class ChargeListAdapter extends BaseAdapter {
        private final Context context;
        private final List<ChargeRecord> list;

        ChargeListAdapter(Context context, List<ChargeRecord> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the platform's two-line row layout, with views text1 and text2.
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // The first line shows money and description, the second shows time and pay type, and
            // each pair is separated by two spaces.
            ChargeRecord item = list.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getMoney() + "  " + item.getPayDesc());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getPayTime() + "  " + item.getPayType());
            return convertView;
        }
    }
}

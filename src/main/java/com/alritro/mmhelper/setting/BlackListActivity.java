/*
 * Lists the members the user has blocked and lets each one be unblocked. doBusiness asks UserByNet
 * for the list. BlackListCallback then replaces the contents of the blacklist field and calls
 * refreshList, which builds the adapter the first time and afterwards only notifies it. The
 * adapter holds the same list object, so the list is changed in place and never reassigned. Each
 * row's unblock button calls removeFromBlackList, and its callback removes that entry after the
 * server reports success.
 */
package com.alritro.mmhelper.setting;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.response.eneity.Blacklist;

import java.util.ArrayList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.BlacklistResp;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.json.JSONObject;
import java.util.List;

public class BlackListActivity extends BaseActivity {
    private BaseAdapter adapter;
    private ListView blackListView;
    /**
     * Shared with BlackListAdapter by reference. The callbacks clear, fill and remove from this
     * same instance, so the adapter sees every change.
     */
    ArrayList<Blacklist> blacklist = new ArrayList<>();

    @Override
    protected int bindView() {
        return R.layout.aty_black_list;
    }

    @Override
    protected void initView() {
        blackListView = (ListView) findViewById(R.id.aty_black_list_listview);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.aty_black_list_back).setOnClickListener(new BlackListBackClickListener(this));
    }

    @Override
    protected void doBusiness() {
        loadBlackList();
    }

    private void loadBlackList() {
        UserByNet.blackList(new BlackListCallback(this));
    }

    /**
     * The first call creates the adapter over blacklist and sets it. Later calls only call
     * notifyDataSetChanged, which works because the adapter reads the same list.
     */
    final void refreshList() {
        if (adapter == null) {
            adapter = new BlackListAdapter(this, this, blacklist);
            blackListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    final void removeFromBlackList(int index) {
        // blockedId is turned into its string form by concatenation with an empty string. index
        // must be in range for blacklist at call time, because get throws otherwise.
        String targetId = "" + blacklist.get(index).blockedId;
        UserByNet.relieveBlackList(targetId, new RelieveBlackListCallback(this, index));
    }

    static final class BlackListBackClickListener implements View.OnClickListener {
        private final BlackListActivity activity;

        BlackListBackClickListener(BlackListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Replaces the list with the blocked members the server holds.
     */
    static final class BlackListCallback implements RequestListener {
        private final BlackListActivity activity;

        BlackListCallback(BlackListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // On a failed result the server message is toasted and the list on screen is left as
            // it was.
            BlacklistResp resp = new Gson().fromJson(object.toString(), BlacklistResp.class);
            if (!resp.isSuccess()) {
                activity.showToastShort(resp.message);
                return;
            }
            // The list is cleared before adding, so a reload replaces the rows instead of
            // appending to them. A missing data or datas leaves the list empty, and the view is
            // still refreshed.
            activity.blacklist.clear();
            if (resp.data != null && resp.data.datas != null) {
                activity.blacklist.addAll(resp.data.datas);
            }
            activity.refreshList();
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(R.string.network_error);
        }
    }

    /**
     * Drops the unblocked member from the list once the server has done it.
     */
    static final class RelieveBlackListCallback implements RequestListener {
        private final BlackListActivity activity;
        private final Blacklist item;

        /**
         * The entry is captured here, while index still points to it. Removal then works by object
         * even if the list is reloaded or shifted before the reply arrives.
         */
        RelieveBlackListCallback(BlackListActivity activity, int index) {
            this.activity = activity;
            this.item = activity.blacklist.get(index);
        }

        @Override
        public void onSuccess(JSONObject object) {
            BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
            if (resp.isSuccess()) {
                activity.blacklist.remove(item);
                activity.refreshList();
            }
            // The server message is toasted whether the unblock succeeded or not.
            activity.showToastShort(resp.message);
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(R.string.network_error);
        }
    }

    static final class BlackListAdapter extends BaseAdapter {
        private final Context context;
        private final BlackListActivity activity;
        private final List<Blacklist> list;

        BlackListAdapter(Context context, BlackListActivity activity, List<Blacklist> list) {
            this.context = context;
            this.activity = activity;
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
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a new one is inflated only when the list view hands none over.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
            }
            Blacklist item = list.get(position);
            ImageLoader.getInstance().displayImage(item.avatarPath,
                    (ImageView) convertView.findViewById(R.id.item_black_list_avatar), BaseApplication.OPTIONS_FOR_CIRCLE_IMAGE);
            ((TextView) convertView.findViewById(R.id.item_black_list_name)).setText(item.nickname);
            // The badge shows only when vip is exactly "1". Any other value, null included, hides
            // it with GONE so it takes no space.
            convertView.findViewById(R.id.item_black_list_vip).setVisibility("1".equals(item.vip) ? View.VISIBLE : View.GONE);
            // The listener is set on every bind, so a recycled row's button always points at the
            // position it now shows, not the one it was inflated for.
            convertView.findViewById(R.id.item_black_list_relieve).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.removeFromBlackList(position);
                }
            });
            return convertView;
        }
    }
}

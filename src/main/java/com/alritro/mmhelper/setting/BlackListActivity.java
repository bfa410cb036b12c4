package com.alritro.mmhelper.setting;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.response.eneity.Blacklist;

import java.util.ArrayList;

public class BlackListActivity extends BaseActivity {
    private BaseAdapter adapter;
    private ListView blackListView;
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
     * Builds the adapter on the first call and later only notifies it, so later changes must be
     * made to this same blacklist list, not to a new one.
     */
    final void refreshList() {
        if (adapter == null) {
            adapter = new BlackListAdapter(this, this, blacklist);
            blackListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * index must be a valid position in blacklist. The same index is handed to the callback along
     * with the request.
     */
    final void removeFromBlackList(int index) {
        // Concatenating with "" turns blockedId into its string form for the request.
        String targetId = "" + blacklist.get(index).blockedId;
        UserByNet.relieveBlackList(targetId, new RelieveBlackListCallback(this, index));
    }
}

package com.alritro.mmhelper.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.adapter.ConcernListAdapter;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity {
    Context context;

    private EditText searchEdit;
    private ListView listView;
    private LinearLayout emptyView;

    ConcernListAdapter adapter;

    List<Member> members = new ArrayList<Member>();

    @Override
    protected void initData() {
        super.initData();
        context = this;
    }

    @Override
    protected int bindView() {
        return R.layout.activity_search;
    }

    /**
     * Handles the add and stop concern broadcasts; registered in doBusiness.
     */
    private BroadcastReceiver concernReceiver = new ConcernReceiver(this);

    private void registerConcernReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("addConcernBroadcast");
        intentFilter.addAction("stopConcernBroadcast");
        registerReceiver(concernReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        super.initView();

        searchEdit = (EditText) findViewById(R.id.edit);
        listView = (ListView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        registerConcernReceiver();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        findViewById(R.id.ll_back).setOnClickListener(new SearchClickListener(this));

        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    /**
     * Exactly eight digits searches both as accid and nickname; anything else searches nickname
     * only. "12345678" sends both, "1234567" or "ab12" only nickname. Empty input matches the
     * pattern but fails the length test. Only the first page of up to 50 results is requested.
     */
    private Map<String, String> buildSearchParams() {
        String inputText = searchEdit.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        String patternStr = "[0-9]*";
        Pattern numberPattern = Pattern.compile(patternStr);
        Matcher matcher = numberPattern.matcher(inputText);
        if (matcher.matches() && inputText.length() == 8) {
            params.put("accid", searchEdit.getText().toString());
            params.put("nickname", searchEdit.getText().toString());
        } else {
            params.put("nickname", searchEdit.getText().toString());
        }
        params.put("faccid", MemberInfo.getSharedInstance().getMember().getMemCard());
        params.put("pageNo", "1");
        params.put("pageSize", "50");

        return params;
    }

    final void searchMembers() {
        // Cleared before the request so new results replace old ones instead of being appended.
        members.clear();
        HttpManager.request(206, buildSearchParams(), new SearchCallback(this));
    }

    /**
     * The adapter is created once and shares the members list, so later refreshes only notify it.
     * members must be changed in place, never reassigned.
     */
    final void refreshList() {
        if (members.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new ConcernListAdapter(SearchActivity.this, members, 3);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}

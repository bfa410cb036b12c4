/*
 * Searches members by nickname, and also by account id when the input is exactly eight digits,
 * then lists the first page of up to 50 results with ConcernListAdapter. The keyboard's search or
 * enter key starts a search. searchMembers empties the list, shows the empty view and sends the
 * request, and SearchCallback fills members and calls refreshList. The members list is shared with
 * the adapter, so refreshList creates the adapter once and afterwards only notifies it. A receiver
 * for follow and unfollow broadcasts is registered in doBusiness, unregistered in onDestroy, and
 * reruns the search.
 */
package com.alritro.mmhelper.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.adapter.ConcernListAdapter;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.KeyBoardUtils;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.user.OtherInfoActivity;

import org.json.JSONObject;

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

    /**
     * This same instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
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
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(concernReceiver);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        findViewById(R.id.ll_back).setOnClickListener(new SearchClickListener(this));

        listView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    /**
     * For example, "12345678" sends both accid and nickname, while "1234567" or "abc12345" sends
     * nickname only. Empty input matches [0-9]* but fails the length test.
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
        // faccid is the current member's memCard. Only page 1, of size 50, is ever requested.
        params.put("faccid", MemberInfo.getSharedInstance().getMember().getMemCard());
        params.put("pageNo", "1");
        params.put("pageSize", "50");

        return params;
    }

    final void searchMembers() {
        // The rows are cleared and redrawn before the request, so old results disappear even if
        // the search fails.
        members.clear();
        refreshList();
        HttpManager.request(206, buildSearchParams(), new SearchCallback(this));
    }

    /**
     * The empty view follows the list size. On the first call the adapter is null and is created
     * here; later calls only notify it.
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

    /** A follow or unfollow went through: search again so the rows show the server's concern states. */
    static final class ConcernReceiver extends BroadcastReceiver {
        private final SearchActivity activity;

        ConcernReceiver(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reruns the search with the text currently in the box, so each row's concern state
            // comes from the server again.
            activity.searchMembers();
        }
    }

    /** The keyboard's search (or enter) key runs the search. */
    static final class SearchEditorActionListener implements TextView.OnEditorActionListener {
        private final SearchActivity activity;

        SearchEditorActionListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the key-down of enter counts, and key-up returns false, so one press and
            // release of the key runs one search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                KeyBoardUtils.closeKeyboard(activity, activity.searchEdit);
                activity.searchMembers();
                return true;
            }
            return false;
        }
    }

    /** Back. */
    static final class SearchClickListener implements View.OnClickListener {
        private final SearchActivity activity;

        SearchClickListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** A row opens that member's profile. */
    static final class SearchItemClickListener implements AdapterView.OnItemClickListener {
        private final SearchActivity activity;

        SearchItemClickListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the shared members list, which is the list the adapter was given.
            OtherInfoActivity.start(activity, activity.members.get(position).getMemCard());
        }
    }

    /** The members found replace the list; a failure shows the server's message. */
    static final class SearchCallback extends HttpCallback<List<Member>> {
        private final SearchActivity activity;

        SearchCallback(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(List<Member> data, JSONObject response) {
            // Replaces rather than appends, so two overlapping searches never merge their results.
            // Null data leaves the list empty.
            activity.members.clear();
            if (data != null) {
                activity.members.addAll(data);
            }
            activity.refreshList();
        }

        @Override
        public void onFailure(int httpCode, BaseHttpRespone error) {
            // An httpCode of -1 shows the network error. Any other failure shows the server's
            // message from the error body.
            if (httpCode == -1) {
                activity.showToastShort(R.string.network_error);
            } else {
                activity.showToastShort(error.message);
            }
            // Refreshes anyway, so the empty view appears after a failed search.
            activity.refreshList();
        }
    }
}

/*
 * Shows one category of live rooms as a paged list, with pull-to-refresh and loading on scroll,
 * fetched through LiveByNet. onCreate starts the first load. Each load sends the category and the
 * current pageNo, and LiveListLoadCallback merges the page into liveList, advances pageNo and sets
 * hasMore. The refresh and scroll listeners only reset or read pageNo and hasMore before calling
 * loadLiveList, whose loading flag allows one request at a time. The view is built once and kept;
 * viewCreated tells the callback whether views may be touched, and dataLoaded lets a recreated
 * view show a page that arrived while it was gone.
 */
package com.alritro.mmhelper.live.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.adapter.RecmdLiveListAdapter;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.common.widget.BListView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.LiveByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.live.activity.AudienceActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LiveListFragment extends Fragment {

    /**
     * Kept across onDestroyView, so a returning fragment reuses the same views, listeners and
     * adapter.
     */
    private View rootView;
    private BListView listView;
    private RelativeLayout emptyView;
    SwipeRefreshLayout refreshLayout;

    private RecmdLiveListAdapter liveAdapter;
    LoadingDialog loadingDialog;

    private int category = 2; // 1:关注 2:推荐 3:男神,4:女神
    boolean viewCreated = false;
    boolean dataLoaded = false;
    /**
     * The adapter is built on this same list instance, so changes here need only
     * notifyDataSetChanged.
     */
    List<AnchorLiveInfo> liveList = new ArrayList<AnchorLiveInfo>();
    /**
     * The next page to request, starting at 1; it advances only after a successful page.
     */
    int pageNo = 1;
    boolean hasMore = true;
    /**
     * True while a request is out; set in loadLiveList and cleared in the callback's done().
     */
    Boolean loading = false;

    public LiveListFragment() {
    }

    /**
     * category is also stored in the arguments, so a fragment rebuilt by the system through the
     * no-arg constructor keeps it.
     */
    public LiveListFragment(int category) {
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getInt("category");
        }
        // The dialog must exist before loadLiveList shows it; loading starts before any view
        // exists, and the callback keeps the page until a view is there.
        initDialog();
        loadLiveList();
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(getActivity(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once; later calls after onDestroyView return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
            initViews();
            initListeners();
        }
        // If the load from onCreate is still running, this call returns on the loading flag, so no
        // second request starts.
        if (!dataLoaded) {
            loadLiveList();
        } else {
            // A page that loaded while the view was gone is shown now.
            updateList();
        }
        viewCreated = true;
        return rootView;
    }

    private void initViews() {
        listView = (BListView) rootView.findViewById(R.id.fragment_live_list_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frag_live_list_swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.blue_3598db, android.R.color.holo_blue_bright);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.fragment_live_list_empty);

    }

    private void initListeners() {
        listView.setOnItemClickListener(new LiveListItemClickListener(this));
        refreshLayout.setOnRefreshListener(new LiveListRefreshListener(this));
        listView.setSwipeRefreshLayout(refreshLayout);
        listView.setOnScrollBottomListener(new LiveListScrollBottomListener(this));
    }

    final void updateList(){
        // The refresh spinner is stopped on every update, including pages loaded by scrolling.
        refreshLayout.setRefreshing(false);
        // The empty view shows whenever no rooms are loaded, for example after a refresh that
        // returns an empty page.
        if (liveList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (liveAdapter == null) {
            liveAdapter = new RecmdLiveListAdapter(getActivity(), liveList);
            listView.setAdapter(liveAdapter);
        } else {
            liveAdapter.notifyDataSetChanged();
        }
    }

    final void loadLiveList(){
        // A call made while a request runs returns without sending and is not queued.
        synchronized (loading) {
            if (loading) {
                return;
            }
            loading = true;
        }
        loadingDialog.show();
        // The callback captures pageNo now, so it can tell whether the page number changed during
        // the request.
        LiveByNet.getLiveList(String.valueOf(category), pageNo, new LiveListLoadCallback(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the flag is reset; rootView and the adapter stay for the next onCreateView.
        viewCreated = false;
    }

    /** A room opens the live view. */
    static final class LiveListItemClickListener implements AdapterView.OnItemClickListener {
        final LiveListFragment fragment;

        LiveListItemClickListener(LiveListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AudienceActivity.start(fragment.getActivity(), fragment.liveList.get(position));
        }
    }

    /** Pull to refresh reloads from page 1. */
    static final class LiveListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final LiveListFragment fragment;

        LiveListRefreshListener(LiveListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.pageNo = 1;
            fragment.hasMore = true;
            fragment.loadLiveList();
        }
    }

    static final class LiveListScrollBottomListener implements BListView.OnScrollBottomListener {
        final LiveListFragment fragment;

        LiveListScrollBottomListener(LiveListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollBottom() {
            // Once a short page has set hasMore to false, reaching the bottom sends nothing until
            // a refresh.
            if (fragment.hasMore) {
                fragment.loadLiveList();
            }
        }
    }

    /**
     * One page of rooms (207): page 1 replaces the list, later pages add to it, and a page shorter
     * than 20 is the last.
     */
    static final class LiveListLoadCallback implements RequestListener {
        final LiveListFragment fragment;
        final int requestedPage;

        LiveListLoadCallback(LiveListFragment fragment) {
            this.fragment = fragment;
            this.requestedPage = fragment.pageNo;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // A detached fragment drops the answer but still clears the loading flag.
            if (fragment.getActivity() == null) {
                done();
                return;
            }
            // Example: page 3 is in flight and the user refreshes, setting pageNo to 1; the
            // refresh's own call returned on the loading flag, so when page 3 arrives, 3 != 1, its
            // rows are discarded and page 1 is requested.
            if (requestedPage != fragment.pageNo) {
                // The page number changed while this request ran (a refresh); load the current page.
                done();
                fragment.loadLiveList();
                return;
            }
            // Any code other than 200 is handled as a failure, with the response's message text.
            if (object.optInt("code") != 200) {
                onFail(object.optString("message"));
                return;
            }
            // A missing data field parses as an empty array, and a null parse result is handled
            // the same way, so an empty page ends paging.
            AnchorLiveInfo[] page = new Gson().fromJson(object.optString("data", "[]"), AnchorLiveInfo[].class);
            if (page == null) {
                page = new AnchorLiveInfo[0];
            }
            // On page 1 the old rows are cleared only after the new page has arrived, so a failed
            // refresh keeps the old list.
            if (fragment.pageNo == 1) {
                fragment.liveList.clear();
            }
            fragment.liveList.addAll(Arrays.asList(page));
            // Example: a full page of 20 keeps hasMore true; a page of 7 sets it false and stops
            // loading on scroll.
            fragment.hasMore = page.length >= 20;
            fragment.pageNo++;
            fragment.dataLoaded = true;
            done();
            // updateList touches views, so it is skipped while the view is destroyed.
            if (fragment.viewCreated) {
                fragment.updateList();
            }
        }

        @Override
        public void onFail(String error) {
            // done() runs first, so the next pull or scroll can retry the same pageNo.
            done();
            if (fragment.getActivity() != null) {
                // The spinner belongs to the view, so it is stopped only while the view exists;
                // the toast needs only the activity.
                if (fragment.viewCreated) {
                    fragment.refreshLayout.setRefreshing(false);
                }
                Toast.makeText(fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }

        private void done() {
            // Each exit of the callback ends here, releasing the loading flag and the dialog.
            fragment.loading = false;
            fragment.loadingDialog.dismiss();
        }
    }
}

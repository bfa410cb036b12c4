/*
 * Shows one category of live rooms as a paged grid, with pull-to-refresh and loading on scroll,
 * fetched through LiveByNet. Requests start only in onCreate, on refresh and at the scroll bottom;
 * onCreateView never loads and only shows a page already loaded. LiveGridLoadCallback merges each
 * page into liveList, advances pageNo and sets hasMore, and its done() releases the loading flag
 * that loadLiveList uses to allow one request at a time. The views are built once and kept, and
 * viewCreated tells the callback whether they may be touched.
 */
package com.alritro.mmhelper.live.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.adapter.HotLiveGridAdapter;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.common.widget.BGridView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.LiveByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.live.activity.AudienceActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LiveListGridFragment extends Fragment {
    /**
     * These values are sent as the request's category; cateTag holds one of them, with HOT as the
     * default.
     */
    public static final int CONCERN = 1;//关注
    public static final int HOT = 2;//热门
    public static final int MAN = 3;//男神
    public static final int WOMEN = 4;//女神
    /**
     * Kept across onDestroyView, so the same views, listeners and adapter are reused.
     */
    private View rootView;
    private BGridView gridView;
    private HotLiveGridAdapter gridAdapter;
    SwipeRefreshLayout refreshLayout;
    LoadingDialog loadingDialog;

    public int cateTag = HOT;
    boolean viewCreated = false;
    boolean dataLoaded = false;
    /**
     * The adapter is built on this same list instance, so changes need only notifyDataSetChanged.
     */
    List<AnchorLiveInfo> liveList = new ArrayList<AnchorLiveInfo>();
    /**
     * The next page to request; it advances only after a successful page.
     */
    int pageNo = 1;
    boolean hasMore = true;
    /**
     * True while a request is out; cleared in the callback's done().
     */
    Boolean loading = false;

    public LiveListGridFragment() {
    }

    /** cateTag is also stored in the arguments, so a fragment rebuilt by the system keeps it. */
    public LiveListGridFragment(int cateTag) {
        this.cateTag = cateTag;
        Bundle arguments = new Bundle();
        arguments.putInt("cateTag", cateTag);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cateTag = getArguments().getInt("cateTag");
        }
        initDialog();
        // This is the first load; onCreateView never loads, so after a failure the grid stays
        // empty until the refresh or scroll listeners load again.
        loadLiveList();
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(getActivity(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built once and reused after onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_list_grid, container, false);
            initViews();
            initListeners();
        }
        if (dataLoaded) {
            // A page that loaded while the view was gone is shown now.
            updateGrid();
        }
        viewCreated = true;
        return rootView;
    }

    private void initViews() {
        gridView = (BGridView) rootView.findViewById(R.id.fragment_live_list_grid);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frag_live_list_grid_swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.blue_3598db, android.R.color.holo_blue_bright);
    }

    private void initListeners() {
        gridView.setOnItemClickListener(new LiveGridItemClickListener(this));
        refreshLayout.setOnRefreshListener(new LiveGridRefreshListener(this));
        gridView.setSwipeRefreshLayout(refreshLayout);
        gridView.setOnScrollBottomListener(new LiveGridScrollBottomListener(this));
    }

    final void updateGrid(){
        // Stops the refresh spinner on every update; the grid has no empty view, so an empty page
        // just shows no cells.
        refreshLayout.setRefreshing(false);
        if (gridAdapter == null) {
            gridAdapter = new HotLiveGridAdapter(getActivity(), liveList);
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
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
        LiveByNet.getLiveList(String.valueOf(cateTag), pageNo, new LiveGridLoadCallback(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the flag is reset; the views and adapter stay for the next onCreateView.
        viewCreated = false;
    }

    /** A room opens the live view. */
    static final class LiveGridItemClickListener implements AdapterView.OnItemClickListener {
        final LiveListGridFragment fragment;

        LiveGridItemClickListener(LiveListGridFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AudienceActivity.start(fragment.getActivity(), fragment.liveList.get(position));
        }
    }

    /** Pull to refresh reloads from page 1. */
    static final class LiveGridRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final LiveListGridFragment fragment;

        LiveGridRefreshListener(LiveListGridFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.pageNo = 1;
            fragment.hasMore = true;
            fragment.loadLiveList();
        }
    }

    static final class LiveGridScrollBottomListener implements BGridView.OnScrollBottomListener {
        final LiveListGridFragment fragment;

        LiveGridScrollBottomListener(LiveListGridFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollBottom() {
            // After a short page has set hasMore to false, reaching the bottom sends nothing until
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
    static final class LiveGridLoadCallback implements RequestListener {
        final LiveListGridFragment fragment;
        final int requestedPage;

        LiveGridLoadCallback(LiveListGridFragment fragment) {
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
            // Example: page 2 is in flight and a refresh sets pageNo to 1; the refresh's own call
            // returned on the loading flag, so page 2's rows are discarded here and page 1 is
            // requested.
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
            // Old cells are cleared only once page 1 has arrived, so a failed refresh keeps the
            // current grid.
            if (fragment.pageNo == 1) {
                fragment.liveList.clear();
            }
            fragment.liveList.addAll(Arrays.asList(page));
            // Example: 20 rooms keep hasMore true; 12 rooms set it false.
            fragment.hasMore = page.length >= 20;
            fragment.pageNo++;
            fragment.dataLoaded = true;
            done();
            // updateGrid touches views, so it is skipped while the view is destroyed; onCreateView
            // shows the data later through dataLoaded.
            if (fragment.viewCreated) {
                fragment.updateGrid();
            }
        }

        @Override
        public void onFail(String error) {
            // done() runs first, so a later pull or scroll can retry the same pageNo.
            done();
            if (fragment.getActivity() != null) {
                // The spinner is stopped only while the view exists; the toast needs only the
                // activity.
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

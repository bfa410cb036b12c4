/*
 * Pages through the credit-mall goods of one type into a grid and opens a detail screen when a
 * cell is tapped. newInstance stores the type in the arguments, onCreate reads it, and
 * onActivityCreated finds the grid and loads the first page. refresh and loadMore let the host
 * restart from page one or fetch the next page, and both report back through
 * OnRequestFinishListener. The fields page, hasMore, loading and requestGeneration track the
 * paging. Each request captures the generation and whether it is page one when it is created, so
 * an answer that arrives after a refresh is not added to the list.
 */
package com.alritro.mmhelper.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alritro.mmhelper.base.BaseFragment;
import com.alritro.mmhelper.common.model.CreditMallGoods;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.valbenex.superbaby.mobile.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends BaseFragment {

    public static final String TAG = GoodsFragment.class.getSimpleName();
    public static final String EXTRA_DATA_TYPE = TAG + ".EXTRA_DATA_TYPE";
    /**
     * Screen types, which loadData maps to server goods types: all sends none, point only sends 1,
     * mix sends 2 and cash only sends 3.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_POINT_ONLY = 1;
    public static final int TYPE_CASH_ONLY = 2;
    public static final int TYPE_MIX = 3;

    private int type;

    @Nullable
    private View rootView;

    private GridView gridView;

    private GoodsGridAdapter adapter;
    /**
     * A single list shared with the adapter, which shows it by reference; it is only cleared and
     * appended in place.
     */
    List<CreditMallGoods> goods = new ArrayList<>();
    int page = 1;
    /**
     * Raised by each refresh; a callback that captured a different value belongs to an earlier
     * load.
     */
    int requestGeneration = 0;
    boolean hasMore = true;
    /**
     * Blocks a second load while one is pending; the current generation's callback clears it, and
     * so does refresh.
     */
    Boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(EXTRA_DATA_TYPE, TYPE_ALL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_goods, container, false);
        }
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setTag(type);

        gridView = ((GridView) getView().findViewById(R.id.grid_view));
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        // A null listener, so the first load reports to nobody.
        loadData(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // Detached from its old parent so the kept rootView can be added to a new container
            // the next time onCreateView returns it.
            parent.removeView(rootView);
        }
    }

    private void loadData(OnRequestFinishListener listener) {
        // Returns without sending a request while one is in flight.
        synchronized (loading) {
            if (loading) {
                return;
            }
            loading = true;
        }
        // Stays null for TYPE_ALL, so the request carries no goods type.
        Integer goodsType = null;
        switch (type) {

            case TYPE_ALL:
                break;
            case TYPE_POINT_ONLY:
                goodsType = 1;
                break;
            case TYPE_CASH_ONLY:
                goodsType = 3;
                break;
            case TYPE_MIX:
                goodsType = 2;
                break;
        }

        // The callback captures page and requestGeneration now, before the answer changes them.
        MallByNet.creditMallGoodsList(goodsType, page, new GoodsListCallback(this, listener));
    }

    final void refreshAdapter() {
        if (adapter == null) {
            adapter = new GoodsGridAdapter(getActivity(), goods);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh(OnRequestFinishListener onRequestFinishListener) {
        // The order matters. The generation goes up first so any pending answer is ignored, and
        // loading is cleared so loadData below is not blocked by that pending request.
        requestGeneration++;
        page = 1;
        hasMore = true;
        loading = false;
        goods.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadData(onRequestFinishListener);
    }

    /**
     * Once an empty page has set hasMore to false, nothing happens and no listener is called.
     */
    public void loadMore(OnRequestFinishListener listener) {
        if (hasMore) {
            loadData(listener);
        }
    }

    public static GoodsFragment newInstance(int type) {
        GoodsFragment f = new GoodsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DATA_TYPE, type);
        f.setArguments(args);
        return f;
    }

    static final class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final GoodsFragment fragment;

        GridItemClickListener(GoodsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(fragment.getActivity(), GoodsInfoActivity.class);
            intent.putExtra(GoodsInfoActivity.EXTRA_DATA_PID, fragment.goods.get(position).pid);
            fragment.startActivity(intent);
        }
    }

    static final class GoodsListCallback extends HttpCallback<List<CreditMallGoods>> {
        private final GoodsFragment fragment;
        private final OnRequestFinishListener listener;
        private final boolean firstPage;
        private final int generation;

        GoodsListCallback(GoodsFragment fragment, OnRequestFinishListener listener) {
            this.fragment = fragment;
            this.listener = listener;
            this.generation = fragment.requestGeneration;
            // Decides which listener method reports this answer.
            this.firstPage = fragment.page == 1;
        }

        @Override
        public void onSuccess(List<CreditMallGoods> data, JSONObject response) {
            // A stale answer from before a refresh: its data is dropped, but finish still
            // refreshes the grid and calls this request's listener.
            if (generation != fragment.requestGeneration) {
                finish(true);
                return;
            }
            // For example, page 2 returns 20 goods, which are appended and page becomes 3; an
            // empty or null page ends paging instead.
            if (data != null && !data.isEmpty()) {
                fragment.goods.addAll(data);
                fragment.page++;
            } else {
                fragment.hasMore = false;
            }
            finish(true);
        }

        @Override
        public void onFailure(int httpCode, BaseHttpRespone error) {
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), error.message, Toast.LENGTH_SHORT).show();
            }
            finish(false);
        }

        private void finish(boolean success) {
            // Only the current generation clears loading, because a newer load may be running.
            if (generation == fragment.requestGeneration) {
                fragment.loading = false;
            }
            if (fragment.getView() != null) {
                fragment.refreshAdapter();
            }
            if (listener != null) {
                if (firstPage) {
                    // The flag is true only when the request succeeded and more pages may follow.
                    listener.onRefreshFinish(success && fragment.hasMore);
                } else {
                    listener.onLoadMoreFinish(success && fragment.hasMore);
                }
            }
        }
    }
}

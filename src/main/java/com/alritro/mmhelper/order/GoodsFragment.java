package com.alritro.mmhelper.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alritro.mmhelper.base.BaseFragment;
import com.alritro.mmhelper.common.model.CreditMallGoods;
import com.alritro.mmhelper.http.MallByNet;
import com.valbenex.superbaby.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the credit-mall goods grid, filtered by type and loaded page by page.
 */
public class GoodsFragment extends BaseFragment {

    public static final String TAG = GoodsFragment.class.getSimpleName();
    public static final String EXTRA_DATA_TYPE = TAG + ".EXTRA_DATA_TYPE";
    /**
     * Tab types, not server codes. loadData maps them: point-only to 1, mix to 2, cash-only to 3,
     * and all to no filter.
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
    List<CreditMallGoods> goods = new ArrayList<>();
    int page = 1;
    boolean hasMore = true;
    Boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, so create instances through newInstance.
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

        // Requested after gridView is assigned, because refreshAdapter uses gridView.
        loadData(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached root is detached here to let the next
        // onCreateView hand it to a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    private void loadData(OnRequestFinishListener listener) {
        synchronized (loading) {
            if (loading) {
                return;
            }
            loading = true;
        }
        // A null goodsType sends no filter, which lists all types.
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

        // The page is not advanced here.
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

    /**
     * Resets paging and clears the loading flag so the new request is not blocked by one still in
     * flight. The adapter is notified right after clearing, so the grid never shows removed items.
     */
    public void refresh(OnRequestFinishListener onRequestFinishListener) {
        page = 1;
        hasMore = true;
        loading = false;
        goods.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadData(onRequestFinishListener);
    }

    public void loadMore(OnRequestFinishListener listener) {
        // Does nothing once hasMore is false.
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
}

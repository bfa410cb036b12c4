/*
 * Shows the points mall: a banner carousel of ads, the member's point balance, four type tabs and
 * a grid of goods loaded page by page. doBusiness requests the banners once and starts the first
 * goods load. Pull-to-refresh and tab changes go through reloadAll, and scrolling to the bottom
 * goes through loadMore; both end in loadGoods. loadGoods and its callbacks share pageNo, hasMore,
 * loading and requestSeq with reloadAll, which clears the list and bumps requestSeq so late
 * replies from an older request are dropped. Each request that finishes calls back
 * onRefreshFinish, which stops the refresh spinner.
 */
package com.alritro.mmhelper.user;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.CreditMallAD;
import com.alritro.mmhelper.common.model.CreditMallGoods;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.ScreenUtil;
import com.alritro.mmhelper.common.widget.BScrollView;
import com.alritro.mmhelper.common.widget.BannerViewPager;
import com.alritro.mmhelper.common.widget.InnerGridView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.mTabWidget;
import com.alritro.mmhelper.http.MallByNet;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;
import com.alritro.mmhelper.order.GoodsGridAdapter;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.order.GoodsInfoActivity;
import com.alritro.mmhelper.order.OnRequestFinishListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * 积分商城
 */
public class CreditMallActivity extends BaseActivity implements OnRequestFinishListener {
    public static final String TAG = CreditMallActivity.class.getSimpleName();
    /**
     * Tab indices in the order the titles are added in initView. onTabClick stores the clicked
     * index straight into goodsType, so these values must keep matching that title order.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_POINT_ONLY = 1;
    public static final int TYPE_CASH_ONLY = 2;
    public static final int TYPE_MIX = 3;

    BannerViewPager bannerPager;
    private BScrollView scrollView;
    private TextView pointText;
	private TextView exchangeEntry;

    SwipeRefreshLayout refreshLayout;
    private mTabWidget tabWidget;
    private InnerGridView goodsGrid;

    /**
     * Kept after a banner load so the page-click listener can look up the tapped ad's link by
     * index.
     */
    List<CreditMallAD> bannerAds;
    /**
     * Currently selected tab. TYPE_ALL makes loadGoods send a null type filter.
     */
    int goodsType = TYPE_ALL;
    /**
     * Next page to request, starting at 1. It only moves forward after a page returns at least one
     * item.
     */
    int pageNo = 1;
    List<CreditMallGoods> goodsList = new ArrayList<>();
    private GoodsGridAdapter goodsAdapter;
    /**
     * Set false once a page comes back empty. loadMore then does nothing until reloadAll sets it
     * back to true.
     */
    boolean hasMore = true;

    /**
     * True while a goods request is pending. loadGoods returns early while it is set, so repeated
     * bottom-scroll events cannot request the same page twice.
     */
    Boolean loading = false;
    /**
     * Generation number of the goods list. reloadAll increments it, and each callback compares it
     * with the value captured when its request started.
     */
    int requestSeq = 0;

    private LoadingDialog loadingDialog;


    @Override
    protected int bindView() {
        return R.layout.activity_credit_mall;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_credit_mall);
        refreshLayout.setColorSchemeResources(R.color.theme_color);//正在刷新的颜色
        bannerPager = (BannerViewPager) this.findViewById(R.id.vp_credits_mall_banner);
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.rg_credit_mall_banner);
        bannerPager.setIndicator(radioGroup);
        scrollView = (BScrollView) this.findViewById(R.id.sv_credits_mall);
        pointText = (TextView) this.findViewById(R.id.tv_credits_mall_point);
        // Shows the cached member's points; nothing on this screen updates it later.
        pointText.setText(MemberInfo.getSharedInstance()
                .getMember().getUserPoint());
		exchangeEntry = (TextView) this.findViewById(R.id.tv_credits_mall_exchange);

        tabWidget = (mTabWidget) this.findViewById(R.id.tw_credits_mall_spread);
        // Order matters: tab index 0 to 3 becomes goodsType and must line up with TYPE_ALL,
        // TYPE_POINT_ONLY, TYPE_CASH_ONLY and TYPE_MIX.
        tabWidget.addTabs(new String[]{
                this.getString(R.string.title_credits_mall_whole),
                this.getString(R.string.title_credits_mall_point_available),
                this.getString(R.string.title_credits_mall_point_cash),
                this.getString(R.string.title_credits_mall_point_mix)
        });

        goodsGrid = (InnerGridView) this.findViewById(R.id.iggv_credits_mall_goods);

        loadingDialog=new LoadingDialog(this,"");
    }

    @Override
    protected void initEvent() {
        this.findViewById(R.id.btn_credit_mall_exit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreditMallActivity.this.finish();
                    }
                });

        // Pull-to-refresh reloads only the goods; the banners stay as they were first loaded.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //刷新回调
            @Override
            public void onRefresh() {
                reloadAll();
            }
        });

		exchangeEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CreditMallActivity.this,ExchangeListActivity.class);
				startActivity(intent);
			}
		});

        // 滚动条已经滚到底部时上拉加载更多
        scrollView.setOnScrollBottomListener(new BScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                loadMore();
            }
        });

        //       banner图片适应窗口变化
        ViewGroup.LayoutParams initAttrs = bannerPager.getLayoutParams();
        if (initAttrs == null)
            initAttrs = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(CreditMallActivity.this),
                    ScreenUtil.getScreenWidth(CreditMallActivity.this) / 3);
        // Width follows the screen and height is a third of it. For example, a 1080-pixel-wide
        // screen gives a 1080 by 360 banner; integer division drops any remainder.
        initAttrs.width = ScreenUtil.getScreenWidth(CreditMallActivity.this);
        initAttrs.height = initAttrs.width / 3;
        bannerPager.setLayoutParams(initAttrs);

        bannerPager.setOnPageChangeListener(new BannerViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Re-applies the same screen-based size on every page scroll, so the banner keeps
                // its one-third ratio if the screen width changes.
                ViewGroup.LayoutParams attrs = bannerPager.getLayoutParams();
                if (attrs == null)
                    attrs = new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(CreditMallActivity.this),
                            ScreenUtil.getScreenWidth(CreditMallActivity.this) / 3);
                attrs.width = ScreenUtil.getScreenWidth(CreditMallActivity.this);
                attrs.height = attrs.width / 3;
                bannerPager.setLayoutParams(attrs);
            }
        });


        tabWidget.setOnTabClickListener(new mTabWidget.OnTabClickListener() {
            @Override
            public void onTabClick(int clickTabIndex) {
                // Tapping the tab that is already selected does nothing, so no reload starts.
                if (goodsType == clickTabIndex)
                    return;
                goodsType = clickTabIndex;
                // 更新商品列表
                refreshLayout.setRefreshing(true);
                reloadAll();
            }
        });


        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(CreditMallActivity.this, GoodsInfoActivity.class);
                // position indexes goodsList directly; this works because the grid's adapter is
                // built over goodsList.
                detailIntent.putExtra(GoodsInfoActivity.EXTRA_DATA_PID, goodsList.get(position).pid);
                startActivity(detailIntent);
            }
        });
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // The banner and goods requests run independently; a banner failure is only logged.
        loadBanners();
        reloadAll();
    }


    //==========================================请求数据=========================================

    final void loadBanners() {
        MallByNet.creditMallAd(new HttpCallback<List<CreditMallAD>>() {
            @Override
            public void onSuccess(final List<CreditMallAD> data, JSONObject response) {
                // The click listener below reads this field at tap time, so it always uses the
                // latest loaded list.
                bannerAds = data;
                bannerPager.setBannerAdapter(data);
                bannerPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onClick(int index) {
                        Intent intent = new Intent(CreditMallActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_DATA_URL, bannerAds.get(index).imgHref);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int httpCode, BaseHttpRespone error) {
                // 忽略
                Log.d(TAG, "doBusiness: load ads of credit mall failed");
            }
        });
    }

    /**
     * Requests the current page for the current tab and appends the result to goodsList. The
     * listener is told the outcome when the reply arrives, unless a reload has made the reply
     * stale.
     */
    private void loadGoods(final OnRequestFinishListener refreshFinishListener) {
        // Check-and-set of the in-flight flag; a second call while a request is pending returns
        // without doing anything.
        synchronized (loading) {
            if (loading) {
                return;
            }
            loading = true;
        }
        // Captured so the callbacks can tell whether reloadAll ran while this request was pending.
        final int seq = requestSeq;
        showLoading(true);

        // Translates the tab into the server's type code: TYPE_POINT_ONLY (1) sends 1, TYPE_MIX
        // (3) sends 2, TYPE_CASH_ONLY (2) sends 3, and TYPE_ALL sends null.
        Integer goodsType400 = null;
        switch (goodsType) {
            case TYPE_CASH_ONLY:
                goodsType400 = 3;
                break;
            case TYPE_POINT_ONLY:
                goodsType400 = 1;
                break;
            case TYPE_MIX:
                goodsType400 = 2;
                break;
            default:
                break;
        }

        MallByNet.creditMallGoodsList(
                goodsType400, pageNo,
                new HttpCallback<List<CreditMallGoods>>() {
                    @Override
                    public void onSuccess(List<CreditMallGoods> data, JSONObject response) {
                        // A reply from before the last reloadAll is dropped without touching the
                        // dialog or the loading flag, since those now belong to the newer request.
                        if (seq != requestSeq)
                            return;
                        boolean success = true;
                        // A null list counts as an empty page.
                        int newSize = data == null ? 0 : data.size();
                        // For example, with pageNo 1 a reply of 10 items is appended, the grid is
                        // refreshed and pageNo becomes 2. An empty reply leaves pageNo alone and
                        // sets hasMore false, which ends further loadMore calls.
                        if (newSize > 0) {
                            goodsList.addAll(data);
                            refreshGoodsGrid();
                            pageNo++;
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        showLoading(false);
                        // Cleared only after the list is updated, so the next bottom scroll asks
                        // for the new pageNo.
                        loading = false;

                        // reloadAll and loadMore both pass this activity, so this ends up stopping
                        // the refresh spinner.
                        if (refreshFinishListener != null) {
                            refreshFinishListener.onLoadMoreFinish(success);
                            refreshFinishListener.onRefreshFinish(success);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, BaseHttpRespone error) {
                        // On failure, pageNo and hasMore are left unchanged, so the next bottom
                        // scroll asks for the same page again.
                        if (seq != requestSeq)
                            return;
                        boolean success = false;
                        showLoading(false);
                        loading = false;
                        showToastShort(R.string.toast_mall_good_list_failed);
                        if (refreshFinishListener != null) {
                            refreshFinishListener.onLoadMoreFinish(success);
                            refreshFinishListener.onRefreshFinish(success);
                        }
                    }
                });
    }


    //===============================对goodsList goodsGrid等的操作======================================

    // 更新商品列表 或 初次加载
    final void refreshGoodsGrid() {
        // The adapter is created once over goodsList itself, and later changes are only signalled
        // with notifyDataSetChanged. goodsList must therefore be changed in place rather than
        // replaced.
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsGridAdapter(CreditMallActivity.this, goodsList);
            goodsGrid.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    // 重载商品列表
    final void reloadAll() {
        // Resets paging to page 1 and bumps requestSeq so any reply still pending from an older
        // request is ignored.
        pageNo = 1;
        requestSeq++;
        hasMore = true;
        // Cleared by hand so loadGoods is not blocked by an older request that may still be
        // pending.
        loading = false;
        goodsList.clear();
        // Shows the now-empty grid at once, before the new first page arrives.
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        loadGoods(this);
    }

    // 加载更多商品
    final void loadMore() {
        // Asks for another page only while the last one was non-empty; loadGoods itself blocks a
        // second request while one is pending.
        if (hasMore) {
            loadGoods(this);
        }
    }

	//===============================显示加载中======================================
    private void showLoading(boolean b) {
        if (b) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    // 任一刷新结束 都通知停掉动画
    @Override
    public void onRefreshFinish(boolean success) {
        // Runs for success and failure alike, so the spinner stops however the request ended.
        refreshLayout.setRefreshing(false);
    }
    @Override
    public void onLoadMoreFinish(boolean success) {
    }
}

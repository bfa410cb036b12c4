/*
 * Runs a keyword search and shows the results in a pull-to-refresh list. The "otype" intent extra
 * picks the category: "-1" sends request code 6 (all categories), and any other value is parsed
 * and sent as the request code itself. OnHttpTaskComplete switches on that code to pick the entity
 * to parse, the list to fill and the adapter to bind. The search button builds the shared
 * parameter list arr and asks for page 1; pull-down and pull-up then reuse arr with a changed
 * pageNum. Tapping a result opens a detail screen, except shops, which first fetch a token
 * (request code 7) and then open a webview.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ChildLife_More_Adapter;
import com.valbenex.superbaby.mobile.adapter.FindSecondAdapter;
import com.valbenex.superbaby.mobile.adapter.FindShopAdapter;
import com.valbenex.superbaby.mobile.adapter.SearchAdapter;
import com.valbenex.superbaby.mobile.adapter.Sidedish_Adapter;
import com.valbenex.superbaby.mobile.adapter.TreasureShowAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.QryProdSimpleLevel1;
import com.valbenex.superbaby.mobile.entity.QryProdSimpleLevel3;
import com.valbenex.superbaby.mobile.entity.SearchLevel1;
import com.valbenex.superbaby.mobile.entity.SearchLevel3;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
import com.valbenex.superbaby.mobile.entity.ServiceDatail;
import com.valbenex.superbaby.mobile.entity.ServiceDatasContent;
import com.valbenex.superbaby.mobile.entity.ShopInfo;
import com.valbenex.superbaby.mobile.entity.ShopResult;
import com.valbenex.superbaby.mobile.findsecond.FindSecondItemActivity;
import com.valbenex.superbaby.mobile.findserve.FindService_Detail_Activity;
import com.valbenex.superbaby.mobile.goods.Sidedish_List_Detail;
import com.valbenex.superbaby.mobile.momalliance.Activity_Comments_Content;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 --- 搜索展示
 */
public class SearchContntActivity extends RootActivity implements AdapterView.OnItemClickListener {

	/**
	 * The click handlers subtract one from position before indexing the backing list, so the
	 * adapter's rows start at list position 1.
	 */
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptr_listview;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	/**
	 * Panel shown when there is no network or the first page comes back empty; tv_network_content
	 * holds its message.
	 */
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tvSearch)
	private EditText et_content;
	/**
	 * Page 1 marks a fresh result set: each response branch clears its list before appending when
	 * pageNum is 1.
	 */
	private int pageNum = 1;// 设置页码
	/**
	 * Kept so the search button can clear the previous all-category results before a new search.
	 */
	private SearchLevel1 Global;
	private List<SearchLevel3> data=new ArrayList<SearchLevel3>();
	/**
	 * Each category keeps its own list and adapter: ShopInfo for code 1, Servicedata for 2,
	 * QryProdarr for 3. Seconddata is shared by codes 4 and 5.
	 */
	private List<ShopInfo> ShopInfo = new ArrayList<ShopInfo>();
	private List<ServiceDatasContent> Servicedata = new ArrayList<ServiceDatasContent>();
	private ArrayList<QryProdSimpleLevel3> QryProdarr = new ArrayList<QryProdSimpleLevel3>();
	private List<SecondPostInfo> Seconddata = new ArrayList<SecondPostInfo>();
	private SearchAdapter adapter;
	private FindShopAdapter Shopadapter;
	private FindSecondAdapter Secondadapter;
	private Sidedish_Adapter Sidedishadapter;
	private ChildLife_More_Adapter ChildLifeadapter;
	private TreasureShowAdapter Treasureadapter;
	/**
	 * Request parameters in a fixed order: the page as a string, the keyword, then otype (or ""
	 * when otype is "-1"). Only the search button rebuilds it; refreshes send it unchanged.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	/**
	 * Set just before getHtmlAk so the code 7 response can append it to the shop page URL.
	 */
	private String shopId;
	/**
	 * For example, otype "3" makes every request use code 3, so responses go to the dish branch,
	 * and "3" is added to arr.
	 */
	String otype;

	@Override
	public void setView() {
		setContentView(R.layout.course_search);
		// Read once here because both the refresh listener and the search button need it to choose
		// the request code.
		otype = getIntent().getStringExtra("otype");
	}

	@Override
	public void initDatas() {
		// 弹出软键盘
		InputMethodManager imm = (InputMethodManager)  et_content.getContext().getSystemService(INPUT_METHOD_SERVICE);   
		// SHOW_FORCED opens the soft keyboard as soon as the screen appears, ready for typing.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		ptr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(SearchContntActivity.this));

				// 下拉刷新
				if (ptr_listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Starting again from page 1 makes the response branch clear the old rows
					// instead of appending duplicates.
					pageNum = 1;// 下拉刷新重置页码
					if (!otype.equals("-1")) {
						// Both refresh directions pick the request code the same way the search
						// button does, so the response lands in the same branch and list.
						doRequest(NetGetAddress.getParams(pageNum, arr, 47),
								Constant.HTTP_URL_HEAD+"search.searchByKeyword.action?", null,Integer.parseInt(otype), false);
					} else {
						doRequest(NetGetAddress.getParams(pageNum, arr, 47),
								Constant.HTTP_URL_HEAD+"search.searchByKeyword.action?", null,6, false);
					}
					
					// 加载更多
				} else if (ptr_listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// No upper bound is kept; an empty page is reported by the response branch
					// with a toast.
					pageNum++;// 上拉刷新页码加1
					if (!otype.equals("-1")) {
						doRequest(NetGetAddress.getParams(pageNum, arr, 47),
								Constant.HTTP_URL_HEAD+"search.searchByKeyword.action?", null,Integer.parseInt(otype), false);
					} else {
						doRequest(NetGetAddress.getParams(pageNum, arr, 47),
								Constant.HTTP_URL_HEAD+"search.searchByKeyword.action?", null,6, false);
					}
				} else {
					// Any other mode makes no request, so the indicator is stopped here.
					ptr_listview.onRefreshComplete();
				}
			}
		});

	}

	@Override
	public void OnHttpTaskComplete(String responseInfo, int mRequestCode) {
		// Codes 1–6 share one pattern: stop the indicator, clear on page 1, parse, append, then
		// either bind or notify the adapter. An empty first page shows the panel and an empty
		// later page shows a toast; each branch ends by installing its own item click handler.
		switch (mRequestCode) {
		case 6:// 全部
			ptr_listview.onRefreshComplete();
			// Clearing first stops a new search or pull-down from mixing with rows already held;
			// notify keeps the list view in step with the emptied list.
			if (pageNum == 1) {// 下拉刷新,清空存储的数据元
				if (data.size() > 0) {
					data.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			// Parsed into the field, not a local, so onClick can clear Global.data.datas on the
			// next search.
			Global = JsonUtils.parseObjectJSON(responseInfo,SearchLevel1.class);
			if (Global.code == 200) {
				data.addAll(Global.data.datas);
				if (Global.data.datas.size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					// The adapter is built once over the same list instance, so later pages only
					// need notifyDataSetChanged.
					if (adapter == null) {
						adapter = new SearchAdapter(SearchContntActivity.this,data);
						ptr_listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// For example, if page 3 returns zero items a toast appears and rows from
					// pages 1–2 stay visible.
					if (pageNum > 1) {// 最后一页
						ToastUtil.show(SearchContntActivity.this, getResources().getString(R.string.no_datas));
					} else {// pagenum==1
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.show(SearchContntActivity.this, Global.message);
			}
			// Uses this activity's onItemClick, which routes each row by its own otype because an
			// all-category list mixes types.
			ptr_listview.setOnItemClickListener(this);
			break;
		case 1:// 店铺
			ptr_listview.onRefreshComplete();
			if (pageNum == 1) {// 下拉刷新,清空存储的数据元
				if (ShopInfo.size() > 0) {
					ShopInfo.clear();
					if (Shopadapter != null) {
						Shopadapter.notifyDataSetChanged();
					}
				}
			}
			ShopResult shopResult = JsonUtils.parseObjectJSON(responseInfo, ShopResult.class);
			if (shopResult.getCode() == 200) {
				ShopInfo.addAll(shopResult.getData().getDatas());
				if (shopResult.getData().getDatas().size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					// Only the shop branch also switches the list's own visibility, hiding it on
					// an empty first page and showing it again when rows arrive.
					ptr_listview.setVisibility(View.VISIBLE);
					if (Shopadapter == null) {
						Shopadapter = new FindShopAdapter(this, ShopInfo);
						ptr_listview.setAdapter(Shopadapter);
					} else {
						Shopadapter.notifyDataSetChanged();
					}
				} else {
					if (pageNum > 1) {// 最后一页
						ToastUtil.show(SearchContntActivity.this, getResources().getString(
								R.string.no_datas));
					} else {// pagenum==1
						tv_network_content.setText("暂无数据");
						ptr_listview.setVisibility(View.GONE);
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.show(SearchContntActivity.this, shopResult.getMessage());
			}
			ptr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Shop rows do not open directly: the id is stored and a token is requested,
					// and the code 7 branch opens the page.
					shopId = ShopInfo.get(position-1).getShopId();
					getHtmlAk();
					
				}
			});
			break;
		case 2:// 服务
			ptr_listview.onRefreshComplete();
			if (pageNum == 1) {// 下拉刷新,清空存储的数据元
				if (Servicedata.size() > 0) {
					Servicedata.clear();
					if (ChildLifeadapter != null) {
						ChildLifeadapter.notifyDataSetChanged();
					}
				}
			}
			ServiceDatail detail = JsonUtils.parseObjectJSON(responseInfo,ServiceDatail.class);
			if (detail.code == 200) {
				Servicedata.addAll(detail.data.datas);
				if (detail.data.datas.size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					if (ChildLifeadapter == null) {
						ChildLifeadapter = new ChildLife_More_Adapter(this, Servicedata);
						ptr_listview.setAdapter(ChildLifeadapter);
					} else {
						ChildLifeadapter.notifyDataSetChanged();
					}
				} else {
					if (pageNum > 1) {// 最后一页
						ToastUtil.show(SearchContntActivity.this, getResources().getString(
								R.string.no_datas));
					} else {// pagenum==1
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.show(SearchContntActivity.this, detail.message);
			}
			ptr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it1 = new Intent(SearchContntActivity.this,
							FindService_Detail_Activity.class);
					// The service detail screen receives the row's oId under the key "oId".
					it1.putExtra("oId", Servicedata.get(position - 1).oId);
					startActivity(it1);
				}
			});
			break;
		case 3:// 菜品
			ptr_listview.onRefreshComplete();
			if (pageNum == 1) {// 下拉刷新,清空存储的数据元
				if (QryProdarr.size() > 0) {
					QryProdarr.clear();
					if (Sidedishadapter != null) {
						Sidedishadapter.notifyDataSetChanged();
					}
				}
			}
			QryProdSimpleLevel1 qryPro = JsonUtils.parseObjectJSON(responseInfo,QryProdSimpleLevel1.class);
			if (qryPro.code == 200) {
				QryProdarr.addAll(qryPro.data.datas);
				if (qryPro.data.datas.size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					if (Sidedishadapter == null) {
						Sidedishadapter = new Sidedish_Adapter(SearchContntActivity.this,QryProdarr);
						ptr_listview.setAdapter(Sidedishadapter);
					} else {
						Sidedishadapter.notifyDataSetChanged();
					}
				} else {
					if (pageNum > 1) {// 最后一页
						ToastUtil.show(SearchContntActivity.this, getResources().getString(
								R.string.no_datas));
					} else {// pagenum==1
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Unlike the other branches, a non-200 code shows a fixed message rather than the
				// server's message.
				Toast.makeText(getApplicationContext(), "获取失败", 0).show();
			}
			ptr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it1 = new Intent(SearchContntActivity.this, Sidedish_List_Detail.class);
					// The dish detail screen receives the row's pid under the key "pid".
					it1.putExtra("pid", QryProdarr.get(position - 1).pid);
					startActivity(it1);
				}
			});
			break;
		case 4:// 论坛
			ptr_listview.onRefreshComplete();
			if (pageNum == 1) {// 下拉刷新,清空存储的数据元
				if (Seconddata.size() > 0) {
					Seconddata.clear();
					if (Secondadapter != null) {
						Secondadapter.notifyDataSetChanged();
					}
				}
			}
			SecondPostResult secondPostResult = JsonUtils.parseObjectJSON(responseInfo,SecondPostResult.class);
			if (secondPostResult.getCode() == 200) {
				Seconddata.addAll(secondPostResult.getData().getDatas());
				if (secondPostResult.getData().getDatas().size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					if (Secondadapter == null) {
						Secondadapter = new FindSecondAdapter(this,Seconddata);
						ptr_listview.setAdapter(Secondadapter);
					} else {
						Secondadapter.notifyDataSetChanged();
					}
				} else {
					if (pageNum > 1) {// 最后一页
						ToastUtil.show(SearchContntActivity.this, getResources().getString(
								R.string.no_datas));
					} else {// pagenum==1
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.show(SearchContntActivity.this, secondPostResult.getMessage());
			}
			ptr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it1 = new Intent(SearchContntActivity.this,FindSecondItemActivity.class);
					// Forum posts open by id; the same key "id" is used by the show-baby branch
					// below.
					it1.putExtra("id", Seconddata.get(position - 1).getId());
					startActivity(it1);

				}
			});
			break;
		case 5:// 晒宝贝
			ptr_listview.onRefreshComplete();
			if (pageNum == 1) {// 下拉刷新,清空存储的数据元
				// Shares Seconddata with the forum branch but notifies Treasureadapter, so the
				// list is cleared through whichever adapter this category bound.
				if (Seconddata.size() > 0) {
					Seconddata.clear();
					if (Treasureadapter != null) {
						Treasureadapter.notifyDataSetChanged();
					}
				}
			}
			SecondPostResult BBshow = JsonUtils.parseObjectJSON(responseInfo,SecondPostResult.class);
			if (BBshow.getCode() == 200) {
				// Here only non-empty pages are appended, and the click handler is installed only
				// when the code is 200.
				if (BBshow.getData().getDatas().size() > 0) {
					Seconddata.addAll(BBshow.getData().getDatas());
					rl_network_title.setVisibility(View.GONE);
					if (Treasureadapter == null) {
						Treasureadapter = new TreasureShowAdapter(this,Seconddata);
						ptr_listview.setAdapter(Treasureadapter);
					} else {
						Treasureadapter.notifyDataSetChanged();
					}
				} else {
					if (pageNum > 1) {// 最后一页
						ToastUtil.show(SearchContntActivity.this, getResources().getString(
								R.string.no_datas));
					} else {// pagenum==1
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
				ptr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent it1 = new Intent(SearchContntActivity.this,Activity_Comments_Content.class);
						it1.putExtra("id", Seconddata.get(position - 1).getId());
						startActivity(it1);
					}
				});
			}
			break;
		// Answer to the token request from getHtmlAk. The URL is GET_BUSINESS_ADDRESS + shopId +
		// "?ak=" + token; for example, shopId "12" and token "abc" give the prefix followed by
		// "12?ak=abc".
		case 7:// 店铺页面
			try {
				JSONObject jb_ak = new JSONObject(responseInfo);
				if (jb_ak.getInt("code") == 200) {
					// This local String hides the field list of the same name inside this block.
					String data = jb_ak.getString("data");  
					String url = Constant.GET_BUSINESS_ADDRESS + shopId
							+ "?ak=" + data;
					Intent intent = new Intent(SearchContntActivity.this,
							ActivityWebview.class);
					// The webview receives the type "storeInfo" along with the built URL.
					intent.putExtra("type", "storeInfo");
					intent.putExtra("url", url);
					startActivity(intent);

				} else {
					ToastUtil.show(SearchContntActivity.this,
							jb_ak.getString("message"));
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed; the user sees no message and nothing opens.
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void OnHttpNetWork(String htmlContent) {
	}

	@Override
	public void OnHttpFailure(String errorCode) {
	}

	/**
	 * xUtils binds these three view ids to this method through the annotation.
	 */
	@OnClick({R.id.btnBack, R.id.btnSearch,R.id.ivClear})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// The keyboard is closed before finishing, since initDatas forced it open.
			RootApp.setCloseKeyboard(this);
			finish();
			break;
		case R.id.btnSearch:
			// Resets paging and parameters so the new keyword starts a fresh result set.
			pageNum=1;
			if(arr.size()>0){arr.clear();}
			if (Global != null && Global.data != null && Global.data.datas.size()>0) {
				Global.data.datas.clear();
			}
			// With no network the panel appears and no request is sent; arr stays empty.
			if (!NetWorkUtil.checkNet(SearchContntActivity.this)) {
				rl_network_title.setVisibility(View.VISIBLE);
			} else {// 正常网络模式
				RootApp.setCloseKeyboard(this);
				// A blank or whitespace-only keyword sends nothing and shows a toast.
				if (et_content.getText().toString().trim() != null && !et_content.getText().toString().trim().equals("")) {
					// Order matters: page, keyword, type, matching how arr is read everywhere it
					// is sent.
					arr.add(String.valueOf(pageNum));
					arr.add(et_content.getText().toString().trim());
					if (!otype.equals("-1")) {
						arr.add(otype);
						// Explicit searches pass a progress message and true, while refreshes pass
						// null and false for these two arguments.
						doRequest(NetGetAddress.getParams(pageNum, arr, 47),Constant.HTTP_URL_HEAD+"search.searchByKeyword.action?","正在搜索...",Integer.parseInt(otype), true);
					} else {
						arr.add("");
						doRequest(NetGetAddress.getParams(pageNum, arr, 47),Constant.HTTP_URL_HEAD+"search.searchByKeyword.action?","正在搜索...", 6, true);
					}
					// The field is cleared after sending; the keyword lives on in arr, so paging
					// still searches the same word.
					et_content.setText("");
				} else {
					ToastUtil.show(SearchContntActivity.this, "内容不为空");
				}
			}
			break;
		case R.id.ivClear:
			et_content.setText("");
			break;
		default:
			break;
		}
	}
	// 跳转搜索内容详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only used for all-category results (code 6). The row's otype "1" to "5" picks the same
		// target screens as the per-category handlers, passing docid as the id; any other value
		// does nothing.
		String type=data.get(position-1).otype;
		if (type.equals("1")) {// 店铺
			shopId = data.get(position - 1).docid;
			getHtmlAk();
		} else if (type.equals("2")) {// 服务
			Intent it = new Intent(SearchContntActivity.this,
					FindService_Detail_Activity.class);
			it.putExtra("oId", data.get(position - 1).docid);
			startActivity(it);
		} else if (type.equals("3")) {// 菜品
			Intent it = new Intent(SearchContntActivity.this,
					Sidedish_List_Detail.class);
			it.putExtra("pid", data.get(position - 1).docid);
			startActivity(it);
		} else if (type.equals("4")) {// 论坛
			Intent it1 = new Intent(SearchContntActivity.this,
					FindSecondItemActivity.class);
			it1.putExtra("id", data.get(position - 1).docid);
			startActivity(it1);
		} else if (type.equals("5")) {// 晒宝贝
			Intent it1 = new Intent(SearchContntActivity.this,
					Activity_Comments_Content.class);
			it1.putExtra("id", data.get(position - 1).docid);
			startActivity(it1);
		}
	}

	/**
	 * 获取ak
	 */
	public void getHtmlAk() {
		// Without a logged-in member a toast asks the user to log in and no request is made.
		// Otherwise the token request uses code 7, whose response opens the page for the stored
		// shopId.
		MemberInfo memberInfo = RootApp.getMemberInfo(this);
		if (memberInfo == null) {
			ToastUtil.show(this, "登陆才能使用");
		} else {
			doRequest(NetGetAddress.getTokenIdParams(1, memberInfo.getTokenid(), 20),
					Constant.HTTP_URL_HEAD+"member.createToken.action?", null,7, false);
		}
	}
}

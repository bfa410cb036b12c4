/*
 * Shows a two-level category picker: it loads groups from the server, lists group names in
 * lv_form_name and the selected group's child nodes in lv_list. Tapping a child broadcasts its
 * name and code and closes the screen. Long-pressing a child asks for confirmation, then posts a
 * delete request. Typing a name and pressing Done posts an add request for the selected group, and
 * on success the new entry is broadcast the same way. food_result, nodes and index are shared by
 * all handlers, so the load response (type 0) must arrive before any of them can work.
 */
package com.valbenex.superbaby.mobile.growrecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.Choose_type_ExpandableAdapter;
import com.valbenex.superbaby.mobile.adapter.Forum_titleAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.FoodLevel1;
import com.valbenex.superbaby.mobile.entity.FoodLevel3;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Choose_Category extends RootActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@ViewInject(R.id.lv_food_list)
	private ListView lv_list;

	@ViewInject(R.id.lv_form_name)
	private ListView lv_form_name;

	@ViewInject(R.id.et_category_name)
	private EditText et_name;

	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	/**
	 * Wraps the nodes list itself, so clearing or adding to nodes and then calling
	 * notifyDataSetChanged refreshes the list without building a new adapter.
	 */
	private Choose_type_ExpandableAdapter adapter;
	private Forum_titleAdapter title_adapter;
	/**
	 * Group names in the same order as food_result.data, so a row position in lv_form_name is also
	 * an index into food_result.data.
	 */
	ArrayList<String> category = new ArrayList<String>();

	private int pageNum = 1;

	/**
	 * Stays null until the type 0 response is parsed; the click and Done handlers read from it.
	 */
	private FoodLevel1 food_result;
	private ArrayList<FoodLevel3> nodes = new ArrayList<FoodLevel3>();
	ArrayList<String> deleteParams = new ArrayList<String>();
	/**
	 * Position of the selected group row. It starts at 0 to match the first group, whose nodes are
	 * shown on load, and the add request uses it to pick btype and code.
	 */
	private int index = 0;
	private MemberInfo info;

	@Override
	public void setView() {
		setContentView(R.layout.choose_category_view);
		// Runs before info is assigned, so getHttpData fetches its own MemberInfo.
		getHttpData();
		info = RootApp.getMemberInfo(this);
	}

	/**
	 * Sends a fixed code and the token with request type 0, so the reply is handled by case 0 of
	 * OnHttpTaskComplete.
	 */
	public void getHttpData() {
		MemberInfo info = RootApp.getMemberInfo(Activity_Choose_Category.this);
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("04");
		arr.add(info.getTokenid());
		doRequest(NetGetAddress.getParams(pageNum, arr, 22),
				Constant.HTTP_URL_HEAD+"category.qryCategory.action?", "加载中...", 0, true);

	}

	@Override
	public void initDatas() {
		tv_content.setText("选择类别");
		lv_form_name
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {

						// Stored before the list refresh so that a later Done action adds to this
						// group.
						index = position;
						// highlight the selected category row
						for (int i = 0; i < arg0.getCount(); i++) {
							if (arg0.getChildAt(i) == arg1) {
								arg1.setBackgroundResource(R.color.white);
							} else {
								if (arg0.getChildAt(i) != null) {
									arg0.getChildAt(i).setBackgroundResource(
											R.color.tab_bg);
								} else {
									System.out.println("Activity_Choose_Category索引为空");
								}
							}
						}

						// Cleared in place rather than replaced, because the adapter holds this
						// same list reference.
						if (nodes.size() > 0) {
							nodes.clear();
						}

						try {
							// The adapter is missing if the first group had no nodes at load time,
							// so it is created here on first use.
							if (adapter == null) {
								adapter = new Choose_type_ExpandableAdapter(
										Activity_Choose_Category.this, nodes);
								lv_list.setAdapter(adapter);
							}
							// For example, tapping row 2 copies data[2].nodes into nodes. If that
							// list is null or empty, nodes stays empty and a toast is shown.
							if (food_result.data.get(position).nodes != null
									&& food_result.data.get(position).nodes
											.size() > 0) {
								nodes.addAll(food_result.data.get(position).nodes);
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.show(getApplicationContext(), "暂无分类");
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		lv_list.setOnItemClickListener(this);
		lv_list.setOnItemLongClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			food_result = JsonUtils.parseObjectJSON(result, FoodLevel1.class);
			if (food_result.code == 200) {
				if (food_result.data.size() > 0) {
					if (food_result.data.get(0).nodes != null) {
						// Preloads the first group's children, which matches the default index of
						// 0.
						nodes.addAll(food_result.data.get(0).nodes);
					}
					for (int i = 0; i < food_result.data.size(); i++) {
						category.add(food_result.data.get(i).name);
					}
					title_adapter = new Forum_titleAdapter(
							Activity_Choose_Category.this, category);
					lv_form_name.setAdapter(title_adapter);
					try {
						if (nodes.size() > 0) {

							adapter = new Choose_type_ExpandableAdapter(
									Activity_Choose_Category.this, nodes);
							lv_list.setAdapter(adapter);
						} else {
							ToastUtil.show(Activity_Choose_Category.this,
									"暂无分类");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ToastUtil.show(Activity_Choose_Category.this,
						food_result.message);
			}
			break;

		// Add response: the data object holds the new entry's name and code. It is broadcast with
		// the same action and extras as a tapped item, so the receiver treats both the same way.
		case 1:
			JSONObject jb_content;
			try {
				jb_content = new JSONObject(result);
				if (jb_content.getInt("code") == 200) {
					JSONObject jb_data = new JSONObject(
							jb_content.getString("data"));
					Intent intent = new Intent(
							"com.valbenex.broadcastreceiverregister.food");
					intent.putExtra("name", jb_data.getString("name"));
					intent.putExtra("cid", jb_data.getString("code"));
					sendBroadcast(intent);
					finish();
				} else {
					ToastUtil.show(Activity_Choose_Category.this,
							jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}

		// Installed after every response. Each call replaces the previous listener, so only one is
		// active.
		et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (et_name.getText().toString().trim() != null
							&& !et_name.getText().toString().trim().equals("")) {
						// Parameter order: the selected group's btype, the trimmed name, the
						// token, then the group's code. It is sent as request type 1.
						deleteParams.clear();
						deleteParams
								.add(food_result.data.get(index).btype);
						deleteParams.add(et_name.getText().toString().trim());
						deleteParams.add(info.getTokenid());
						deleteParams.add(food_result.data.get(index).code);
						doRequest(
								NetGetAddress.getParams(1, deleteParams, 24),
								Constant.HTTP_URL_HEAD+"category.addCategoryUser.action?",
								null, 1, false);
					} else {
						ToastUtil.show(Activity_Choose_Category.this, "类型内容为空");
					}
				}
				// Returning false leaves the keyboard's default Done handling in place.
				return false;
			}
		});
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	/**
	 * Tapping the title bar closes the screen without sending a selection.
	 */
	@OnClick({ R.id.rlTitle })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * position indexes nodes directly, because that is the list the adapter displays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(
				"com.valbenex.broadcastreceiverregister.food");
		intent.putExtra("name", nodes.get(position).name);
		intent.putExtra("cid", nodes.get(position).code);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Returns true to consume the long press, so onItemClick does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_style_view, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so only the two buttons can dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		CustomFontTextView tv_dialog_content = (CustomFontTextView) layout
				.findViewById(R.id.tv_dialog_content);
		CustomFontTextView dialog_ok = (CustomFontTextView) layout
				.findViewById(R.id.tv_dialog_ok);
		CustomFontTextView tv_dialog_cancel = (CustomFontTextView) layout
				.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_content.setText("是否删除");
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// position is captured at long-press time, but nodes is read when OK is tapped.
				delete_custom_classify(nodes.get(position).code);
			}
		});

		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return true;
	}

	/**
	 * Posts directly with AsyncHttpClient instead of doRequest, so the reply goes to the handlers
	 * below, not to OnHttpTaskComplete. Without a logged-in member, it opens the login screen
	 * instead.
	 */
	public void delete_custom_classify(String code) {
		MemberInfo info = RootApp.getMemberInfo(this);
		if (info == null) {
			IntentUtil.jump(this, LoginActivity.class);
		} else {
			JSONObject jb = new JSONObject();
			try {
				jb.put("fromChannel", "100005");
				jb.put("tokenid", info.getTokenid());
				jb.put("code", code);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			// A WebView is created only to read the default user agent string, so this request
			// carries the same user agent a web page would.
			WebView mwebview = new WebView(this);
			WebSettings settings = mwebview.getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			// Timeout of 15 seconds (1000 ms times 15).
			myClient.setTimeout(1000 * 15);
			String url = Constant.HTTP_URL_HEAD+"category.delCategoryUser.action?";
			myClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					JSONObject jb_del;
					try {
						jb_del = new JSONObject(result);
						if (jb_del.getInt("code") == 200) {
							ToastUtil.show(Activity_Choose_Category.this,
									"删除成功");
							// On success the screen simply closes; the deleted node is not removed
							// from nodes locally.
							finish();
						} else {
							ToastUtil.show(Activity_Choose_Category.this,
									jb_del.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					ToastUtil.show(Activity_Choose_Category.this, "删除失败");
				}
			});
		}

	}

}

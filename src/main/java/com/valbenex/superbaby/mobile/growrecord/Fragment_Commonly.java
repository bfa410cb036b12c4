/*
 * Shows a list of FoodLevel3 categories and lets the user pick one, add a custom one by typing a
 * name, or delete one by long press. Picking an item and a successful add both send the same food
 * broadcast with name and cid extras, then finish the host activity. Adding goes through doRequest
 * and its reply comes back through OnHttpTaskComplete. Deleting posts directly with
 * AsyncHttpClient from delete_custom_classify. Add and delete both look up the logged-in member
 * first and jump to LoginActivity when there is none.
 */
package com.valbenex.superbaby.mobile.growrecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.Choose_type_ExpandableAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.FoodLevel3;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 常用分类列表fragment
 */
public class Fragment_Commonly extends RootFragment implements AdapterView.OnItemClickListener {
    /**
     * Built in initDatas over arr; onItemClick and the long-press delete both use arr's positions
     * as indexes.
     */
    private Choose_type_ExpandableAdapter adapter;
    @ViewInject(R.id.lv_food_list)
    private ListView lv_list;
    private MemberInfo info;
    private boolean hadIntercept;
    /**
     * Reused argument list for the add request; it is cleared before each fill so its order stays
     * btype, name, tokenid, code.
     */
    ArrayList<String> Params = new ArrayList<String>();
    private ArrayList<FoodLevel3> arr;
    @ViewInject(R.id.et_category_name)
    private EditText et_name;
    /**
     * btype and code are sent as the first and last entries of the add request.
     */
    private String btype, code;
    
    /** For the system, which rebuilds the page with its saved arguments. */
    public Fragment_Commonly() {
    }

    /**
     * Stores the values in the arguments bundle as well as in the fields, because setView reloads
     * all three from getArguments and a page rebuilt through the empty constructor has nothing in
     * its fields.
     */
    public Fragment_Commonly(ArrayList<FoodLevel3> arr,String btype,String code) {
	this.arr = arr;
	this.btype = btype;
	this.code = code;
	Bundle arguments = new Bundle();
	arguments.putSerializable("arr", arr);
	arguments.putString("btype", btype);
	arguments.putString("code", code);
	setArguments(arguments);
    }
   
    @SuppressWarnings("unchecked")
    @Override
    public void setView() {	
	setContentView(R.layout.choose_type_view);
	// The cast is unchecked because getSerializable returns Serializable; the constructor stored
	// an ArrayList<FoodLevel3> under "arr".
	arr = (ArrayList<FoodLevel3>) getArguments().getSerializable("arr");
	btype = getArguments().getString("btype");
	code = getArguments().getString("code");
	// The member is taken at setup and looked up again when a name is submitted, so a login made
	// in between is seen.
	info = RootApp.getMemberInfo(getActivity());
    }

    @Override
    public void initDatas() {
	adapter = new Choose_type_ExpandableAdapter(getActivity(), arr);
	lv_list.setAdapter(adapter);
	lv_list.setOnItemClickListener(this);
	et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	    @Override
	    public boolean onEditorAction(TextView v, int actionId,
		    KeyEvent event) {
		// Only the Done action submits. A blank name shows a toast, a missing member sends the
		// user to login, and otherwise the trimmed name is posted.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
		    info = RootApp.getMemberInfo(getActivity());
		    if(et_name.getText().toString().trim() == null || et_name.getText().toString().trim().equals("")){
			ToastUtil.show(getActivity(), "类型内容为空");
		    }
		    else if (info == null) {
			IntentUtil.jump(getActivity(), LoginActivity.class);
		    }
		    else{
			Params.clear();
			Params.add(btype);
			Params.add(et_name.getText().toString().trim());
			Params.add(info.getTokenid());
			Params.add(code);
			// Posts to addCategoryUser; the reply arrives in OnHttpTaskComplete, whose only
			// handled type is 0.
			doRequest(
				NetGetAddress.getParams(1, Params, 24),
				Constant.HTTP_URL_HEAD+"category.addCategoryUser.action?", null, 0,
				false);
		    }
		}
		// Returning false leaves the Done key's default handling to the editor.
		return false;
	    }
	});
	
	lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	    @Override
	    public boolean onItemLongClick(AdapterView<?> parent, View view,
		    final int position, long id) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
			getActivity()).inflate(R.layout.dialog_style_view,
			null);
		final Dialog dialog = new AlertDialog.Builder(getActivity())
			.create();
		// Not cancelable, so back presses and outside taps leave it open; only the two buttons
		// dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		// The dialog is shown first and its window content is then swapped for the inflated
		// layout, so the custom view replaces the default AlertDialog view.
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
			// position is the long-pressed row, captured as final, so the deleted code is that
			// row's code.
			delete_custom_classify(arr.get(position).code);
		    }
		});

		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			dialog.dismiss();
		    }
		});

		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	    }
	});
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
	switch (type) {
	case 0:
	    try{
		JSONObject jb_content = new JSONObject(result);
		// On 200, data is itself a JSON string and is parsed again to read the new category's name
		// and code; any other code shows the server's message.
		if(jb_content.getInt("code") == 200){
		    JSONObject jb_data = new JSONObject(jb_content.getString("data"));
		    // Same broadcast and extras as onItemClick, so a newly added category is handled as if
		    // it had been picked from the list.
		    Intent intent = new Intent("com.valbenex.broadcastreceiverregister.food");
		    intent.putExtra("name", jb_data.getString("name"));
		    intent.putExtra("cid", jb_data.getString("code"));
		    getActivity().sendBroadcast(intent);
		    getActivity().finish();
		}
		else{
		    ToastUtil.show(getActivity(), jb_content.getString("message"));
		}
	    }catch(JSONException e){
		e.printStackTrace();
	    }
	    break;

	default:
	    break;
	}
    }

    @Override
    public void OnHttpNetWork(String msg) {
    }

    @Override
    public void OnHttpFailure(String msg) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Hands the chosen category back by broadcast, with "cid" carrying its code, and closes the
	// host activity.
	Intent intent = new Intent("com.valbenex.broadcastreceiverregister.food");
	intent.putExtra("name", arr.get(position).name);
	intent.putExtra("cid", arr.get(position).code);
	getActivity().sendBroadcast(intent);
	getActivity().finish();
    }
    
    /**
     * Posts one form field, param, holding JSON with fromChannel, tokenid and code. The local info
     * and the code parameter shadow the fields of the same names.
     */
    public void delete_custom_classify(String code){
	MemberInfo info = RootApp.getMemberInfo(getActivity());
	if (info == null) {
	    IntentUtil.jump(getActivity(), LoginActivity.class);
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
	    // The WebView is created only to read its default user agent, which this client then
	    // sends.
	    WebView sso = new WebView(getActivity());
	    WebSettings settings = sso.getSettings();
	    String ua = settings.getUserAgentString();
	    myClient.setUserAgent(ua);
	    // 15 * 1000 ms gives a 15-second timeout.
	    myClient.setTimeout(15 * 1000);
	    String url = Constant.HTTP_URL_HEAD+"category.delCategoryUser.action?";
	    myClient.post(url,params, new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
			String result) {
		    try{
			JSONObject jb_del = new JSONObject(result);
			// On 200 it shows a toast and finishes the activity; other codes show the server's
			// message, and an HTTP failure shows a generic failure toast.
			if(jb_del.getInt("code") == 200){
			    ToastUtil.show(getActivity(), "删除成功");
			    getActivity().finish();
			}
			else{
			    ToastUtil.show(getActivity(), jb_del.getString("message"));
			}
		    } catch(JSONException e){
			e.printStackTrace();
		    }
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		    ToastUtil.show(getActivity(), "删除失败");		
		}
	    });
	}
    }
}

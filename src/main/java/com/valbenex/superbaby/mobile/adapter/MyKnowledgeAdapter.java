/*
 * Renders each saved knowledge entry as a row with a picture, title and time, and lets the user
 * delete the entry on the server. getView binds a recycled row through ViewHolder. When the entry
 * has a viewnum, getView also wires the delete button to a confirmation dialog. Confirming stores
 * the Context as activity and calls getCollection, which posts the collectionId with the member's
 * token; on a 200 code it removes that entry from the shared data list and refreshes the list.
 * Both methods share the data and activity fields, so getView must have run before a delete can
 * start.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyKnowledgeInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description:我的知识列表的ListView的适配器 </p>
 */
public class MyKnowledgeAdapter extends RootAdapter<MyKnowledgeInfo> {
	/**
	 * Set from getContext() only in the confirm handler, right before getCollection reads it to
	 * look up the logged-in member.
	 */
	Activity activity;
	public MyKnowledgeAdapter(Context context, List<MyKnowledgeInfo> data) {
		super(context, data);
	}
	/**
	 * Same list the base adapter holds, re-read at each getView so the delete callback removes
	 * from the list the ListView is showing.
	 */
	List<MyKnowledgeInfo> data ;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		data=getData();
		MyKnowledgeInfo info=data.get(position);
		ViewHolder viewHolder;
		if(convertView ==null){
			viewHolder=new ViewHolder();
			convertView=getInflater().inflate(R.layout.myknowlege_item,null);
			viewHolder.iv_headPic=(ImageView) convertView.findViewById(R.id.mypost_iv_head);
			viewHolder.tv_time=(CustomFontTextView) convertView.findViewById(R.id.mypost_tv_time);
			viewHolder.tv_title=(CustomFontTextView) convertView.findViewById(R.id.mypost_tv_titles);
			viewHolder.btn_delete=(CustomFontButton) convertView.findViewById(R.id.mypost_btn_delete);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if(info.mainpic!=null){
			BitmapUtil.getIntance(getContext()).display(viewHolder.iv_headPic, info.mainpic);
		}
		if(info.title!=null){
			viewHolder.tv_title.setText(info.title);
		}
		if(info.creatTime!=null){
			viewHolder.tv_time.setText(info.creatTime);
		}
		// Cleared first because the row may be recycled; otherwise an entry without viewnum would
		// keep the previous entry's delete action.
		viewHolder.btn_delete.setOnClickListener(null);
		if(info.viewnum!=null){
			viewHolder.btn_delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					final RelativeLayout rl2 = (RelativeLayout) LayoutInflater
							.from(mContext).inflate(R.layout.dialog_style_view, null);
					final Dialog dialog = new AlertDialog.Builder(mContext)
							.create();
					// Back presses and outside taps don't close the dialog, so only the two text
					// buttons dismiss it.
					dialog.setCancelable(false);
					dialog.show();
					// The content is set after show() because an AlertDialog builds its own layout
					// when it is first shown, which would replace a view set earlier.
					dialog.getWindow().setContentView(rl2);
					CustomFontTextView tv_dialog_content = (CustomFontTextView) rl2
							.findViewById(R.id.tv_dialog_content);
					CustomFontTextView dialog_ok = (CustomFontTextView) rl2
							.findViewById(R.id.tv_dialog_ok);
					CustomFontTextView tv_dialog_cancel = (CustomFontTextView) rl2
							.findViewById(R.id.tv_dialog_cancel);
					tv_dialog_content.setText("是否删除");
					dialog_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Must stay before getCollection, which reads this field to find the
							// member and token.
							activity=(Activity) getContext();
							String url=Constant.HTTP_URL_HEAD+"collection.delCollect.action?";
							String cid=info.collectionId;
							getCollection(cid, url, position);
						}
					});
					tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}		
		return convertView;
	}  
	 
	//删除收藏，成功后从列表中移除该项
    public void getCollection(String cid,String url,final int position){
    	MemberInfo info= RootApp.getMemberInfo(activity);
    	// The item is captured now, by reference, so the later removal hits the right entry even
    	// if rows shift while the request runs.
    	final MyKnowledgeInfo knowledge=data.get(position);
    	JSONObject jb=new JSONObject();
    	 try {
    		 // The server takes one form field, param, holding this JSON text with a fixed channel
    		 // code, the session token and the collection id.
    		 jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("collectionId", cid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A throwaway WebView supplies the device's browser user agent for the request; the
		// timeout is 15 seconds.
		WebView webview =new WebView(getContext());
		WebSettings settings = webview.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);
		myClient.post(url,params,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				System.out.println("返回数据："+result);
				try {
					JSONObject jb=new JSONObject(result);
					int code=jb.getInt("code");
					// remove returns false when the entry is already gone, for example when a
					// second response arrives after the first removal, and then no refresh is
					// done.
					if(code==200&&data.remove(knowledge)){
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }  
    
	private class ViewHolder{
		ImageView iv_headPic ;
		CustomFontTextView tv_time,tv_title;
		CustomFontButton btn_delete;
	}
}

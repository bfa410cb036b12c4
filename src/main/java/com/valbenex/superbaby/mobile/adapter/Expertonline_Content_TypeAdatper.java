/*
 * Feeds a list view with rows built from ExpertonlineDataLevel4 entries, leaving out the entry at
 * index 0: the count is one less than the list size and getView reads index position + 1. Each row
 * shows the entry's title and main picture. Tapping a row opens ActivityExportHtml with the entry
 * id as the "content" extra. settingDefault is not part of the row path; it posts an empty request
 * to the given address and parses the reply.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ExpertonlineDataLevel4;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.webview.ActivityExportHtml;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家热线
 */
public class Expertonline_Content_TypeAdatper extends BaseAdapter {
	/**
	 * Held by reference from the constructor; index 0 is never rendered as a row.
	 */
	ArrayList<ExpertonlineDataLevel4> arr;
	Context mContext;

	public Expertonline_Content_TypeAdatper(Context mContext, ArrayList<ExpertonlineDataLevel4> arr) {
		super();
		this.arr = arr;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// the first entry is not shown in the list
		return arr != null ? arr.size() - 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arr.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A row view is inflated and its children looked up only once, then the holder kept in its
		// tag is reused on every later bind.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expertonline_content_list_item, null);
			hodler.fs_tv_secondTitle = (CustomFontTextView) convertView.findViewById(R.id.fs_tv_secondTitle);

			hodler.rl_Teletext = (RelativeLayout) convertView.findViewById(R.id.rl_Teletext);
			hodler.expertonline_iv_picture = (ImageView) convertView.findViewById(R.id.expertonline_iv_picture);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// Row position 0 reads arr index 1, position 1 reads index 2, and so on, which matches the
		// size - 1 count.
		final ExpertonlineDataLevel4 leve4 = arr.get(position + 1);

		hodler.fs_tv_secondTitle.setText(leve4.title);
		BitmapUtil.getIntance(mContext).display(hodler.expertonline_iv_picture, leve4.mainpic);

		// The listener is replaced on every bind, so a recycled row opens the entry it now shows.
		hodler.rl_Teletext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ActivityExportHtml.class);
				intent.putExtra("content", leve4.id);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public void settingDefault(String addressId) {
		RequestParams params = new RequestParams();
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A WebView is created only to read its default user agent, which the HTTP client then
		// sends.
		WebSettings settings = new WebView(mContext).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15 * 1000);

		myClient.post(addressId, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject json = new JSONObject(arg2);
					// Reading "code" throws JSONException if the key is missing or not an integer;
					// that, or a body that is not a JSON object, is only printed.
					json.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}
		});

	}

	class ViewHodler {
		CustomFontTextView fs_tv_secondTitle;
		RelativeLayout rl_Teletext;
		ImageView expertonline_iv_picture;
	}

}

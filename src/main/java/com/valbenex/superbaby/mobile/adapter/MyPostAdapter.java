/*
 * Renders a user's own forum posts as list rows and lets each row remove its post through a
 * collection-delete request. getView fills a recycled row from one SecondPostInfo, shows up to
 * four thumbnails and wires the delete control. The control's click handler stores the activity
 * and calls getCollection, which posts the deletion. When the server answers with code 200,
 * getCollection drops that post from the shared data list and refreshes the rows. Both methods
 * share the data and activity fields, so getCollection relies on getView and the click handler
 * having set them first.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostAdapter extends RootAdapter<SecondPostInfo>{
	/**
	 * Set from the adapter's context on each delete click, just before getCollection reads member
	 * info through it.
	 */
	Activity activity;
	/**
	 * Refreshed from getData() on every getView call; getCollection indexes into this same list
	 * and later removes from it.
	 */
	List<SecondPostInfo> data;

	public MyPostAdapter(Context context, List<SecondPostInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reassigning here keeps the field on the adapter's current list, so a later delete reads
		// the same positions the rows were drawn from.
		data = getData();
		SecondPostInfo info = data.get(position);
		ViewHolder viewHolder;
		// A null convertView means a fresh row: inflate it once, look up every child view and
		// cache them in a ViewHolder tag. Recycled rows skip the lookups and reuse the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.mysecond_post_item,
					null);
			viewHolder.iv_headPic = (CircleImageView) convertView
					.findViewById(R.id.mypost_iv_head);
			viewHolder.tv_account = (CustomFontTextView) convertView
					.findViewById(R.id.mypost_tv_acount);
			viewHolder.tv_content = (CustomFontTextView) convertView
					.findViewById(R.id.mypost_tv_contents);
			viewHolder.tv_reply = (CustomFontTextView) convertView
					.findViewById(R.id.mypost_tv_reply);
			viewHolder.tv_time = (CustomFontTextView) convertView
					.findViewById(R.id.mypost_tv_time);
			viewHolder.tv_title = (CustomFontTextView) convertView
					.findViewById(R.id.mypost_tv_titles);
			viewHolder.btn_del = (CustomFontTextView) convertView
					.findViewById(R.id.mypost_btn_delete);
			viewHolder.gv_photo = (MyGridView) convertView
					.findViewById(R.id.comments_forum_grid);
			viewHolder.iv_rtype = (ImageView) convertView
					.findViewById(R.id.iv_rtype);
			viewHolder.iv_loglist_one = (ImageView) convertView
					.findViewById(R.id.iv_loglist_one);
			viewHolder.iv_loglist_too = (ImageView) convertView
					.findViewById(R.id.iv_loglist_too);
			viewHolder.iv_loglist_tree = (ImageView) convertView
					.findViewById(R.id.iv_loglist_tree);
			viewHolder.iv_loglist_four = (ImageView) convertView
					.findViewById(R.id.iv_loglist_four);
			viewHolder.ll_photo = (LinearLayout) convertView
					.findViewById(R.id.ll_photo);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (info.getMember().avatarPathView != null) {
			BitmapUtil.getIntance(getContext()).display(viewHolder.iv_headPic,
					info.getMember().avatarPathView);
		}
		if (info.getMember().nickname != null) {
			viewHolder.tv_account.setText(info.getMember().nickname);
		}
		if (info.getContent() != null) {
			viewHolder.tv_content.setText(info.getContent());
		}
		if (info.getReplynum() != null) {
			viewHolder.tv_reply.setText("回复  " + info.getReplynum());
		}
		if (info.getTitle() != null) {
			viewHolder.tv_title.setText(info.getTitle());
		}
		if (info.getCreatime() != null) {
			// Show only the date part of the creation time
			String[] time = info.getCreatime().split(" ");
			// For a value such as "A B", split yields ["A", "B"] and only "A" is shown; a value
			// without a space is shown whole.
			viewHolder.tv_time.setText(time[0]);
		}
		// Only a non-empty image list shows the photo strip; a null or empty list hides the whole
		// strip.
		if (info.getToppicimgs() != null && info.getToppicimgs().size() > 0) {
			viewHolder.ll_photo.setVisibility(View.VISIBLE);
			// The image count picks how many of the four slots are filled and shown; slot one is
			// filled in every case.
			switch (info.getToppicimgs().size()) {
			case 1:
				// Each case sets slots two to four explicitly because a recycled row may still
				// show the slots of a row with a different image count.
				viewHolder.iv_loglist_tree.setVisibility(View.GONE);
				viewHolder.iv_loglist_too.setVisibility(View.GONE);
				viewHolder.iv_loglist_four.setVisibility(View.GONE);
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_one,
						info.getToppicimgs().get(0).smallpicView);
				break;
			case 2:
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_too,
						info.getToppicimgs().get(1).smallpicView);
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_one,
						info.getToppicimgs().get(0).smallpicView);
				viewHolder.iv_loglist_tree.setVisibility(View.GONE);
				viewHolder.iv_loglist_too.setVisibility(View.VISIBLE);
				viewHolder.iv_loglist_four.setVisibility(View.GONE);
				break;
			case 3:
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_tree,
						info.getToppicimgs().get(2).smallpicView);
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_too,
						info.getToppicimgs().get(1).smallpicView);
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_one,
						info.getToppicimgs().get(0).smallpicView);
				viewHolder.iv_loglist_tree.setVisibility(View.VISIBLE);
				viewHolder.iv_loglist_too.setVisibility(View.VISIBLE);
				viewHolder.iv_loglist_four.setVisibility(View.GONE);
				break;
			// Four, five or more images all fill the four slots from indexes 0 to 3. For example,
			// six images show items 0, 1, 2 and 3 and leave the rest out.
			case 4:
			case 5:
			default:
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_four,
						info.getToppicimgs().get(3).smallpicView);
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_tree,
						info.getToppicimgs().get(2).smallpicView);
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_too,
						info.getToppicimgs().get(1).smallpicView);
				BitmapUtil.getIntance(getContext()).display(
						viewHolder.iv_loglist_one,
						info.getToppicimgs().get(0).smallpicView);
				viewHolder.iv_loglist_tree.setVisibility(View.VISIBLE);
				viewHolder.iv_loglist_too.setVisibility(View.VISIBLE);
				viewHolder.iv_loglist_four.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			viewHolder.ll_photo.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind, so it always acts on the post currently bound,
		// captured through position and info; there is no confirmation step here.
		viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must run before getCollection, which passes this activity to
				// RootApp.getMemberInfo.
				activity = (Activity) getContext();
				String url = Constant.HTTP_URL_HEAD+"collection.delCollect.action?";
				String cid = info.getCollectionId();
				getCollection(cid,url,position);
			}
		});

		return convertView;
	}
	/**
	 * Sends the delete request for one collection entry and removes the matching item from data
	 * once the server confirms. cid is the entry id and position is the row's index in data at
	 * click time.
	 */
	public void getCollection(String cid, String url, final int position) {
		MemberInfo info = RootApp.getMemberInfo(activity);
		// Capturing the object now, rather than the index, lets the success callback remove the
		// right item even if the list has changed while the request was in flight.
		final SecondPostInfo post = data.get(position);

		// The request body is one JSON object holding the channel, the member's token and the
		// entry id, sent as the single form field "param".
		JSONObject jb = new JSONObject();

		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid", info.getTokenid());
			jb.put("collectionId", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient=new AsyncHttpClient();
		// Send requests with the WebView's user agent
		WebView wv = new WebView(getContext());
		WebSettings settings = wv.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// The timeout is in milliseconds, so requests give up after 15 seconds.
		myClient.setTimeout(15000);
		myClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				System.out.println("返回数据：" + result);
				try {
					JSONObject jb = new JSONObject(result);
					// A response that is not JSON or lacks an integer code throws JSONException,
					// which is only printed and leaves the list unchanged.
					int state = jb.getInt("code");
					// Removal needs both a code of 200 and the item still being in the list. If
					// the item is already gone, for example after a second tap, remove returns
					// false and no refresh happens.
					if (state == 200 && data.remove(post)) {
						notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A failed request leaves the list as it was.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * Caches the child views of one inflated row so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView iv_headPic;
		CustomFontTextView tv_account, tv_time, tv_content, tv_reply, tv_title,
				btn_del;

		MyGridView gv_photo;
		ImageView iv_rtype, iv_loglist_one, iv_loglist_too, iv_loglist_tree,
				iv_loglist_four;
		LinearLayout ll_photo;
		ImageView iv_user_tx;

	}

}

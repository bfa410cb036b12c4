/*
 * Binds each message in a shared list to a notice row, which shows an avatar, a nickname, the
 * message text and a relative time. Rows are recycled through a ViewHolder kept in the view's tag.
 * Every bind first resets the avatar and nickname, then overrides them from the message's remote
 * extension when one is present.
 */
package com.alritro.mmhelper.chat;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, held by reference, so getCount always reflects its current size after
	 * notifyDataSetChanged.
	 */
	private List<IMMessage> messages;
	
	public NoticeListAdapter(Context context, List<IMMessage> messages) {
		
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position < this.messages.size()) {
			return this.messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and looked up; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_list_item, parent, false);
			holder = new ViewHolder(this);
			
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row may still have an image load pending for its previous message. Cancelling
		// it and resetting the defaults stops the old avatar or name from showing on this row.
		ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
		holder.avatar.setImageResource(R.drawable.icon_default_avatar);
		holder.nickname.setText(R.string.system_notice);
		
		IMMessage imMessage = this.messages.get(position);
		Map<String, Object> map = imMessage.getRemoteExtension();
		// With an extension, the default icon becomes the system-notice icon, which then stays in
		// place until the image loader shows the image from data.user.avatarPath. The nickname
		// also comes from data.user.
		if (map != null) {
			String type = (String) map.get("type");
			
			holder.avatar.setImageResource(R.drawable.icon_system_notice);
			
			Map<String, Object> infoMap = (Map<String, Object>) map.get("data");
			Map<String, Object> userMap = (Map<String, Object>) infoMap.get("user");
			String avatarPath = (String) userMap.get("avatarPath");
			ImageLoader.getInstance().displayImage(avatarPath, holder.avatar, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
			String nickname = (String) userMap.get("nickname");
			holder.nickname.setText(nickname);
		}
		
		holder.content.setText(imMessage.getContent());
		// The time is shown relative to now, for example "5 minutes ago".
		holder.time.setText(DateUtils.getRelativeTimeSpanString(imMessage.getTime()));
		
		return convertView;
	}

	/**
	 * Caches the four child views of one row so getView avoids findViewById on recycled rows.
	 */
	static final class ViewHolder {
		final NoticeListAdapter adapter;
		CircleImageView avatar;
		TextView nickname;
		TextView content;
		TextView time;

		ViewHolder(NoticeListAdapter adapter) {
			this.adapter = adapter;
		}
	}
}

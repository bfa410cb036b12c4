/*
 * Binds message-centre entries to rows showing the title, content, date, time and read state.
 * Holders cached in the row tag avoid repeated view lookups. Inflating with the parent and false
 * gives the row its layout params without attaching it.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.MessageLevel3;
import com.valbenex.superbaby.mobile.root.RootAdapter;

import java.util.List;

public class MessageCentre_Adapter extends RootAdapter<MessageLevel3> {

	public MessageCentre_Adapter(Context context, List<MessageLevel3> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder= new ViewHolder();
			convertView = getInflater().inflate(R.layout.messagecentre_list_view, parent, false);
			viewHolder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
			viewHolder.tv_message_is_read = (TextView) convertView.findViewById(R.id.tv_message_is_read);
			viewHolder.tv_message_date = (TextView) convertView.findViewById(R.id.tv_message_date);
			viewHolder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			viewHolder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_message_name.setText(getData().get(position).title);
		viewHolder.tv_message_content.setText(getData().get(position).content);
		// creatime must contain a space, because time[1] is read. The part before the first space
		// goes to the date view and the next part to the time view, so "A B" shows A as the date
		// and B as the time.
		if(getData().get(position).creatime!=null&&!getData().get(position).creatime.equals("")){
			String[] time=getData().get(position).creatime.split(" ");
			viewHolder.tv_message_time.setText(time[1]);
			viewHolder.tv_message_date.setText(time[0]);
		}
		// state must be an integer string, since it is parsed. A value of 0 means unread, shown in
		// red_text; any other number means read, shown in tab_bg.
		if(Integer.parseInt(getData().get(position).state)==0){//未阅读
			viewHolder.tv_message_is_read.setText("未阅读");
			viewHolder.tv_message_is_read.setTextColor(mContext.getResources().getColor(R.color.red_text));
		}else{
			viewHolder.tv_message_is_read.setText("已阅读");
			viewHolder.tv_message_is_read.setTextColor(mContext.getResources().getColor(R.color.tab_bg));
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv_message_name;
		TextView tv_message_is_read;
		TextView tv_message_date;
		TextView tv_message_content;
		TextView tv_message_time;
	}

	
}

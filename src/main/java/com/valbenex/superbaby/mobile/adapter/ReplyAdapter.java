/*
 * Renders the sub-replies of a post as rows from reply_item_layout and marks the replies written
 * by a given nickname. The nickname passed to the constructor is kept in nick and compared with
 * the reply author's nickname in each getView call. A match shows the owner tag and symbol views;
 * any other author hides them and gets a trailing colon. Reply text that contains "[" is passed
 * through FaceConversionUtil before it is displayed, and other text is shown as it is.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.SubReplys;
import com.valbenex.superbaby.mobile.face.FaceConversionUtil;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class ReplyAdapter extends RootAdapter<SubReplys> {
    /**
     * Compared with equals against each author's nickname, so a null nick never matches an author
     * whose nickname is non-null.
     */
    String nick;

    public ReplyAdapter(Context context, List<SubReplys> data,String nick) {
        super(context, data);
        this.nick=nick;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        List<SubReplys> data=getData();
        SubReplys dataInfo=data.get(position);
        //如果是空的则初始化
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.reply_item_layout,null);
            viewHolder.tvReplyAccout= (CustomFontTextView) convertView.findViewById(R.id.tv_reply_account);
            viewHolder.tvReplyContent= (CustomFontTextView) convertView.findViewById(R.id.tv_reply_content);
            viewHolder.replyOwner= (CustomFontTextView) convertView.findViewById(R.id.tv_reply_owner);
            viewHolder.tvSymbol= (TextView) convertView.findViewById(R.id.tv_symbol);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        //判空
        if(dataInfo.member.nickname!=null){
            // The match is an exact, case-sensitive string comparison; for example "Ann" does not
            // match "ann".
            if(dataInfo.member.nickname.equals(nick)){
                viewHolder.replyOwner.setVisibility(View.VISIBLE);
                viewHolder.tvSymbol.setVisibility(View.VISIBLE);
                viewHolder.tvReplyAccout.setText(dataInfo.member.nickname);
            }else{
                viewHolder.replyOwner.setVisibility(View.GONE);
                viewHolder.tvSymbol.setVisibility(View.GONE);
                // A non-matching author named "Ann" is shown as "Ann:", while the matching author
                // is shown without the colon.
                viewHolder.tvReplyAccout.setText(dataInfo.member.nickname+":");
            }
        }else{
            // When the author has no nickname, a generic label is shown in its place.
            viewHolder.tvReplyAccout.setText("用户:");
        }
        // Only text containing "[" goes through the conversion, so plain replies skip it.
        if(dataInfo.content.contains("[")){
            viewHolder.tvReplyContent.setText(FaceConversionUtil.getInstace().getExpressionString(getContext(),dataInfo.content));
        }else{
            viewHolder.tvReplyContent.setText(dataInfo.content);
        }
        return convertView;
    }
    class ViewHolder {
        CustomFontTextView  tvReplyAccout,tvReplyContent,replyOwner;
        TextView tvSymbol;
    }
}

/*
 * Binds a list of RecommendTopicLevel3 topics to list rows built from the
 * fargment_mami_content_list_item layout. getView inflates a row only when no recycled view is
 * passed in. It stores the child views it looks up in a ViewHodler attached as the row's tag, and
 * on reuse reads them back from that tag instead of searching the layout again. Each call then
 * fills in the date, title, content, author avatar, nickname and reply count for the item at that
 * position. It shows up to four thumbnail pictures, or hides the picture strip when the item has
 * none; the list and context come from RootAdapter through getData() and mContext.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.RecommendTopicLevel3;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class RecommendTopicAdapter extends RootAdapter<RecommendTopicLevel3> {

    public RecommendTopicAdapter(Context context, List<RecommendTopicLevel3> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler holder;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its child views are looked up once here.
        if (convertView == null) {
            holder = new ViewHodler();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.fargment_mami_content_list_item, null);
            holder.iv_user_tx=(ImageView)convertView.findViewById(R.id.mypost_iv_head);
            holder.tv_titles=(CustomFontTextView)convertView.findViewById(R.id.mypost_tv_titles);
            holder.tv_contents=(CustomFontTextView)convertView.findViewById(R.id.mypost_tv_contents);
            holder.tv_acount=(CustomFontTextView)convertView.findViewById(R.id.mypost_tv_acount);
            holder.tv_time=(CustomFontTextView)convertView.findViewById(R.id.mypost_tv_time);
            holder.mypost_tv_reply=(CustomFontTextView)convertView.findViewById(R.id.mypost_tv_replynum);
            holder.mypost_tv_city=(CustomFontTextView)convertView.findViewById(R.id.mypost_tv_city);
            holder.iv_rtype=(ImageView)convertView.findViewById(R.id.iv_rtype);
            holder.ll_all_details=(LinearLayout)convertView.findViewById(R.id.ll_all_details);
            holder.iv_loglist_one=(ImageView)convertView.findViewById(R.id.iv_loglist_one);
            holder.iv_loglist_too=(ImageView)convertView.findViewById(R.id.iv_loglist_too);
            holder.iv_loglist_tree=(ImageView)convertView.findViewById(R.id.iv_loglist_tree);
            holder.iv_loglist_four=(ImageView)convertView.findViewById(R.id.iv_loglist_four);
            holder.ll_photo=(LinearLayout)convertView.findViewById(R.id.ll_photo);
            // Setting the tag is what lets the else branch recover the holder when this row is
            // recycled for another position.
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        RecommendTopicLevel3 datas=getData().get(position);
        // Only the text before the first space is shown; for example "A B" shows "A", and a value
        // with no space is shown whole.
        String[] time_type = datas.creatime.split(" ");
        holder.tv_time.setText(time_type[0]);
        holder.tv_titles.setText(datas.title);
        holder.tv_contents.setText(datas.content);
        BitmapUtil.getIntance(mContext).display(holder.iv_user_tx, datas.member.avatarPathView );
        // The count gets a fixed prefix, so a replynum of 7 is shown as "回复:7".
        holder.mypost_tv_reply.setText("回复:"+datas.replynum);
        holder.tv_acount.setText(datas.member.nickname);
        // A null or empty picture list falls through to the else branch, which hides the whole
        // picture strip.
        if(datas.toppicimgs!=null&&datas.toppicimgs.size()>0){

            holder.ll_photo.setVisibility(View.VISIBLE);
            // Every case sets the visibility of each slot it does not fill, because a recycled row
            // may still show pictures from the item it displayed before.
            switch (datas.toppicimgs.size()){
                // Five or more pictures fall through to the four-picture layout, so only the first
                // four are shown.
                case 5:
                default:
                case 4:
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_four,datas.toppicimgs.get(3).smallpicView);
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_tree, datas.toppicimgs.get(2).smallpicView);
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_too, datas.toppicimgs.get(1).smallpicView);
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_one, datas.toppicimgs.get(0).smallpicView);
                    holder.iv_loglist_tree.setVisibility(View.VISIBLE);
                    holder.iv_loglist_too.setVisibility(View.VISIBLE);
                    holder.iv_loglist_four.setVisibility(View.VISIBLE);
                    break;
                // The fourth slot is hidden, since a recycled row may have come from a topic with
                // four or more pictures.
                case 3:

                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_tree, datas.toppicimgs.get(2).smallpicView);
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_too, datas.toppicimgs.get(1).smallpicView);
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_one, datas.toppicimgs.get(0).smallpicView);
                    holder.iv_loglist_tree.setVisibility(View.VISIBLE);
                    holder.iv_loglist_too.setVisibility(View.VISIBLE);
                    holder.iv_loglist_four.setVisibility(View.GONE);
                    break;
                // With pictures at index 0 and 1, the third and fourth slots are hidden and the
                // second is made visible again.
                case 2:
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_too, datas.toppicimgs.get(1).smallpicView);
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_one, datas.toppicimgs.get(0).smallpicView);
                    holder.iv_loglist_tree.setVisibility(View.GONE);
                    holder.iv_loglist_four.setVisibility(View.GONE);
                    holder.iv_loglist_too.setVisibility(View.VISIBLE);
                    break;
                // Only the first slot gets an image; the other three are hidden, and the first
                // slot's visibility is left as the layout or earlier binding set it.
                case 1:
                    holder.iv_loglist_tree.setVisibility(View.GONE);
                    holder.iv_loglist_too.setVisibility(View.GONE);
                    holder.iv_loglist_four.setVisibility(View.GONE);
                    BitmapUtil.getIntance(mContext).display(holder.iv_loglist_one, datas.toppicimgs.get(0).smallpicView);
                    break;
            }

        }else {

            holder.ll_photo.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches the row's child views so that getView does not call findViewById again when a row is
     * reused.
     */
    class ViewHodler {
        ImageView iv_user_tx,iv_rtype, iv_loglist_one,iv_loglist_too,
                iv_loglist_tree,iv_loglist_four;
        CustomFontTextView mypost_tv_scan,mypost_tv_city;
        CustomFontTextView tv_titles, tv_contents,
                tv_acount, tv_time,mypost_tv_reply;
        LinearLayout ll_all_details,ll_photo;


    }
}

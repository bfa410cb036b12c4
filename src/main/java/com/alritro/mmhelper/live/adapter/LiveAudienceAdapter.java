/*
 * Binds a list of audience users to rows showing a round avatar and an optional badge. Rows are
 * reused through a holder stored in the view tag, so every bind first resets the image, badge and
 * any pending image load before applying the current user. updateData swaps in a new list and asks
 * the list view to redraw.
 */
package com.alritro.mmhelper.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.UserInfo;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LiveAudienceAdapter extends BaseAdapter {

    private List<UserInfo> users;

    public LiveAudienceAdapter(List<UserInfo> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudienceHolder holder = null;
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_audience_item, null);
            holder = new AudienceHolder(this);
            holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.imgHead);
            holder.badgeImage = (CircleImageView) convertView.findViewById(R.id.imgBadge);
            convertView.setTag(holder);
        } else {
            holder = (AudienceHolder) convertView.getTag();
        }
        //头像显示
        ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
        // A recycled row may still show the previous user's badge and avatar, so both are reset
        // here; the pending load on this view was cancelled just above so a late result cannot
        // land on the new user.
        holder.badgeImage.setVisibility(View.GONE);
        holder.avatarImage.setImageResource(R.mipmap.center_header_img);
        // With no avatar path the placeholder set above stays in place.
        if(users.get(position).getAvatarPath() != null) {
            ImageLoader.getInstance().displayImage(users.get(position).getAvatarPath(),
                    holder.avatarImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        }
        //身份标识显示
        if(users.get(position).isOfficial()) {
            // Official is checked before VIP, so a user flagged as both gets only the official
            // badge; with neither flag the badge stays hidden from the reset.
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.mipmap.badge_official);
        } else if(users.get(position).isVIP()) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.mipmap.badge_vip);
        }
        return convertView;
    }

    /**
     * Keeps the caller's list reference as is; the list is not copied, so later changes to it
     * appear on the next redraw.
     */
    public void updateData(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    static final class AudienceHolder {
        final LiveAudienceAdapter adapter;
        CircleImageView avatarImage;
        CircleImageView badgeImage;

        AudienceHolder(LiveAudienceAdapter adapter) {
            this.adapter = adapter;
        }
    }
}

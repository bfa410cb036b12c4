/*
 * Fills the rows of recommended live anchors with avatar, address, title, viewer count, nickname,
 * a cover as tall as the screen is wide, and an online indicator. Views are cached in a holder and
 * rebound each time. Tapping the avatar opens OtherInfoActivity for that anchor's passId. getItem
 * returns null and every id is 0, so rows are known only by position.
 */
package com.alritro.mmhelper.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.user.OtherInfoActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 直播列表适配器
 */
public class RecmdLiveListAdapter extends BaseAdapter {
    
    List<AnchorLiveInfo> liveList;
    Context context;
    
    public RecmdLiveListAdapter(Context context, List<AnchorLiveInfo> liveList) {
        this.liveList = liveList;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return liveList.size();
    }
    
    @Override
    public Object getItem(int i) {
        return null;
    }
    
    @Override
    public long getItemId(int i) {
        return 0;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        
        RecmdLiveViewHolder viewHolder;
        // A new row is inflated once and its views cached in the tag; a recycled row reuses them.
        if (view == null) {
            /* 初始化子控件 */
            view = LayoutInflater.from(context).inflate(R.layout.item_recmd_live, viewGroup, false);
            viewHolder = new RecmdLiveViewHolder(this);
            
            viewHolder.avatarImage = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.addressText = (TextView) view.findViewById(R.id.address);
            viewHolder.nicknameText = (TextView) view.findViewById(R.id.nickname);
            viewHolder.personCountText = (TextView) view.findViewById(R.id.personCount);
            viewHolder.hNameText = (TextView) view.findViewById(R.id.hName);
            viewHolder.statusIcon = (ImageView) view.findViewById(R.id.icon_status);
            viewHolder.coverLayout = (FrameLayout) view.findViewById(R.id.layout_cover);
            viewHolder.coverImage = (ImageView) view.findViewById(R.id.image_cover);
            view.setTag(viewHolder);
        }else {
            viewHolder = (RecmdLiveViewHolder)view.getTag();
        }

        /* 头像 */
        viewHolder.avatarImage.setImageResource(R.drawable.default_portrait);
        // The default portrait goes in first, so a recycled row does not show the previous anchor
        // while the new avatar loads.
        ImageLoader.getInstance().displayImage(liveList.get(position).getAvatarPath(),
                viewHolder.avatarImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        // A new listener holding the current position is bound each time, so a recycled row opens
        // the anchor now shown in it.
        viewHolder.avatarImage.setOnClickListener(new RecmdLiveClickListener(this, position));
        
        /* 地址 */
        viewHolder.addressText.setText(liveList.get(position).getAddress());
        
        /* 昵称 */
        viewHolder.hNameText.setText(liveList.get(position).gethName()); // 最上面的大标题
        viewHolder.personCountText.setText(liveList.get(position).getPersionCount());   // 浏览量
        viewHolder.nicknameText.setText(liveList.get(position).getNickname());  // 个人昵称

        /* 封面 */
        viewHolder.coverLayout.getLayoutParams().height = BaseApplication.SCREEN_WIDTH; // 高度跟屏幕宽度一样
        // The height is set on every bind and makes the cover square; the cover loads the same
        // avatar path as the small avatar.
        viewHolder.coverImage.setImageResource(R.drawable.default_post);
        ImageLoader.getInstance().displayImage(liveList.get(position).getAvatarPath(), viewHolder.coverImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        
        /* 是否在线 1在线 */
        if (liveList.get(position).getOnlineState().equals("1")) {
            // "1" starts the frame animation from anim_live_status, and any other state shows the
            // static live_status_0 drawable. Both are set as the icon's background on every bind,
            // replacing what a recycled row showed.
            AnimationDrawable anim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_live_status);
            viewHolder.statusIcon.setBackground(anim);
            anim.start();
        } else {
            viewHolder.statusIcon.setBackground(context.getResources().getDrawable(R.drawable.live_status_0));
        }
        
        return view;
    }

    /**
     * Holds the views of one row; the constructor takes the adapter but keeps nothing from it.
     */
    static final class RecmdLiveViewHolder {
        CircleImageView avatarImage;
        TextView addressText, nicknameText, personCountText, hNameText;
        ImageView statusIcon, coverImage;
        FrameLayout coverLayout;

        RecmdLiveViewHolder(RecmdLiveListAdapter adapter) {
        }
    }

    /** The avatar of a row opens that anchor's page. */
    static final class RecmdLiveClickListener implements View.OnClickListener {
        private final RecmdLiveListAdapter adapter;
        private final int position;

        RecmdLiveClickListener(RecmdLiveListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The page is started from the adapter's context and opened for the passId of the row
            // that was tapped.
            Intent intent = new Intent(adapter.context, OtherInfoActivity.class);
            intent.putExtra(OtherInfoActivity.USER_ID, adapter.liveList.get(position).getPassId());
            adapter.context.startActivity(intent);
        }
    }
}

/*
 * Fills the rows of a member list, used from the follow, fan or search lists, with nickname,
 * avatar, VIP mark and an action button chosen by the member's concern state. A button click
 * stores its row in curOperationIndex and sends a follow or unfollow request through UserByNet
 * with that position. The owning screen can then read the index to update the matching row. The
 * row of the signed-in member hides the button.
 */
package com.alritro.mmhelper.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.UserByNet;

import java.util.List;

/**
 * 关注列表适配器
 *
 */
public class ConcernListAdapter extends BaseAdapter {

    /** 从"关注"列表跳转 */
    public static final int CONCERN_TAG = 1;

    /** 从"粉丝"列表跳转 */
    public static final int FANS_TAG = 2;

    /** 从"搜索"跳转 */
    public static final int SEARCH_TAG = 3;

    Context context;
    private List<Member> members;
    int listType;

    /** 当前正在操作的关注项 */
    public int curOperationIndex;

    /**
     * 初始化
     * @param context Context
     * @param members 关注或粉丝列表数据
     * @param listType 区分关注和粉丝的TAG
     */
    public ConcernListAdapter(Context context, List<Member> members, int listType) {
        this.context = context;
        this.members = members;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; rows are told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ConcernViewHolder viewHolder;
        Member curMember = members.get(position);

        // A new row is inflated once and its views cached in the tag; recycled rows reuse that
        // holder and are rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_concern, viewGroup, false);
            viewHolder = new ConcernViewHolder(this);
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.actionButton = (ImageView) convertView.findViewById(R.id.actionButton);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.vipIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConcernViewHolder) convertView.getTag();
        }

        /* 昵称 */
        String nickName = curMember.getNickname() == null ? curMember.getMemCard() : curMember.getNickname();
        // The member card is shown only when the nickname is null; an empty nickname is shown as
        // it is.
        viewHolder.nicknameText.setText(nickName);

        /* 头像 */
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatarImage);
        // The pending image load for a recycled view is cancelled first, so an earlier row's
        // avatar cannot land on this row. The default portrait stays when the avatar path is null.
        viewHolder.avatarImage.setImageResource(R.drawable.default_portrait);
        if (curMember.getAvatarPath() != null) {
            ImageLoader.getInstance().displayImage(curMember.getAvatarPath(), viewHolder.avatarImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        }

        /* 会员标志 */
        if (curMember.isVIP()) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }

        /* 自己不显示操作按钮 */
        if (curMember.getMemCard().equals(MemberInfo.getSharedInstance().getMember().getMemCard())) {
            // The signed-in member's own row is found by matching memCard and hides the button.
            viewHolder.actionButton.setVisibility(View.GONE);
        } else {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
        }

        /* 根据状态设置按钮样式 */
        switch (curMember.getConcernState()) {
            // "0" and "2" show the follow icon, "1" shows unfollow, and "3" shows the apply icon,
            // whose click also unfollows. A new listener is bound on every bind, so the click
            // always acts on the current position and member.
            case "0":
            case "2":
                viewHolder.actionButton.setImageResource(R.drawable.follow_new);
                viewHolder.actionButton.setOnClickListener(new FollowClickListener(this, position, curMember));
                break;
            case "1":
                viewHolder.actionButton.setImageResource(R.drawable.unfollow);
                viewHolder.actionButton.setOnClickListener(new UnfollowClickListener(this, position, curMember));
                break;
            case "3":
                viewHolder.actionButton.setImageResource(R.drawable.apply);
                viewHolder.actionButton.setOnClickListener(new ApplyClickListener(this, position, curMember));
                break;
        }

        return convertView;
    }

    /** The views of one row. */
    static final class ConcernViewHolder {
        final ConcernListAdapter adapter;
        TextView nicknameText;
        ImageView actionButton;
        ImageView avatarImage;
        ImageView vipIcon;

        ConcernViewHolder(ConcernListAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /** Follows the row's member; the screen hears the result as addConcernBroadcast. */
    static class FollowClickListener implements View.OnClickListener {
        final ConcernListAdapter adapter;
        final int position;
        final Member member;

        FollowClickListener(ConcernListAdapter adapter, int position, Member member) {
            this.adapter = adapter;
            this.position = position;
            this.member = member;
        }

        @Override
        public void onClick(View v) {
            // The index is stored before the request is sent, so the result handler can find the
            // row that was tapped.
            adapter.curOperationIndex = position;
            UserByNet.addConcern(member.getMemCard(), position);
        }
    }

    /** Stops following the row's member; the screen hears the result as stopConcernBroadcast. */
    static class UnfollowClickListener extends FollowClickListener {
        UnfollowClickListener(ConcernListAdapter adapter, int position, Member member) {
            super(adapter, position, member);
        }

        /**
         * Reuses FollowClickListener's fields and only swaps the request for cancelConcern.
         */
        @Override
        public void onClick(View v) {
            adapter.curOperationIndex = position;
            UserByNet.cancelConcern(member.getMemCard(), position);
        }
    }

    /** State "3" (each follows the other) counts as followed, so its button stops following too. */
    static final class ApplyClickListener extends UnfollowClickListener {
        ApplyClickListener(ConcernListAdapter adapter, int position, Member member) {
            super(adapter, position, member);
        }
    }
}

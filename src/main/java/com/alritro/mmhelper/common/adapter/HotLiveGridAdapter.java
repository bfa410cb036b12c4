/*
 * Fills grid cells of live anchors with name, avatar and an online label. Each cell's height is
 * half the screen width. Views are cached in a holder and reused. getItem always returns null and
 * every id is 0, so callers read items from their own list.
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
import com.alritro.mmhelper.common.model.AnchorLiveInfo;

import java.util.List;

/**
 * 热门直播适配器
 */
public class HotLiveGridAdapter extends BaseAdapter {

    private Context context;
    private List<AnchorLiveInfo> liveList;

    public HotLiveGridAdapter(Context context, List<AnchorLiveInfo> liveList) {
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
        HotLiveViewHolder viewHolder;

        if (view == null) {
            /* 初始化控件 */
            view = LayoutInflater.from(context).inflate(R.layout.item_hot_live, viewGroup, false);
            // The height is set only when a cell is inflated, since a recycled cell keeps it. For
            // example, a 1080 px wide screen gives 540 px cells.
            view.getLayoutParams().height = BaseApplication.SCREEN_WIDTH / 2;
            viewHolder = new HotLiveViewHolder(this);
            viewHolder.nameText = (TextView) view.findViewById(R.id.name);
            viewHolder.avatarImage = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.onlineText = (TextView) view.findViewById(R.id.online);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HotLiveViewHolder) view.getTag();
        }

        viewHolder.nameText.setText(liveList.get(position).gethName());
        // The default picture is set before each load, so a recycled cell does not show the
        // previous anchor while its avatar loads.
        viewHolder.avatarImage.setImageResource(R.drawable.default_post);
        ImageLoader.getInstance().displayImage(liveList.get(position).getAvatarPath(), viewHolder.avatarImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);

        // Only "1" shows the label. INVISIBLE rather than GONE keeps the label's space, so the
        // cell's layout does not shift between online and offline anchors.
        if (liveList.get(position).getOnlineState().equals("1")) {
            viewHolder.onlineText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.onlineText.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /** The views of one grid cell. */
    static final class HotLiveViewHolder {
        final HotLiveGridAdapter adapter;
        TextView nameText;
        ImageView avatarImage;
        TextView onlineText;

        HotLiveViewHolder(HotLiveGridAdapter adapter) {
            this.adapter = adapter;
        }
    }
}

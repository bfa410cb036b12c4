// Stand-in for the NetEase IM UI kit: list adapter of recent sessions; the delegate picks each row's view holder.
package com.netease.nim.uikit.recent.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows RecentContact rows through holder classes that the delegate names per position. View types
 * number those classes in the order they are first seen. A recycled view is reused only if its
 * tagged holder matches. The adapter registers with NimUIKit so it is redrawn.
 */
public class RecentContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecentContact> items;
    private final TAdapterDelegate delegate;
    private final List<Class<? extends TViewHolder>> types = new ArrayList<Class<? extends TViewHolder>>();

    public RecentContactAdapter(Context context, List<RecentContact> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        NimUIKit.showsUsers(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegate.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        if (!types.contains(type)) {
            types.add(type);
        }
        return types.indexOf(type) % getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        if (convertView == null || convertView.getTag() == null || convertView.getTag().getClass() != type) {
            try {
                convertView = type.newInstance().create(context);
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + type, e);
            }
        }
        ((TViewHolder) convertView.getTag()).update(position, items.get(position));
        return convertView;
    }
}

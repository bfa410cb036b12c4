/*
 * The count, item and view methods all use photos.size() as the boundary between photo cells and
 * the add cell. Each cell is a single ImageView, and Universal Image Loader fills it with the
 * picture.
 */
package com.alritro.mmhelper.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The album grid of a user page: one square picture a photo. With mode 1 (one's own page) the
 * grid ends with an "add" cell at position photos.size().
 */
public class PicGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<Photo> photos;
    private final int mode;

    public PicGridViewAdapter(Context context, List<Photo> photos, int mode) {
        this.context = context;
        this.photos = photos;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Example: three photos in mode 1 give four cells, with positions 0 to 2 for the photos
        // and 3 for the add cell. Any other mode gives three cells.
        return photos.size() + (mode == 1 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it, so getItem returns null at position photos.size().
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever hands out ImageViews, so a recycled view can be cast directly.
        // Size and crop are set only when a new view is made.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // 72 dp in pixels, for example 144 px at density 2.
            int size = ScreenUtil.dp2px(context, 72);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (position < photos.size()) {
            // The loader is asked again on every bind, so a reused cell takes this position's
            // photo instead of its earlier content.
            ImageLoader.getInstance().displayImage(photos.get(position).getBigImageUrl(), image,
                    BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        } else {
            image.setImageResource(android.R.drawable.ic_input_add);
        }
        return image;
    }
}

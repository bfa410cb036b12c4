/*
 * Returns a LevelListDrawable at once as a placeholder for each source. The load callback later
 * adds the bitmap at level 1 and switches to that level. Setting the text again makes the text
 * view measure the drawable anew.
 */
package com.valbenex.superbaby.mobile.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The pictures of an HTML text: each starts empty and is filled in, at the text view's width,
 * once Universal Image Loader has it; the text view then lays out again.
 */
public class MyImageGetter implements Html.ImageGetter {
	private final Context context;
	private final TextView textView;

	public MyImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable holder = new LevelListDrawable();
		// Zero bounds keep the image from taking room before it loads; a failed or cancelled load
		// leaves it that way.
		holder.setBounds(0, 0, 0, 0);
		ImageLoader.getInstance().loadImage(source, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				int width = textView.getWidth() > 0 ? textView.getWidth() : bitmap.getWidth();
				// The height keeps the aspect ratio: an 800 by 600 bitmap in a 400-pixel-wide view
				// becomes 400 by 300. Math.max guards against a zero width.
				int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
				holder.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
				holder.setBounds(0, 0, width, height);
				holder.setLevel(1);
				textView.setText(textView.getText());
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return holder;
	}
}

/*
 * Animates like hearts: addHeart picks an icon, decodes its bitmap on first use, and queues a
 * Heart stamped with the uptime clock. onDraw places each live heart by t, its elapsed share of
 * DURATION, and drops the finished ones. It then schedules another frame about every 16 ms while
 * any heart remains, so the animation stops by itself once the list empties.
 */
package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Hearts for likes: each one rises from the start point (a fraction of the view's size) with a
 * sideways sway and fades out over 3 s.
 */
public class HeartView extends View {
	private static final long DURATION = 3000;

	/**
	 * Fractions of the view's width and height; these defaults start the hearts at the bottom
	 * centre.
	 */
	private float startX = 0.5f;
	private float startY = 1f;
	private int[] icons = new int[0];
	private Bitmap[] bitmaps = new Bitmap[0];
	private final List<Heart> hearts = new ArrayList<Heart>();
	private final Paint paint = new Paint();

	public HeartView(Context context) {
		super(context);
	}

	public HeartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public void setICONS(int[] icons) {
		this.icons = icons;
		// Resets the bitmap cache to the new icon list's length, so each slot is decoded again on
		// its first use.
		this.bitmaps = new Bitmap[icons.length];
	}

	/** Adds a heart drawn with icon index (taken modulo the number of icons). */
	public void addHeart(int index) {
		if (icons.length == 0) {
			return;
		}
		// abs keeps negative indices in range: with 3 icons, -4 gives 1.
		int i = Math.abs(index) % icons.length;
		if (bitmaps[i] == null) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), icons[i]);
		}
		if (bitmaps[i] == null) {
			return;
		}
		hearts.add(new Heart(bitmaps[i], (float) (Math.random() * 2 - 1), SystemClock.uptimeMillis()));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		// Walks backwards so that removing a finished heart does not skip the one after it.
		for (int i = hearts.size() - 1; i >= 0; i--) {
			Heart heart = hearts.get(i);
			float t = (now - heart.start) / (float) DURATION;
			if (t >= 1) {
				hearts.remove(i);
				continue;
			}
			// At t=0.5 the sine is 1, so a heart with sway 1 in a 1000-px-wide view sits 100 px
			// right of the start; y climbs 60% of the height over the full 3 s.
			float x = getWidth() * startX - heart.bitmap.getWidth() / 2
					+ heart.sway * getWidth() * 0.1f * (float) Math.sin(t * Math.PI);
			float y = getHeight() * startY - heart.bitmap.getHeight() - t * getHeight() * 0.6f;
			// Alpha falls linearly, e.g. t=0.25 gives 191.
			paint.setAlpha((int) (255 * (1 - t)));
			canvas.drawBitmap(heart.bitmap, x, y, paint);
		}
		if (!hearts.isEmpty()) {
			postInvalidateDelayed(16);
		}
	}

	private static final class Heart {
		final Bitmap bitmap;
		final float sway;
		final long start;

		Heart(Bitmap bitmap, float sway, long start) {
			this.bitmap = bitmap;
			this.sway = sway;
			this.start = start;
		}
	}
}

/*
 * Scrolls chat-style danmakus (a round avatar, a nickname and a message on a rounded band) from
 * the right edge to the left across stacked rows. newDanmaku queues an item in pendingDanmakus and
 * starts a Timer. Every REFRESH_PERIOD ms its RefreshTask shifts each shown item left and moves
 * queued items into rows that hasVacant reports free, then onDraw paints the danmakus list. The
 * danmakus list is also the lock for both lists, which are shared by the timer thread,
 * AvatarLoadTask's background thread and the item constructors. Avatars load in the background
 * into avatarCache, keyed by URL, and a scaled default image is drawn until they arrive.
 */
package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * 滚动弹幕view
 */
public class DanmakuView extends View {
	/**
	 * 1000 / 40 gives 25 ms between ticks, about 40 redraws per second.
	 */
	public static final int REFRESH_PERIOD = 1000 / 40;
	/**
	 * Pixels per second; the constructor replaces it with a sixth of the screen width, so an item
	 * crosses the screen in about 6 s.
	 */
	public static float DANMAKU_SPEED = 256;
	/**
	 * Number of rows that take queued danmakus; hasVacant compares the size of the danmakus list
	 * with it.
	 */
	public static int MAX_DANMAKU_NUM = 2;

	/**
	 * These sizes are static, so every new view's constructor rewrites them for all instances;
	 * they hold pixels converted from dp.
	 */
	public static float AVATAR_SIZE;
	public static float TEXT_SIZE;
	public static float BG_RADIUS;
	public static float MARGIN_AVA_NICK;
	public static float MARGIN_NICK_MSG;
	public static float MARGIN_DANMAKU;

	/**
	 * One entry per row, and the index is the row; a finished entry stays in place until a new
	 * danmaku reuses its slot.
	 */
	List<DanmakuItem> danmakus = new ArrayList<DanmakuItem>();
	/**
	 * Queue in arrival order, filled by newDanmaku and drained by RefreshTask.
	 */
	List<DanmakuItem> pendingDanmakus = new ArrayList<DanmakuItem>();

	private Paint avatarPaint, borderPaint, bgPaint;
	Paint nicknamePaint, messagePaint;
	AsyncTask<String, String, String> avatarTask; // 下载头像任务

	/**
	 * sizeOf counts each bitmap in kilobytes, so this limits the total size of cached bitmaps
	 * (maxMemory / 1024 kilobytes), not their number.
	 */
	LruCache<String, Bitmap> avatarCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		}
	};

	private Bitmap defaultAvatar;

	private RectF bgRect = new RectF();
	private PorterDuffXfermode avatarXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_IN);

	private PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	private PorterDuffXfermode dstOverXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OVER);

	/** 刷新view的定时器 */
	private Timer refreshTimer;

	public DanmakuView(Context context) {
		this(context, null);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// For example, a 1080 px wide screen gives 180 px/s, so each 25 ms tick moves an item 4.5
		// px.
		DANMAKU_SPEED = ScreenUtil.getScreenWidth(context) / 6.0f;

		AVATAR_SIZE = ScreenUtil.dp2px(getContext(), 36);
		// The band is 80% of the avatar height: a 36 dp avatar gives a radius of 14.4 dp and a
		// band 28.8 dp tall, centred on the avatar.
		BG_RADIUS = AVATAR_SIZE * 0.8f / 2;
		TEXT_SIZE = ScreenUtil.dp2px(getContext(), 16);
		MARGIN_DANMAKU = ScreenUtil.dp2px(getContext(), 8);
		MARGIN_AVA_NICK = ScreenUtil.dp2px(getContext(), 4);
		MARGIN_NICK_MSG = ScreenUtil.dp2px(getContext(), 4);
		// init paints
		avatarPaint = new Paint();
		avatarPaint.setAntiAlias(true);
		avatarPaint.setStyle(Style.FILL);

		avatarPaint.setColor(Color.parseColor("#ff999999"));

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Style.STROKE);
		// setColor 头像 边线
		borderPaint.setColor(Color.parseColor("#363636"));
		borderPaint.setStrokeWidth(ScreenUtil.dp2px(getContext(), 2));

		nicknamePaint = new Paint();
		nicknamePaint.setAntiAlias(true);
		nicknamePaint.setColor(getResources().getColor(R.color.colorAccent));
		nicknamePaint.setTextSize(TEXT_SIZE);

		messagePaint = new Paint();
		messagePaint.setAntiAlias(true);
		messagePaint.setColor(getResources().getColor(R.color.colorPrimary));
		messagePaint.setTextSize(TEXT_SIZE);

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		avatarPaint.setStyle(Style.FILL);
		bgPaint.setColor(getResources().getColor(R.color.tabBg));
	}

	/**
	 * Decodes and scales the fallback avatar on first use and keeps it, so later frames reuse one
	 * bitmap.
	 */
	final Bitmap getDefAva() {
		if (defaultAvatar == null) {
			defaultAvatar = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_avatar2);
			defaultAvatar = Bitmap.createScaledBitmap(defaultAvatar,
					(int) AVATAR_SIZE, (int) AVATAR_SIZE, false);
		}

		return defaultAvatar;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < danmakus.size(); i++) {
			DanmakuItem item = danmakus.get(i);

			if (item.isFinished()) {
				continue;
			}

			// Draws into an offscreen layer so the Xfermodes below combine only this item's
			// pixels, not what is already on the view.
			canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
			bgRect.set(
					/* left */item.right - 2 * BG_RADIUS,
					/* top */item.y + AVATAR_SIZE / 2 - BG_RADIUS,
					/* right */item.right,
					/* bottom */item.y + AVATAR_SIZE / 2 + BG_RADIUS);
			// A start angle of 270 and a sweep of 180 draw the right half-circle, which forms the
			// rounded right end of the band.
			canvas.drawArc(bgRect, 270, 180, true, bgPaint);
			
			canvas.save();
			// 画满底色
			avatarPaint.setXfermode(null);
			canvas.drawCircle(item.x + AVATAR_SIZE / 2, item.y + AVATAR_SIZE / 2,
					AVATAR_SIZE / 2, avatarPaint);
			
			// SRC_IN keeps the bitmap only where the grey circle was drawn, which crops the square
			// avatar to a circle.
			avatarPaint.setXfermode(avatarXfermode);
			canvas.drawBitmap(item.getAvatarBitmap(), item.x, item.y,
					avatarPaint);			
			canvas.restore();
			
			canvas.save();
			bgPaint.setColor(getResources().getColor(R.color.tabBg));
			// DST_OVER puts the band rectangle behind the circle and the cap already in the layer;
			// the rectangle runs from the avatar centre to where the cap starts.
			bgPaint.setXfermode(dstOverXfermode);
			canvas.drawRect(
					/* left */item.x + AVATAR_SIZE / 2,
					/* top */item.y + AVATAR_SIZE / 2 - BG_RADIUS,
					/* right */item.right - BG_RADIUS,
					/* bottom */item.y + AVATAR_SIZE / 2 + BG_RADIUS,
					bgPaint);
			
			
			canvas.restore();
			
			// Pops the layer made by saveLayer and composites it onto the view; the border and the
			// texts are then drawn directly.
			canvas.restore();
			// Inset by 1 dp so the 2 dp stroke overlaps the avatar edge.
			canvas.drawCircle(item.x + AVATAR_SIZE / 2, item.y + AVATAR_SIZE / 2,
					AVATAR_SIZE / 2 - ScreenUtil.dp2px(getContext(), 1),
					borderPaint);

			canvas.drawText(item.nickname, item.nicknameX, item.textY,
					nicknamePaint);

			canvas.drawText(item.message, item.messageX, item.textY,
					messagePaint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a re-attach, ticking restarts only when something is shown or waiting;
		// onDetachedFromWindow cancels the timer and clears the field so that this check works.
		if (refreshTimer == null && !(danmakus.isEmpty() && pendingDanmakus.isEmpty())) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new RefreshTask(this), 100, REFRESH_PERIOD);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * With pending set to true the item only goes to the queue; it is placed and gets its y on a
	 * later tick.
	 */
	public void newDanmaku(String nickname, String message, String avatarUrl) {
		DanmakuItem danmaku = new DanmakuItem(this, nickname, message,
				avatarUrl, true);
		
		// Only one timer runs at a time: first run after 100 ms, then every REFRESH_PERIOD ms.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			//延迟是从等待0.1秒开始，每REFRESH_PERIOD毫秒执行一次
			refreshTimer.schedule(new RefreshTask(this), 100, REFRESH_PERIOD);
		}
	}

	/**
	 * Returns at once, without the lock, while fewer rows exist than the maximum; otherwise any
	 * finished row counts as free.
	 */
	public boolean hasVacant() {
		if (danmakus.size() < MAX_DANMAKU_NUM) {
			return true;
		}
		
		synchronized (danmakus) {
			for (int i = 0; i < danmakus.size(); i++) {
				if (danmakus.get(i).isFinished()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The DanmakuItem constructor itself picks the row and adds the item to danmakus, so the local
	 * needs no further use.
	 */
	final void addDanmaku(String nickname, String message, String avatarUrl) {
		DanmakuItem danmaku = new DanmakuItem(this, nickname, message,
				avatarUrl);
	}

	final void startAvatarTask() {
		// Only one load runs at a time; onPostExecute sets avatarTask back to null, so the next
		// call after that starts a fresh load.
		if (avatarTask == null) {
			avatarTask = new AvatarLoadTask(this);
			avatarTask.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	/**
	 * 设置同时显示的最大弹幕数
	 */
	public static void setMaxDanmakuNum(int i) {
		// The field is static, so this changes the limit for every DanmakuView.
		MAX_DANMAKU_NUM = i;
	}

	/**
	 * One danmaku. A new one waits in pendingDanmakus until a row is free (true) or takes a row
	 * at once; a placed one starts at the right edge, moves left and is finished once out of view.
	 */
	static final class DanmakuItem {
		final DanmakuView view;
		final String nickname;
		final String message;
		final String avatarUrl;
		float x, y, right, nicknameX, messageX, textY;

		/**
		 * The lock keeps the row choice and the list change from interleaving with a tick. The row
		 * is the first finished slot, or else a new one at the end: with row 0 finished and row 1
		 * moving, row 0 is reused. y = row × (AVATAR_SIZE + MARGIN_DANMAKU), so row 1 sits at 44
		 * dp for a 36 dp avatar and an 8 dp margin. A null nickname or message becomes an empty
		 * string, so measureText and drawText always get text.
		 */
		DanmakuItem(DanmakuView view, String nickname, String message, String avatarUrl, boolean pending) {
			this.view = view;
			this.nickname = nickname == null ? "" : nickname;
			this.message = message == null ? "" : message;
			this.avatarUrl = avatarUrl;
			synchronized (view.danmakus) {
				if (pending) {
					view.pendingDanmakus.add(this);
				} else {
					int row = 0;
					while (row < view.danmakus.size() && !view.danmakus.get(row).isFinished()) {
						row++;
					}
					y = row * (AVATAR_SIZE + MARGIN_DANMAKU);
					if (row < view.danmakus.size()) {
						view.danmakus.set(row, this);
					} else {
						view.danmakus.add(this);
					}
					// Starts with its left edge at the view's right edge, fully off-screen.
					moveTo(view.getWidth());
				}
			}
			view.startAvatarTask();
		}

		DanmakuItem(DanmakuView view, String nickname, String message, String avatarUrl) {
			this(view, nickname, message, avatarUrl, false);
		}

		/**
		 * Lays the item out left to right from x: avatar, margin, nickname, margin, message, then
		 * BG_RADIUS for the cap; right is where the band ends.
		 */
		void moveTo(float left) {
			x = left;
			nicknameX = x + AVATAR_SIZE + MARGIN_AVA_NICK;
			messageX = nicknameX + view.nicknamePaint.measureText(nickname) + MARGIN_NICK_MSG;
			right = messageX + view.messagePaint.measureText(message) + BG_RADIUS;
			// ascent is negative, so this puts the text's vertical midpoint on the avatar centre;
			// for example, an ascent of −15 and a descent of 4 put the baseline 5.5 px below the
			// centre.
			textY = y + AVATAR_SIZE / 2 - (view.messagePaint.ascent() + view.messagePaint.descent()) / 2;
		}

		boolean isFinished() {
			// True once the right end of the band passes the view's left edge.
			return right < 0;
		}

		/**
		 * Falls back to the default avatar when the URL is null or not yet cached.
		 */
		Bitmap getAvatarBitmap() {
			Bitmap avatar = avatarUrl == null ? null : view.avatarCache.get(avatarUrl);
			return avatar != null ? avatar : view.getDefAva();
		}
	}

	/** Loads the avatars that are not cached yet, scaled to AVATAR_SIZE. */
	static final class AvatarLoadTask extends AsyncTask<String, String, String> {
		final DanmakuView view;

		AvatarLoadTask(DanmakuView view) {
			this.view = view;
		}

		@Override
		protected String doInBackground(String... params) {
			// Copies the URLs under the lock and loads them outside it, so slow network loads do
			// not block ticks or new items.
			List<String> urls = new ArrayList<String>();
			synchronized (view.danmakus) {
				for (DanmakuItem item : view.danmakus) {
					urls.add(item.avatarUrl);
				}
				for (DanmakuItem item : view.pendingDanmakus) {
					urls.add(item.avatarUrl);
				}
			}
			for (String url : urls) {
				// The cache check also skips duplicate URLs already loaded earlier in this loop.
				if (url != null && view.avatarCache.get(url) == null) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
					if (bitmap != null) {
						// Scaled to an AVATAR_SIZE square so it matches the circle drawn at
						// item.x, item.y.
						view.avatarCache.put(url, Bitmap.createScaledBitmap(bitmap,
								(int) AVATAR_SIZE, (int) AVATAR_SIZE, false));
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; clearing the field lets startAvatarTask start a new load, and
			// invalidate shows the new avatars.
			view.avatarTask = null;
			view.invalidate();
		}
	}

	/** Each tick moves the shown danmakus, places waiting ones in free rows and redraws. */
	static final class RefreshTask extends TimerTask {
		final DanmakuView view;

		RefreshTask(DanmakuView view) {
			this.view = view;
		}

		@Override
		public void run() {
			synchronized (view.danmakus) {
				// The math is in float, so sub-pixel steps such as 4.5 px are kept.
				float step = DANMAKU_SPEED * REFRESH_PERIOD / 1000;
				for (DanmakuItem item : view.danmakus) {
					if (!item.isFinished()) {
						item.moveTo(item.x - step);
					}
				}
				// Fills free rows in queue order; addDanmaku re-creates the item as non-pending,
				// so it gets a row and starts at the right edge.
				while (!view.pendingDanmakus.isEmpty() && view.hasVacant()) {
					DanmakuItem next = view.pendingDanmakus.remove(0);
					view.addDanmaku(next.nickname, next.message, next.avatarUrl);
				}
			}
			// This runs on the timer thread, so the redraw is posted to the UI thread instead of
			// calling invalidate.
			view.postInvalidate();
		}
	}
}

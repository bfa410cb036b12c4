/*
 * Shows a list of audio items, each with a cover image, and toggles playback when a row's play
 * area is tapped. A tap either stops the current sound or creates a new MediaPlayer in the shared
 * Constant.play and obtains a local path for the item. That path comes straight from the cache
 * directory when the file exists there; otherwise a loading dialog is shown and HttpDownloadMusic
 * runs on a background thread with myHandler. myHandler treats what -1 as a download failure and
 * what 0 or 1 as a path in obj to play. The isPaly flag, the last tapped icon and the animation
 * are shared by all rows, so they track one playback at a time.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.ExpertonlineDataLevel5;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.FileUtilsMusic;
import com.valbenex.superbaby.mobile.utils.HttpDownloadMusic;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoicesAdapter extends BaseAdapter {

	private ArrayList<ExpertonlineDataLevel5> mArr;
	Context mContext;
	/**
	 * Cached audio files are looked up in this directory under the last segment of the item's
	 * filepath.
	 */
	public String phat = FileUtilsMusic.SDPATH;

	public VoicesAdapter(Context context, ArrayList<ExpertonlineDataLevel5> arr) {
		this.mArr = arr;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mArr != null ? mArr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mArr.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.voices_list_item, null);
			hodler.tv_music_play = (LinearLayout) convertView.findViewById(R.id.tv_music_play);
			hodler.iv_music_play = (ImageView) convertView.findViewById(R.id.iv_music_play);
			hodler.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
			convertView.setTag(hodler);

		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		BitmapUtil.getIntance(mContext).display(hodler.iv_voice, mArr.get(position).mainpic);

		// A new listener is set on each bind and captures this row's holder and position, so a
		// recycled row plays its current item.
		hodler.tv_music_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler animates this icon, so it must be recorded before any message is
				// posted.
				VoicesAdapter.this.iv_paly = hodler.iv_music_play;
				if (!isPaly) {
					Constant.play = new MediaPlayer();
					Constant.play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (animationDrawable != null) {
								animationDrawable.stop();
							}
							isPaly = false;
							// When a sound ends, the animation stops, the flag is cleared so the
							// next tap starts again, and the player is released.
							mp.release();
						}
					});
					// Takes the last path segment as the file name, e.g. "a/b/c.mp3" gives
					// "c.mp3".
					String[] name = mArr.get(position).filepath.split("/");
					final String ss = name[name.length - 1];
					boolean exist = fileIsExists(ss);
					if (exist) {
						Message message = new Message();
						message.what = 1;
						// A cached file follows the same handler path as a finished download, with
						// the full local path in obj.
						message.obj = phat + ss;
						myHandler.sendMessage(message);
					} else {
						mDialog = new LoadingDialog(mContext, "正在下载...");
						mDialog.show();
						// The download runs off the main thread and hands myHandler to the
						// downloader.
						new Thread() {
							@Override
							public void run() {
								HttpDownloadMusic music = new HttpDownloadMusic();
								music.downFile(myHandler, mArr.get(position).filepath, ss);
							}
						}.start();
					}

					// Set before playback has begun, so a second tap during a download takes the
					// stop branch.
					isPaly = true;
				} else {
					// 下载失败或尚未开始播放时动画为空
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					isPaly = false;
					if (Constant.play != null) {
						Constant.play.stop();
						Constant.play.release();
					}
				}
			}
		});
		return convertView;
	}

	class ViewHodler {
		LinearLayout tv_music_play;
		ImageView iv_music_play;
		ImageView iv_voice;

	}

	private AnimationDrawable animationDrawable;
	private LoadingDialog mDialog = null;
	private boolean isPaly = false;
	private ImageView iv_paly = null;
	/**
	 * Created with no Looper argument, so messages are handled on the thread that built the
	 * adapter.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					mDialog.dismiss();
					ToastUtil.show(mContext, "文件下载失败");
					break;
				case 0:
				case 1:
					iv_paly.setImageResource(R.drawable.music_start_animation);
					animationDrawable = (AnimationDrawable) iv_paly.getDrawable();
					animationDrawable.start();
					if (mDialog != null) {
						mDialog.dismiss();
					}

					try {
						// Plays from the path in obj on the player made by the last start tap; any
						// exception is only printed.
						Constant.play.setDataSource((String) msg.obj);
						Constant.play.prepare();
						Constant.play.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns true only when the file exists under phat; any exception while checking gives false.
	 */
	public boolean fileIsExists(String fileName) {
		boolean b = false;
		try {
			File f = new File(phat + fileName);
			if (f.exists()) {
				b = true;
			}
		} catch (Exception e) {
		}
		return b;
	}

}

// Stand-in for the NetEase live player: no decoding; prepareAsync reports prepared (and rendering started) to the listeners on the main thread.
package com.netease.neliveplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class NELivePlayer {
    /** onInfo what: the first video frame is shown. */
    public static final int NELP_FIRST_VIDEO_RENDERED = 3;

    private static final List<NELivePlayer> players = new ArrayList<NELivePlayer>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private boolean playing;
    private long startedAt;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public NELivePlayer() {
        synchronized (players) {
            players.add(this);
        }
    }

    /** Stand-in peer side: the stream at path has ended; each player of it stops and tells its completion listener (main thread). */
    public static void endStream(String path) {
        List<NELivePlayer> ended = new ArrayList<NELivePlayer>();
        synchronized (players) {
            for (NELivePlayer player : players) {
                if (path.equals(player.path)) {
                    ended.add(player);
                }
            }
        }
        for (final NELivePlayer player : ended) {
            player.main.post(new Runnable() {
                @Override
                public void run() {
                    player.playing = false;
                    if (player.onCompletion != null) {
                        player.onCompletion.onCompletion(player);
                    }
                }
            });
        }
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /**
     * Empty body in this stub: the holder is ignored and no frames are drawn, whereas the real
     * player shows the stream's video on the surface it is given.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    /** Prepared for any non-empty path, error (-1) otherwise. */
    public void prepareAsync() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (path == null || path.length() == 0) {
                    if (onError != null) {
                        onError.onError(NELivePlayer.this, -1, 0);
                    }
                    return;
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(NELivePlayer.this);
                }
                if (onInfo != null) {
                    onInfo.onInfo(NELivePlayer.this, NELP_FIRST_VIDEO_RENDERED, 0);
                }
            }
        });
    }

    public void start() {
        playing = true;
        startedAt = System.currentTimeMillis();
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        path = null;
    }

    public void release() {
        reset();
        main.removeCallbacksAndMessages(null);
        synchronized (players) {
            players.remove(this);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * In this stub the position is wall-clock milliseconds since the last start, or 0 when not
     * playing, so a pause loses it, whereas the real player reports its place in the stream.
     */
    public long getCurrentPosition() {
        return playing ? System.currentTimeMillis() - startedAt : 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(NELivePlayer mp, int what, int extra);
    }
}

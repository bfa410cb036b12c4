package com.alritro.mmhelper.common.model;

import android.content.Context;

import com.alritro.mmhelper.live.widget.LiveView;
import com.netease.neliveplayer.NELivePlayer;

/**
 * Plays a live stream into a LiveView through the NetEase player and reports the player's states
 * to its VideoPlayerProxy. A live stream has no position to seek to and the player keeps its own
 * buffering, so startPosition and startOption are not used.
 */
public class VideoPlayer implements NELivePlayer.OnPreparedListener, NELivePlayer.OnErrorListener,
        NELivePlayer.OnCompletionListener, NELivePlayer.OnInfoListener {
    private final LiveView view;
    private final String uri;
    private final VideoPlayerProxy proxy;
    private NELivePlayer player;
    private boolean prepared = false;

    public VideoPlayer(Context context, LiveView view, String uri, int startPosition,
            VideoPlayerProxy proxy, int startOption) {
        this.view = view;
        this.uri = uri;
        this.proxy = proxy;
    }

    /**
     * Opens the stream afresh; nothing happens while the proxy reports no network.
     */
    public void openVideo() {
        if (proxy.isDisconnected()) {
            return;
        }
        resetVideo();
        player = new NELivePlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setDataSource(uri);
        player.setDisplay(view.getHolder());
        player.prepareAsync();
    }

    /** Releases the player; openVideo starts again. */
    public void resetVideo() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Resumes a prepared stream when its screen comes back. */
    public void onActivityResume() {
        if (player != null && prepared) {
            player.start();
        }
    }

    @Override
    public void onPrepared(NELivePlayer mp) {
        prepared = true;
        mp.start();
        proxy.onPrepared();
    }

    @Override
    public boolean onError(NELivePlayer mp, int what, int extra) {
        proxy.onError();
        return true;
    }

    @Override
    public void onCompletion(NELivePlayer mp) {
        proxy.onCompletion();
    }

    @Override
    public boolean onInfo(NELivePlayer mp, int what, int extra) {
        proxy.onInfo(mp, what, extra);
        return true;
    }

    /** What the screen that shows the stream is told. */
    public interface VideoPlayerProxy {
        boolean isDisconnected();

        void onPrepared();

        void onError();

        void onCompletion();

        void onInfo(NELivePlayer mp, int what, int extra);
    }
}

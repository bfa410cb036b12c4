package com.alritro.mmhelper.common.model;

import com.alritro.mmhelper.live.widget.LiveView;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;

import java.io.IOException;

/**
 * Plays a live stream into a LiveView through the NetEase player and reports the player's states
 * to its VideoPlayerProxy. A live stream has no position to seek to, so startPosition is not used.
 */
public class VideoPlayer implements NELivePlayer.OnPreparedListener, NELivePlayer.OnErrorListener,
        NELivePlayer.OnCompletionListener, NELivePlayer.OnInfoListener {
    private final LiveView view;
    private final String uri;
    private final VideoPlayerProxy proxy;
    private final int bufferStrategy;
    private NELivePlayer player;
    private boolean prepared = false;

    public VideoPlayer(android.content.Context context, LiveView view, String uri, int startPosition,
            VideoPlayerProxy proxy, int bufferStrategy) {
        this.view = view;
        this.uri = uri;
        this.proxy = proxy;
        this.bufferStrategy = bufferStrategy;
    }

    /**
     * Opens the stream afresh; nothing happens while the proxy reports no network.
     */
    public void openVideo() {
        if (proxy.isDisconnected()) {
            return;
        }
        resetVideo();
        player = new NEMediaPlayer();
        player.setBufferStrategy(bufferStrategy);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        try {
            player.setDataSource(uri);
        } catch (IOException e) {
            onError(player, -1, 0);
            return;
        }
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

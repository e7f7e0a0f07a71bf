// Stand-in for the app's list video controller, which drives the YouTube and ExoPlayer players that
// no registry serves. It keeps what the rows ask about (state, current row, url) and puts a
// DogPlayerView into the row on createPlayer; there is no player here, so a play tells the
// listener the player is idle (state 1) and the view says the video cannot be played.
package com.belvalin.adapters.vh.recycler.news.video.player;

import android.view.ViewGroup;

import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.PlayerViewContainer;
import com.belvalin.library.video.listener.PlayerListener;
import com.videolibrary.list.holder.PlayableHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoController {
    public static final int STATE_IDLE = 1;

    private static final List<VideoController> controllers = new ArrayList<VideoController>();

    private PlayerListener listener;
    private PlayableHolder currentHolder;
    private DogPlayerView playerView;
    private String url = "";
    private int state = STATE_IDLE;

    protected VideoController() {
        controllers.add(this);
    }

    /**
     * Stops every controller, so that the one about to play is the only one.
     */
    public static void stopOthers() {
        for (VideoController controller : controllers) {
            controller.stop();
        }
    }

    public static void pauseAll() {
        stopOthers();
    }

    public static void releasePlayerView(DogPlayerView view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Puts a new player view into the row's container, in place of the one this controller had.
     */
    public DogPlayerView createPlayer(PlayableHolder holder, PlayerViewContainer container, int type) {
        release();
        currentHolder = holder;
        playerView = new DogPlayerView(container.getContext());
        container.removeAllViews();
        container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return playerView;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        setState(STATE_IDLE);
    }

    public void play() {
        play(url);
    }

    public void play(String url) {
        this.url = url == null ? "" : url;
        setState(STATE_IDLE);
    }

    public void stop() {
        release();
    }

    public void release() {
        DogPlayerView view = playerView;
        playerView = null;
        currentHolder = null;
        url = "";
        state = STATE_IDLE;
        releasePlayerView(view);
    }

    public void clear() {
        release();
    }

    public boolean hasPlayer(String url) {
        return playerView != null && this.url.equals(url);
    }

    public boolean isVisible() {
        return playerView != null && playerView.getParent() != null;
    }

    public void hide() {
        release();
    }

    public int getPlaybackState() {
        return state;
    }

    public int getState() {
        return state;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPlaying(String url) {
        return false;
    }

    /**
     * No player keeps a cache here.
     */
    public boolean isCached(String url) {
        return false;
    }

    public PlayableHolder getCurrentHolder() {
        return currentHolder;
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}

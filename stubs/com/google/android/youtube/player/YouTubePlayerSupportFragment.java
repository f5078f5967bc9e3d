/*
 * Small stand-in for the YouTube Android Player API (com.google.android.youtube.player). The real
 * library is not usable in this build: it is not served from any repository and it needs the
 * YouTube app installed. This is a deliberate placeholder, not a defect: nothing is played.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Hosts a placeholder player. The listener given to initialize() gets onInitializationSuccess
 * once, the first time the fragment starts after initialize(). The view is a black box showing
 * the loaded video id.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final PlaceholderPlayer player = new PlaceholderPlayer();
    private YouTubePlayer.OnInitializedListener pendingListener;

    /**
     * The key is ignored and failure is never reported here, while the library connects to the
     * YouTube service and can call onInitializationFailure.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        player.setView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener != null) {
            pendingListener = null;
            // wasRestored is always false in this stub, even when the fragment is recreated.
            listener.onInitializationSuccess(this, player, false);
        }
    }

    @Override
    public void onDestroyView() {
        player.setView(null);
        super.onDestroyView();
    }

    private static class PlaceholderPlayer implements YouTubePlayer {

        private String videoId;
        private boolean playing;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;
        private TextView view;

        void setView(TextView view) {
            this.view = view;
            updateView();
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
            updateView();
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            // Like a real player, the change reaches the listener afterwards, not within this call.
            final OnFullscreenListener listener = fullscreenListener;
            final boolean state = fullscreen;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullscreen(state);
                    }
                });
            }
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            // The placeholder has no controls.
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        private void updateView() {
            if (view != null) {
                view.setText(videoId == null ? "" : "Video: " + videoId);
            }
        }
    }
}

/*
 * Small stand-in for the YouTube Android Player API (com.google.android.youtube.player). The real
 * library is not usable in this build: it is not served from any repository and it needs the
 * YouTube app installed. This is a deliberate placeholder, not a defect: nothing is played.
 */
package com.google.android.youtube.player;

/**
 * This stub declares only some of the library's player methods and listeners.
 */
public interface YouTubePlayer {

    /** Marker for whatever hosts a player, such as YouTubePlayerSupportFragment. */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);
}

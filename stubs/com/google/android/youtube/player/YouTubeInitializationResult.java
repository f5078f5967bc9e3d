/*
 * Small stand-in for the YouTube Android Player API (com.google.android.youtube.player). The real
 * library is not usable in this build: it is not served from any repository and it needs the
 * YouTube app installed. This is a deliberate placeholder, not a defect: nothing is played.
 */
package com.google.android.youtube.player;

/**
 * Only three of the library's values.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}

package com.zallalor.timber.service;

/**
 * Implemented by the list fragments that play videos; the hosting activity asks it on Back. A true
 * answer means the player was in fullscreen and has just left it, so Back is consumed.
 */
public interface IYoutubeHandle {
    /**
     * Not a pure query: a true result has already left fullscreen.
     */
    boolean isFullScreen();
}

/*
 * Callbacks for reloading data and for playlist and metadata changes.
 */
package com.zallalor.timber.listeners;

public interface MusicStateListener {

    void restartLoader();

    void onPlaylistChanged();

    void onMetaChanged();
}

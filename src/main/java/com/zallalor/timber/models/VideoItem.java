package com.zallalor.timber.models;

import java.util.Date;

/**
 * A playable video source shown by VideoAdapter: its URI and the date it belongs to (may be null).
 */
public class VideoItem {
    private String uri;
    /**
     * May be null, so callers check before using it.
     */
    private Date date;

    public VideoItem(String uri, Date date) {
        this.uri = uri;
        this.date = date;
    }

    public String getUri() {
        return uri;
    }

    public Date getDate() {
        return date;
    }
}

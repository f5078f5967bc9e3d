/*
 * Persists one favourite as a Realm object. Realm stores its private fields, which are read and
 * written only through the getters and setters, and every value is kept as a string.
 */
package com.zallalor.timber.models;

import io.realm.RealmObject;

/**
 * A favourite video as stored in Realm, holding what a video row shows.
 */
public class VideoRealm extends RealmObject {
    /**
     * Name of the video id field, for queries such as equalTo.
     */
    public static final String VIDEO_ID = "videoId";

    /**
     * Queries find a favourite by this field through VIDEO_ID, so renaming the field means
     * changing that constant too.
     */
    private String videoId;
    private String channelId;
    private String title;
    private String description;
    private String duration;
    /**
     * Holds the image address that FavoriteAdapter hands to Glide.
     */
    private String thumbanail;
    /**
     * May be null; FavoriteAdapter then shows the label with an empty date.
     */
    private String publishDate;
    /**
     * Stored as text; FavoriteAdapter appends the word views after it.
     */
    private String viewStatics;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbanail() {
        return thumbanail;
    }

    public void setThumbanail(String thumbanail) {
        this.thumbanail = thumbanail;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getViewStatics() {
        return viewStatics;
    }

    public void setViewStatics(String viewStatics) {
        this.viewStatics = viewStatics;
    }
}

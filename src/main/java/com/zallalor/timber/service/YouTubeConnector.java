/*
 * Wraps one YouTube Data API client, built once by getInstance, behind one method per kind of
 * request. Each method builds a list request with the fixed key, an optional page token and a
 * result cap, and runs it on the caller's thread. An IOException or RuntimeException turns into
 * null, or into an empty list for getVideosListMultipleIds. Paging is left to callers: they pass
 * back the nextPageToken of a previous response, and null or "" asks for the first page. Only the
 * constructor reads the root URL property, so it must be set before the first getInstance call.
 */
package com.zallalor.timber.service;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.I18nRegionListResponse;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategoryListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the YouTube Data API v3. Every method runs the request on the calling thread and returns
 * null when it fails (getVideosListMultipleIds returns an empty list instead).
 * The system property "timber.youtube.url", when set, replaces the API's root URL.
 */
public class YouTubeConnector {

    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Page size for search, most-popular and playlist-item requests; each later page needs the
     * token returned with the one before.
     */
    public static final long MAX_RESULTS = 10L;
    /**
     * Cap on playlists per channel; playlistsListByChannelId sends no page token, so a channel
     * with more playlists yields only its first 25.
     */
    public static final long MAX_PLAYLISTS = 25L;

    private static YouTubeConnector sInstance;

    private final YouTube mYouTube;

    private YouTubeConnector() {
        // The third argument is the request initializer; none is given, so each request is
        // identified only by the key set on it.
        YouTube.Builder builder = new YouTube.Builder(new NetHttpTransport(),
                JacksonFactory.getDefaultInstance(), null)
                .setApplicationName("timber");
        // Read once here: changing the property after the first getInstance call does not affect
        // the shared client.
        String rootUrl = System.getProperty("timber.youtube.url");
        if (rootUrl != null) {
            builder.setRootUrl(rootUrl);
        }
        mYouTube = builder.build();
    }

    /**
     * Static synchronized, so it locks the class object; any thread holding that monitor stalls
     * every caller here until it lets go.
     */
    public static synchronized YouTubeConnector getInstance() {
        if (sInstance == null) {
            sInstance = new YouTubeConnector();
        }
        return sInstance;
    }

    /**
     * Null and "" both mean no token, so the request asks for the first page.
     */
    private static boolean hasToken(String pageToken) {
        return pageToken != null && !pageToken.isEmpty();
    }

    public SearchListResponse searchListByKeyword(String q, String pageToken) {
        try {
            // Type "video" keeps channels and playlists out of the results; at most MAX_RESULTS
            // items come back per page.
            YouTube.Search.List request = mYouTube.search().list("id,snippet")
                    .setKey(API_KEY).setQ(q).setType("video").setMaxResults(MAX_RESULTS);
            if (hasToken(pageToken)) request.setPageToken(pageToken);
            return request.execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Paged like searchListByKeyword, but it lists videos related to videoId instead of matches
     * for a query.
     */
    public SearchListResponse searchListRelatedVideos(String videoId, String pageToken) {
        try {
            YouTube.Search.List request = mYouTube.search().list("id,snippet")
                    .setKey(API_KEY).setRelatedToVideoId(videoId).setType("video")
                    .setMaxResults(MAX_RESULTS);
            if (hasToken(pageToken)) request.setPageToken(pageToken);
            return request.execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** ids is a comma-separated list of at most 50 video ids. Never returns null. */
    public List<Video> getVideosListMultipleIds(String part, String ids) {
        try {
            VideoListResponse response = mYouTube.videos().list(part)
                    .setKey(API_KEY).setId(ids).execute();
            // A response without items is treated like a failure, so callers can iterate the
            // result without a null check.
            if (response != null && response.getItems() != null) {
                return response.getItems();
            }
        } catch (IOException | RuntimeException e) {
            // fall through to the empty list
        }
        return new ArrayList<Video>();
    }

    /** categoryId null means all categories. */
    public VideoListResponse videosListMostPopular(String regionCode, String pageToken, String categoryId) {
        try {
            // The mostPopular chart is filtered by regionCode; the three parts fetch the snippet,
            // the duration in contentDetails and the counts in statistics.
            YouTube.Videos.List request = mYouTube.videos().list("snippet,contentDetails,statistics")
                    .setKey(API_KEY).setChart("mostPopular").setRegionCode(regionCode)
                    .setMaxResults(MAX_RESULTS);
            // Leaving the category unset asks for the chart across all categories.
            if (categoryId != null) request.setVideoCategoryId(categoryId);
            if (hasToken(pageToken)) request.setPageToken(pageToken);
            return request.execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public ChannelListResponse channelsListById(String part, String id) {
        try {
            return mYouTube.channels().list(part).setKey(API_KEY).setId(id).execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public PlaylistListResponse playlistsListByChannelId(String channelId) {
        try {
            return mYouTube.playlists().list("snippet,contentDetails").setKey(API_KEY)
                    .setChannelId(channelId).setMaxResults(MAX_PLAYLISTS).execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public PlaylistItemListResponse playlistItemsListByPlaylistId(String playlistId, String pageToken) {
        // Fixed parts for callers that need the content details, such as the video ids that
        // Utils.getVidStrFromPlayItemList reads.
        return getVideoListByPlaylistId("snippet,contentDetails", playlistId, pageToken);
    }

    public PlaylistItemListResponse getVideoListByPlaylistId(String part, String playlistId, String pageToken) {
        try {
            YouTube.PlaylistItems.List request = mYouTube.playlistItems().list(part)
                    .setKey(API_KEY).setPlaylistId(playlistId).setMaxResults(MAX_RESULTS);
            if (hasToken(pageToken)) request.setPageToken(pageToken);
            return request.execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Categories offered in one region, snippet only; null on failure like the other calls.
     */
    public VideoCategoryListResponse videoCategoriesList(String regionCode) {
        try {
            return mYouTube.videoCategories().list("snippet").setKey(API_KEY)
                    .setRegionCode(regionCode).execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Regions the API knows; the request takes no region or page token.
     */
    public I18nRegionListResponse i18nRegionsList() {
        try {
            return mYouTube.i18nRegions().list("snippet").setKey(API_KEY).execute();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

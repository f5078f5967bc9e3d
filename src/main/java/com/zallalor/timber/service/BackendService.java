package com.zallalor.timber.service;

import com.zallalor.timber.models.Category;
import com.zallalor.timber.models.TopAlbum;

import retrofit2.Call;
import retrofit2.http.GET;

/** The app's own backend: top albums and music categories. */
public interface BackendService {

    /**
     * Paths have no leading slash, so they resolve under the base URL's path.
     */
    @GET("top_album")
    Call<TopAlbum> getTopAlbum();

    @GET("category")
    Call<Category> getCategory();
}

package com.zallalor.timber.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend service once. The base URL comes from the system property
 * "timber.backend.url" (read when first built) and must end with "/".
 */
public class RetrofitServiceImpl {

    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static BackendService sService;

    /**
     * Built on the first call only; later changes to the property are not seen. Retrofit rejects a
     * base URL without a trailing slash.
     */
    public static synchronized BackendService getService() {
        if (sService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("timber.backend.url", DEFAULT_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            sService = retrofit.create(BackendService.class);
        }
        return sService;
    }
}

/*
 * Builds the app's one ApiService lazily and hands out that same instance. getInstance makes an
 * HTTP client with 15-second connect and read limits, a Retrofit with the string and JSON
 * converters and the RxJava 2 adapter, then caches the service built from it.
 */
package com.project.vpr.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one ApiService. The server address is a setting: the system property
 * "vpr.server.url", by default the backend on this machine.
 */
public class RetrofitUtil {

    public static final String BASE_URL_PROPERTY = "vpr.server.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/";

    private static ApiService apiService;

    /**
     * Read only when the service is first built; changing the property afterwards has no effect,
     * since the cached service keeps its address.
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * synchronized so two threads calling at the same moment cannot each build a service; after
     * the first call it just returns the cached one.
     */
    public static synchronized ApiService getInstance() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            // Replies are read as plain strings; request bodies (ParamsBean) go out as JSON.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}

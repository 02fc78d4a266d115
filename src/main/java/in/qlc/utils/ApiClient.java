package in.qlc.utils;

import android.os.Handler;
import android.os.Looper;

import in.qlc.interfaces.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each getApiService call builds a fresh OkHttpClient and Retrofit instance; nothing is cached
 * between calls.
 */
public class ApiClient {

    private static final String ROOT_URL = "https://api.service.example/";

    /******
     * Get Retrofit Instance
     ******/
    private static Retrofit getRetroClient() {
        //set timeout for fetched urls to 60 seconds
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // ROOT_URL must keep its trailing slash, because Retrofit rejects a base URL whose path
        // does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ROOT_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers on the main thread, as Retrofit does on a phone (off Dalvik it would use OkHttp's thread).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        return retrofit;
    }

    /******
     * Get Api Service
     ******/
    public static API getApiService() {
        return getRetroClient().create(API.class);
    }
}

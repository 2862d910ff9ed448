package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the Fast Android Networking library, which no registry here serves. It only does
 * what the app calls: initialize keeps the OkHttp client that later requests would use. The app
 * sends its own requests through ServiceHandler, not through this library.
 */
public class AndroidNetworking {

    private static OkHttpClient client;

    public static void initialize(Context ctx) {
        initialize(ctx, client != null ? client : new OkHttpClient());
    }

    public static void initialize(Context ctx, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}

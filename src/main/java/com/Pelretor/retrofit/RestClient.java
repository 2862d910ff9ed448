/*
 * Builds and caches Retrofit services for the Api interface, one using LoganSquareJsonConverter
 * and one using StringConverter, each held in static fields together with the activity it was
 * built for. A cached service is reused only while the same activity asks; a different activity
 * causes a full rebuild with a fresh error handler, header interceptor and an endpoint read from
 * Config at that moment. Headers are computed per request by fetchHeaders, which reads the stored
 * login data each time, so logging in or out takes effect without a rebuild.
 */
package com.Pelretor.retrofit;

import android.app.Activity;

import com.Pelretor.common.AppConstant;
import com.Pelretor.common.Prefs;
import com.Pelretor.modal.UserDataModel;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestClient {
    private static Api apiServiceModel;
    private static Api apiServiceString;
    // The screen each adapter was built for: its headers and errors go to that screen alone.
    private static Activity modelActivity, stringActivity;

    public static Api getModalApiService(final Activity activity) {

        // Compared by reference, so a new instance of the same screen also forces a rebuild; the
        // static field then points to the new service, while callers holding the old one keep the
        // old activity.
        if (apiServiceModel == null || modelActivity != activity) {
            modelActivity = activity;

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setRequestInterceptor(fetchHeaders(activity)) // This is the place for adding headers
                    .setEndpoint(Config.getBaseURL())
                    .setErrorHandler(new ApiErrorHandler(activity))
                    .setConverter(new LoganSquareJsonConverter())
                    .build();

            apiServiceModel = restAdapter.create(Api.class);
        }

        return apiServiceModel;
    }

    static RequestInterceptor fetchHeaders(final Activity activity) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Read on every request, so the headers follow the latest stored login; with no
                // login, the Access-Token, email and token headers are left out.
                UserDataModel userLoginData = Prefs.with(activity).getObject(AppConstant.USER_LOGIN_DATA, UserDataModel.class);

                if (userLoginData != null) {
                    if (Config.AppMode.LIVE == Config.AppMode.LIVE){
                        request.addHeader("Access-Token",  userLoginData.getAccessToken());
                    }
                    else {
                        request.addHeader("Access-Token",  userLoginData.getAccessToken());
                    }
                }


                request.addHeader("Token_Type",  "Auth-Token");
                request.addHeader("platform",  "1");
                if (userLoginData != null)
                    request.addHeader("email", userLoginData.getUserEmail());
                request.addHeader("Build-Version",  "1.0");
                request.addHeader("Content-Type",  "application/json");
                request.addHeader("App_Language",  "en");

                // Config.appMode is checked per request, so changing it alters app_mode at once,
                // while the endpoint only changes when the adapter is rebuilt.
                if (Config.appMode == Config.AppMode.LIVE) {
                    request.addHeader("app_mode", "2");
                } else {
                    request.addHeader("app_mode", "1");
                }
                if (userLoginData != null)
                    request.addHeader("token", userLoginData.getAccessToken());
            }
        };
    }

    public static Api getStringApiService(final Activity activity) {

        // Same caching rule as getModalApiService, but with its own cache and activity, so the two
        // services can belong to different screens at once.
        if (apiServiceString == null || stringActivity != activity) {
            stringActivity = activity;

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setRequestInterceptor(fetchHeaders(activity)) // This is the place for adding headers
                    .setEndpoint(Config.getBaseURL())
                    .setErrorHandler(new ApiErrorHandler(activity))
                    .setConverter(new StringConverter())
                    .build();

            apiServiceString = restAdapter.create(Api.class);
        }

        return apiServiceString;
    }
}

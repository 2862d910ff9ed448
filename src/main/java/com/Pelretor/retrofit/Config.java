/*
 * Picks the server base URL from a static AppMode. getBaseURL re-runs init with the current
 * appMode on every call, so assigning Config.appMode changes the URL it returns next time;
 * BASE_URL itself stays empty until the first init.
 */
package com.Pelretor.retrofit;

public class Config {

    static String BASE_URL = "";
    public static AppMode appMode = AppMode.LIVE;

    public enum AppMode {
        DEV, TEST, LIVE,AWS
    }

    public static String getBaseURL() {
        init(appMode);
        return BASE_URL;
    }

    public static void init(AppMode appMode) {
        // All four modes are covered, so every call overwrites BASE_URL.
        switch (appMode) {
            case DEV:
                // development configs
                BASE_URL = "http://10.10.10.79/custompriceit";
                break;
            case TEST:
                // testing / staging configs

                BASE_URL = "http://test-server.example:8899/pelreTor/API_V1";


                break;

            case LIVE:
                // app_prod configs
                BASE_URL = "https://api-server.example/dev/insight_eo/API_V1";

                break;

            case AWS:
                // app_aws configs
                BASE_URL = "http://203.0.113.10/dev/insight_eo/API_V1";

                break;
        }

    }
}

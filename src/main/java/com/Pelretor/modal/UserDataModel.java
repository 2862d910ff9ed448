package com.Pelretor.modal;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of the server's registration and log-in answers.
 */
public class UserDataModel {

    @SerializedName("user_id")
    private int userId;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_email")
    private String userEmail;
    /**
     * One of AppConstant.TRIAL, EXPIRED, BLOCKED, MONTHLY, YEARLY, LIFE_TIME.
     */
    @SerializedName("user_status")
    private int userStatus;
    /**
     * Time left on the account in milliseconds.
     */
    @SerializedName("left_time")
    private long leftTime;

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public long getLeftTime() {
        return leftTime;
    }
}

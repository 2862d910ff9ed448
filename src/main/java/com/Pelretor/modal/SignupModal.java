package com.Pelretor.modal;

import java.io.Serializable;

/**
 * What the sign-up screens gather, handed from one screen to the next as an intent extra.
 */
public class SignupModal implements Serializable {

    private String userName;
    private String userEmail;
    private String userPassword;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}

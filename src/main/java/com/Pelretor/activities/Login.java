/*
 * Log-in screen that prefills the email passed in from sign-up and checks the two fields. On a tap
 * of the login button it posts them as JSON from a background AsyncTask. The raw answer goes to
 * the inherited handleUserResponse, which closes the progress dialog opened in onPreExecute, saves
 * the user and picks the next screen. The back icon and the forgot-password link share the same
 * click listener.
 */
package com.Pelretor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelretor.R;
import com.Pelretor.common.ApiLink;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.NetworkConnection;
import com.Pelretor.common.ProgressBarDialog;
import com.Pelretor.modal.SignupModal;
import com.Pelretor.retrofit.Config;
import com.Pelretor.retrofit.ServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in of an existing user. The answer is routed like the registration answer.
 */
public class Login extends SignupSuperActivity implements View.OnClickListener {

    private EditText edEmail, edPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);
        // The extra is optional. With no SignupModal, or no email in it, the email field stays
        // empty.
        SignupModal signupModal = (SignupModal) getIntent().getSerializableExtra(AppConstant.SIGNUP_MODAL_DATA);
        if (signupModal != null && signupModal.getUserEmail() != null) {
            edEmail.setText(signupModal.getUserEmail());
        }
        ImageView ivBack = findViewById(R.id.ivBack);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView tvForgotPassword = findViewById(R.id.tvForgotPassword);
        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(Login.this, ForgotPassword.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnLogin:
                // Same rules as the sign-up screen: a valid email and a password of at least 8 characters
                if (checkValidation(edEmail, edPassword)) {
                    // When offline, no request is made and only a dialog shows. The progress
                    // dialog is never opened, so nothing needs closing.
                    if (!NetworkConnection.isConnectedToInternet(Login.this))
                        new DialogPopup().alertPopup(Login.this, null, "", getString(R.string.noInternet), false, false, 0);
                    else
                        new apiLogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    /**
     * The steps run in order: onPreExecute on the main thread, doInBackground on a pool thread,
     * then onPostExecute on the main thread. The response field carries the answer across and
     * stays "" if the request body cannot be built.
     */
    private class apiLogin extends AsyncTask<Void, Void, Void> {
        String response = "", strEmail = "", strPassword = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressBarDialog.showProgressBar(Login.this, "");
            // The field text is read here on the main thread because doInBackground must not touch
            // views. Both values are trimmed before they are sent.
            strEmail = edEmail.getText().toString().trim();
            strPassword = edPassword.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("user_email", strEmail);
                jsonObject.accumulate("password", strPassword);
                // The body is {"user_email": ..., "password": ...}. On a fresh object, accumulate
                // acts like put.
                response = ServiceHandler.POSTwithHeaders(Config.getBaseURL() + ApiLink.LOGIN, jsonObject.toString(), Login.this);
                Log.d("Login Response: ", "> " + response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // handleUserResponse closes the progress dialog in every branch, including an empty or
            // unparsable answer.
            handleUserResponse(response);
        }
    }
}

/*
 * Asks the server to start a password reset for an email address. A click on the button validates
 * the address, checks connectivity and starts apiForgotPassword, which posts a user_email JSON
 * body to the forgot_password endpoint. The task captures the trimmed email on the main thread,
 * sends it in the background, and turns the reply into a success, failure or server-error dialog
 * in onPostExecute. A reply message containing the authorization-failed text runs Prefs removeAll
 * and moves to the welcome screen instead.
 */
package com.Pelretor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.Pelretor.R;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.NetworkConnection;
import com.Pelretor.common.Prefs;
import com.Pelretor.common.ProgressBarDialog;
import com.Pelretor.retrofit.Config;
import com.Pelretor.retrofit.ServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    private EditText edEmail;
    private Button btnLogin;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        init();
    }

    /**
     * Binds the views from activity_forgot and sends both clicks to onClick. It must run after
     * setContentView.
     */
    private void init() {

        edEmail = findViewById(R.id.edEmail);
        btnLogin = findViewById(R.id.btnLogin);
        ivBack = findViewById(R.id.ivBack);

        btnLogin.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Checks the email twice: first on the raw text, then on the trimmed text through
     * isEmailValid. The result is false if either check fails.
     */
    private boolean checkMissingParams() {

        edEmail.setError(null);

        boolean isValid = true;
        if (edEmail.getText().toString().isEmpty()) {
            isValid = false;
            edEmail.setError(getResources().getString(R.string.str_Please_enter_email_id));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString()).matches()) {
            isValid = false;
            edEmail.setError(getResources().getString(R.string.str_Please_enter_a_valid_email_address));
        }
        // Runs even when an error was already set above, and its message replaces that one. A
        // blank field therefore ends up showing the valid-address text, not the enter-email text.
        if (!isEmailValid(edEmail.getText().toString().trim())) {
            edEmail.setError(getResources().getString(R.string.str_Please_enter_a_valid_email_address));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Matches the whole input against Android's built-in EMAIL_ADDRESS pattern. Partial matches
     * inside longer text fail.
     */
    boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * finish() is followed by the slide animation so it applies to this exit, as in the ivBack
     * case of onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // The request is sent only after validation passes and a connection is found.
                if (checkMissingParams()) {
                    if (!NetworkConnection.isConnectedToInternet(ForgotPassword.this)) {
                        new DialogPopup().alertPopup(ForgotPassword.this, null,
                                getResources().getString(R.string.noInternet),
                                getString(R.string.noInternet),
                                false, false, 0);
                    } else {
                        // A new task is made on each click, because an AsyncTask instance runs
                        // only once. It runs on the thread pool instead of the serial default
                        // executor.
                        new apiForgotPassword().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case R.id.ivBack:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    private class apiForgotPassword extends AsyncTask<Void, Void, Void> {

        /**
         * response starts as "", so a request that never ran is reported as a server error.
         */
        String strEmail = "", response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            ProgressBarDialog.showProgressBar(ForgotPassword.this, "");
            // The email is read on the main thread, because views must not be touched from
            // doInBackground.
            strEmail = edEmail.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                JSONObject jsonObject = new JSONObject();
                // accumulate on a new key stores the plain value, the same as put.
                jsonObject.accumulate("user_email", strEmail);

                String json = jsonObject.toString();

                response = ServiceHandler.POSTwithHeaders(Config.getBaseURL() + "/user/forgot_password", json, ForgotPassword.this);
                Log.d("Response: ", "> " + response);
            } catch (JSONException e) {
                // On this path response stays "", and onPostExecute reports that as a server
                // error.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before any branch so the spinner closes on every outcome, including the
            // empty-reply case, which has no dismiss of its own.
            ProgressBarDialog.dismissProgressDialog();

            if (response != null && !response.equalsIgnoreCase("")) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.e("json", "" + json);

                    // Status 1 is success and any other value is a failure. A missing key ends in
                    // the catch block, which dismisses the progress dialog and shows the server
                    // error dialog.
                    int status = json.getInt("status");
                    if (status == AppConstant.SUCCESS) {
                        ProgressBarDialog.dismissProgressDialog();
                        String message = json.getString("message");

                        new DialogPopup().alertPopup(ForgotPassword.this, null,
                                getString(R.string.success), message, false,
                                false, 1);

                    } else if (status == AppConstant.ERROR) {
                        ProgressBarDialog.dismissProgressDialog();

                        String message = json.getString("message");

                        // The message is compared by substring against the localized
                        // authorization_failed text, so the server wording must match. On a match,
                        // Prefs is cleared and the welcome screen opens with no dialog.
                        if (message.contains(getResources().getString(R.string.authorization_failed))) {
                            Prefs.with(ForgotPassword.this).removeAll();
                            ForgotPassword.this.goToWelcomeScreen();
                        } else {
                            new DialogPopup().alertPopup(ForgotPassword.this, null,
                                    getString(R.string.fail), message, false,
                                    false, 0);

                        }

                    } else {
                        ProgressBarDialog.dismissProgressDialog();
                        String message = json.getString("message");

                        new DialogPopup().alertPopup(ForgotPassword.this, null,
                                getString(R.string.fail), message, false,
                                false, 0);
                    }

                } catch (JSONException e) {
                    ProgressBarDialog.dismissProgressDialog();
                    e.printStackTrace();
                    new DialogPopup().alertPopup(ForgotPassword.this, null,
                            getResources().getString(R.string.error),
                            getResources().getString(R.string.server_error_occured),
                            false, false, 0);
                }
            } else {
                // Reached when the request returned null or "", or when the body could not be
                // built.
                new DialogPopup().alertPopup(ForgotPassword.this, null,
                        getResources().getString(R.string.error),
                        getResources().getString(R.string.server_error_occured),
                        false, false, 0);
            }
        }
    }

    /**
     * Finishes after starting WelcomeActivity, so back does not return here. Unlike
     * ChangePassword, it slides in from the right and out to the left.
     */
    private void goToWelcomeScreen() {
        Intent intent = new Intent(ForgotPassword.this, WelcomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();

    }
}

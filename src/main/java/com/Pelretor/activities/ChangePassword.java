/*
 * Lets the user change their password. A click on the button runs checkMissingParams, checks
 * connectivity, then starts apiChangePassword, which posts the old and new passwords as JSON to
 * the change_password endpoint and shows the server's reply in a dialog. The task reads the edit
 * fields on the main thread in onPreExecute, sends the request in doInBackground, and parses the
 * shared response string in onPostExecute. A server message containing the authorization-failed
 * text leads to Prefs removeAll and goToWelcomeScreen, which ends this activity. The back arrow
 * and the system back key both finish with the same slide animation.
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

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText edOldPassword, edNewPassword, edConfirmPassword;
    private Button btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        init();
    }

    /**
     * Binds the views from activity_change_password and sends both clicks to onClick. It has to
     * run after setContentView, or findViewById finds no views.
     */
    private void init() {

        edOldPassword = findViewById(R.id.edOldPassword);
        edNewPassword = findViewById(R.id.edNewPassword);
        edConfirmPassword = findViewById(R.id.edConfirmPassword);
        btnChangePassword = findViewById(R.id.btnChangePassword);
        ivBack = findViewById(R.id.ivBack);

        btnChangePassword.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Checks all three fields in one pass without stopping at the first failure, so every bad
     * field shows its own error at once. It returns true only when no field was flagged. Values
     * are trimmed first: "  abc12345 " counts as 8 characters and passes, while "abc1234" (7) gets
     * the length error.
     */
    private boolean checkMissingParams() {

        // Clears the errors from the previous attempt. Without this, a corrected field would keep
        // showing its old message.
        edOldPassword.setError(null);
        edNewPassword.setError(null);
        edConfirmPassword.setError(null);

        boolean isValid = true;
        // The empty check comes first, so a blank field gets the enter-password text rather than
        // the length text.
        if (edOldPassword.getText().toString().trim().isEmpty()) {
            isValid = false;
            edOldPassword.setError(getResources().getString(R.string.please_enter_password));
        } else if (edOldPassword.getText().toString().trim().length() < 8) {
            isValid = false;
            edOldPassword.setError(getResources().getString(R.string.please_enter_at_least_8_characters));
        }
        if (edNewPassword.getText().toString().trim().isEmpty()) {
            isValid = false;
            edNewPassword.setError(getResources().getString(R.string.please_enter_password));
        } else if (edNewPassword.getText().toString().trim().length() < 8) {
            isValid = false;
            edNewPassword.setError(getResources().getString(R.string.please_enter_at_least_8_characters));
        }
        // The confirm field has no length rule of its own. It must equal the new password exactly,
        // letter case included, so a match carries that length.
        if (edConfirmPassword.getText().toString().trim().isEmpty()) {
            isValid = false;
            edConfirmPassword.setError(getResources().getString(R.string.please_enter_password));
        } else if (!edConfirmPassword.getText().toString().trim().equals(edNewPassword.getText().toString().trim())) {
            isValid = false;
            edConfirmPassword.setError(getResources().getString(R.string.password_does_not_match));
        }

        return isValid;
    }

    /**
     * The slide animation call follows finish() so it applies to this exit. The ivBack case in
     * onClick repeats the same steps.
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
            // Nothing is sent unless validation passes. A failed check leaves the field errors as
            // the only feedback.
            case R.id.btnChangePassword:
                if (checkMissingParams()) {
                    if (!NetworkConnection.isConnectedToInternet(ChangePassword.this)) {
                        new DialogPopup().alertPopup(ChangePassword.this, null,
                                getResources().getString(R.string.noInternet),
                                getString(R.string.noInternet),
                                false, false, 0);
                    } else {
                        // A new task is made on each click, because an AsyncTask instance can run
                        // only once. THREAD_POOL_EXECUTOR lets it run alongside other tasks
                        // instead of waiting on the serial default executor.
                        new apiChangePassword().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case R.id.ivBack:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    /**
     * The input strings and the raw reply are instance fields shared across the task's three
     * phases. response starts as "", so a request that never ran is reported the same way as an
     * empty reply.
     */
    private class apiChangePassword extends AsyncTask<Void, Void, Void> {

        String strOldPassword = "", strNewPassword = "", response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            ProgressBarDialog.showProgressBar(ChangePassword.this, "");
            // The inputs are read here on the main thread, because doInBackground must not touch
            // views.
            strOldPassword = edOldPassword.getText().toString().trim();
            strNewPassword = edNewPassword.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("old_password", strOldPassword);
                jsonObject.accumulate("new_password", strNewPassword);

                String json = jsonObject.toString();

                // Runs off the main thread. A null or empty return is handled in onPostExecute as
                // a server error.
                response = ServiceHandler.POSTwithHeaders(Config.getBaseURL() + "/user/change_password", json, ChangePassword.this);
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
            // empty-reply case below, which has no dismiss of its own.
            ProgressBarDialog.dismissProgressDialog();

            if (response != null && !response.equalsIgnoreCase("")) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.e("json", "" + json);

                    // Status 1 means success and every other value means failure. If "status" or
                    // "message" is missing, the JSONException path dismisses the progress dialog
                    // and shows the server error dialog.
                    int status = json.getInt("status");
                    if (status == AppConstant.SUCCESS) {
                        ProgressBarDialog.dismissProgressDialog();
                        String message = json.getString("message");

                        new DialogPopup().alertPopup(ChangePassword.this, null,
                                getString(R.string.success), message, false,
                                false, 1);

                    } else if (status == AppConstant.ERROR) {
                        ProgressBarDialog.dismissProgressDialog();

                        String message = json.getString("message");

                        // The localized authorization_failed text is matched as a substring of the
                        // server message, so both must use the same wording. On a match, the Prefs
                        // removeAll call runs and the user goes to the welcome screen with no
                        // dialog.
                        if (message.contains(getResources().getString(R.string.authorization_failed))) {
                            Prefs.with(ChangePassword.this).removeAll();
                            goToWelcomeScreen();
                        } else {
                            new DialogPopup().alertPopup(ChangePassword.this, null,
                                    getString(R.string.fail), message, false,
                                    false, 0);

                        }

                    } else {
                        ProgressBarDialog.dismissProgressDialog();
                        String message = json.getString("message");

                        new DialogPopup().alertPopup(ChangePassword.this, null,
                                getString(R.string.fail), message, false,
                                false, 0);
                    }

                } catch (JSONException e) {
                    ProgressBarDialog.dismissProgressDialog();
                    e.printStackTrace();
                    new DialogPopup().alertPopup(ChangePassword.this, null,
                            getResources().getString(R.string.error),
                            getResources().getString(R.string.server_error_occured),
                            false, false, 0);
                }
            } else {
                // Reached when the request returned null or "", or when building the body failed.
                new DialogPopup().alertPopup(ChangePassword.this, null,
                        getResources().getString(R.string.error),
                        getResources().getString(R.string.server_error_occured),
                        false, false, 0);
            }
        }
    }

    /**
     * Starts WelcomeActivity and then finishes this one, so back does not return to the password
     * form. This screen uses the left-in, right-out slide.
     */
    private void goToWelcomeScreen() {
        Intent intent = new Intent(ChangePassword.this, WelcomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();

    }
}

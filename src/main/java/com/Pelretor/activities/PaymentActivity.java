/*
 * Checks payment status as soon as the screen is created. onPreExecute shows a progress dialog and
 * loads the logged-in user saved in Prefs. doInBackground posts that user's id and email.
 * onPostExecute turns the JSON answer into a success or fail dialog.
 */
package com.Pelretor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.Pelretor.R;
import com.Pelretor.common.ApiLink;
import com.Pelretor.common.AppConstant;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.Prefs;
import com.Pelretor.common.ProgressBarDialog;
import com.Pelretor.modal.UserDataModel;
import com.Pelretor.retrofit.Config;
import com.Pelretor.retrofit.ServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the stored user's payment status and shows its answer. OK on the answer
 * returns to the membership screen.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        new apiCheckPayment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class apiCheckPayment extends AsyncTask<Void, Void, Void> {
        String response = "";
        UserDataModel user;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressBarDialog.showProgressBar(PaymentActivity.this, "");
            // This is the UserDataModel saved under USER_LOGIN_DATA by the log-in and sign-up
            // answer handler. It is null when none is stored.
            user = Prefs.with(PaymentActivity.this).getObject(AppConstant.USER_LOGIN_DATA, UserDataModel.class);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                // With no stored user, the empty object {} is still sent.
                if (user != null) {
                    jsonObject.accumulate("user_id", user.getUserId());
                    jsonObject.accumulate("user_email", user.getUserEmail());
                }
                response = ServiceHandler.POSTwithHeaders(Config.getBaseURL() + ApiLink.CHECK_PAYMENT_STATUS, jsonObject.toString(), PaymentActivity.this);
                Log.d("Payment Response: ", "> " + response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed first so that every outcome below, the error path included,
            // leaves no progress dialog up.
            ProgressBarDialog.dismissProgressDialog();
            try {
                JSONObject json = new JSONObject(response);
                // Status 1 gives the success title and any other number the fail title. The
                // server's message is the text either way. An empty response (the JSON build
                // failed) or a missing status or message throws and reaches the catch.
                String title = getString(json.getInt("status") == 1 ? R.string.success : R.string.fail);
                new DialogPopup().alertPopup(PaymentActivity.this, null, title, json.getString("message"), false, false, 1);
            } catch (JSONException e) {
                new DialogPopup().alertPopup(PaymentActivity.this, null, getString(R.string.error),
                        getString(R.string.server_error_occured), false, false, 1);
            }
        }
    }
}

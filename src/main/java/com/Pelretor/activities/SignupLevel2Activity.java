/*
 * Finishes sign-up by taking the SignupModal built on earlier screens, adding an optional phone
 * number and referral code, and posting everything as JSON to the registration endpoint. onCreate
 * loads the modal from the "SIGNUP_MODAL_DATA" extra before binding the views, and onClick handles
 * back, existing-user, Facebook and create-account taps. Create account starts the apiSignUp task
 * only when a modal is present and the device has a connection. That task reads the modal and the
 * fields on the UI thread, sends the request in the background, and hands the response to
 * handleUserResponse back on the UI thread.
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
import android.widget.LinearLayout;

import com.Pelretor.R;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.NetworkConnection;
import com.Pelretor.common.ProgressBarDialog;
import com.Pelretor.modal.SignupModal;
import com.Pelretor.retrofit.Config;
import com.Pelretor.retrofit.ServiceHandler;
import com.facebook.login.LoginManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences warnings for the deprecated AsyncTask API that apiSignUp extends.
 */
@SuppressWarnings("deprecation")
public class SignupLevel2Activity extends SignupSuperActivity implements View.OnClickListener {

    private SignupModal signupModal;

    private ImageView ivBack;
    private LinearLayout llExistingUser,llFacebook;

    private EditText edPhone , edReferal;
    private Button btnCreateAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_level2);
        getData();
        initViews();
    }

    private void getData(){
         signupModal = (SignupModal) getIntent().getSerializableExtra("SIGNUP_MODAL_DATA");
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        llExistingUser = findViewById(R.id.llExistingUser);
        llFacebook = findViewById(R.id.llFacebook);

        edPhone = findViewById(R.id.edPhone);
        edReferal = findViewById(R.id.edReferal);
        btnCreateAccount = findViewById(R.id.btnCreateAccount);

        setListener();
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        llExistingUser.setOnClickListener(this);
        llFacebook.setOnClickListener(this);
        btnCreateAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:{
                onBackPressed();
                break;
            }

            case R.id.llExistingUser:{
                Intent intent = new Intent(SignupLevel2Activity.this , Login.class);
                intent.putExtra("SIGNUP_MODAL_DATA", signupModal);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }


            case R.id.llFacebook:{
                LoginManager.getInstance().logOut();
                if (!NetworkConnection.isConnectedToInternet(SignupLevel2Activity.this))
                    new DialogPopup().alertPopup(SignupLevel2Activity.this , null , "" ,getString(R.string.noInternet), false, false, 0);
                else{
                    LoginManager.getInstance().logInWithReadPermissions(SignupLevel2Activity.this , Arrays.asList("public_profile", "email"));
                }
                break;
            }

            case R.id.btnCreateAccount:{
                // Without a modal there is no email, password or name to send, so no request is
                // started.
                if (signupModal != null){
                    if (!NetworkConnection.isConnectedToInternet(SignupLevel2Activity.this))
                        new DialogPopup().alertPopup(SignupLevel2Activity.this , null , getString(R.string.noInternet) ,getString(R.string.noInternet), false, false, 0);
                    else{
                        // THREAD_POOL_EXECUTOR lets this task run in parallel with other
                        // AsyncTasks instead of queuing behind them on the default serial
                        // executor.
                        new apiSignUp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }else
                    Log.e("Signup Modal Data" , signupModal.toString());
                break;
            }
        }
    }

    private class apiSignUp extends AsyncTask<Void, Void, Void> {
        /**
         * The empty-string defaults mean a blank phone or referral is still sent as "" under its
         * key rather than left out.
         */
        String response = "" , strEmail = "",strPassword ="",strFirstName = "", strLastName;
        String phone = "" , referral_name = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressBarDialog.showProgressBar(SignupLevel2Activity.this, "");
            // These getters are dereferenced directly, so the earlier steps must have set the
            // email, password and user name to non-null values.
            strEmail = signupModal.getUserEmail().trim();
            strPassword = signupModal.getUserPassword().trim();
            strFirstName = signupModal.getUserName().trim();


            // Phone and referral are copied only when non-blank after trimming, otherwise they
            // keep "". The fields are read here in onPreExecute, on the UI thread, before the
            // background work begins.
            if (!edPhone.getText().toString().trim().isEmpty()){
                phone = edPhone.getText().toString().trim();
            }
            if (!edReferal.getText().toString().trim().isEmpty()){
                referral_name = edReferal.getText().toString().trim();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                JSONObject jsonObject = new JSONObject();

                // On a new object with distinct keys, accumulate acts like put, giving one string
                // value for each of user_name, user_email, password, phone_number and
                // referral_code.
                jsonObject.accumulate("user_name", strFirstName);
                jsonObject.accumulate("user_email", strEmail);
                jsonObject.accumulate("password", strPassword);
                jsonObject.accumulate("phone_number", phone);
                jsonObject.accumulate("referral_code", referral_name);

                String json = jsonObject.toString();

                // The registration endpoint is the configured base URL plus "/user/registration",
                // and the activity is passed along with the request body.
                response = ServiceHandler.POSTwithHeaders(Config.getBaseURL() + "/user/registration", json, SignupLevel2Activity.this);


                Log.d("Signup Response: ", "> " + response);


            } catch (JSONException e) {
                // If building the JSON fails, response keeps its "" default, and that empty string
                // still reaches handleUserResponse.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the handler can update the screen with the
            // result of the background call.
            handleUserResponse(response);
        }
    }
}

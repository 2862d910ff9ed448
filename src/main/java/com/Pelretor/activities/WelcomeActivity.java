/*
 * Serves as the entry screen and offers three routes: log in as an existing user, log in with
 * Facebook, or start signing up by entering a name. A single SignupModal is created when the views
 * are set up, and the same instance is passed under the SIGNUP_MODAL_DATA extra to the login and
 * signup screens. The name is written into it only after it passes validation. The Facebook login
 * asks for the public_profile and email permissions, and only when a network connection is
 * available.
 */
package com.Pelretor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Pelretor.R;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.NetworkConnection;
import com.Pelretor.modal.SignupModal;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class WelcomeActivity extends SignupSuperActivity implements View.OnClickListener {

    private LinearLayout llExistingUser, llFacebook;
    private EditText edUserName;
    private Button btnNext;
    /**
     * The same instance is reused, so a name set by an earlier Next tap is still in it if Existing
     * user is tapped after returning.
     */
    private SignupModal signupModal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
    }

    private void initViews() {
        llExistingUser = findViewById(R.id.llExistingUser);
        llFacebook = findViewById(R.id.llFacebook);
        edUserName = findViewById(R.id.edUserName);
        btnNext = findViewById(R.id.btnNext);
        signupModal=new SignupModal();
        setListener();
    }

    private void setListener() {
        llExistingUser.setOnClickListener(this);
        llFacebook.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llExistingUser:
                Intent i = new Intent(this, Login.class);
                i.putExtra("SIGNUP_MODAL_DATA", signupModal);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.llFacebook:
                // Logs out first so that any earlier Facebook session is cleared before a new
                // login attempt; when offline, an alert dialog is shown instead.
                LoginManager.getInstance().logOut();
                if(!NetworkConnection.isConnectedToInternet(this)){
                    new DialogPopup().alertPopup(WelcomeActivity.this, null, "", getString(R.string.noInternet), false, false, 0);
                }else {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                }
                break;
            case R.id.btnNext:
                if(checkValidation()){
                    // The name is stored trimmed, so "  Ana " is saved as "Ana".
                    signupModal.setUserName(edUserName.getText().toString().trim());
                    Intent nextActivityIntent = new Intent(this, SignupLevel1Activity.class);
                    nextActivityIntent.putExtra("SIGNUP_MODAL_DATA", signupModal);
                    startActivity(nextActivityIntent);
                    // Each forward move uses the same slide-in-from-right transition.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }

    }

    private boolean checkValidation() {
        // Clears any earlier error so that a corrected field does not keep the old message.
        edUserName.setError(null);
        boolean isValidate = true;
        // Emptiness, spaces aside, is the only check made on the name.
        if (edUserName.getText().toString().trim().isEmpty()) {
            edUserName.setError(getResources().getString(R.string.please_enter_name));
            isValidate = false;
        }
        return isValidate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

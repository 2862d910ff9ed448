/*
 * Collects an email and password as the first sign-up step and carries them forward in a
 * SignupModal that screens pass to each other under the "SIGNUP_MODAL_DATA" extra. onCreate reads
 * any incoming modal, then binds the views and sends all four click targets to the single onClick
 * switch. Next fills the modal only after checkValidation accepts both fields, then opens the
 * second step. The existing-user link forwards the same modal to Login, and the Facebook link
 * starts a Facebook login instead.
 */
package com.Pelretor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Pelretor.R;
import com.Pelretor.common.DialogPopup;
import com.Pelretor.common.NetworkConnection;
import com.Pelretor.modal.SignupModal;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class SignupLevel1Activity extends SignupSuperActivity implements View.OnClickListener {

    /**
     * Shared sign-up state; it is null when this screen opens without the extra, and the Next
     * branch creates it on demand.
     */
    private SignupModal signupModal;

    private ImageView ivBack;
    private LinearLayout llExistingUser , llFacebook;

    private EditText edEmail , edPassword;
    private Button btnNext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_level1);
        getData();
        initViews();
    }

    private void getData(){
        signupModal  = (SignupModal) getIntent().getSerializableExtra("SIGNUP_MODAL_DATA");
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        llExistingUser = findViewById(R.id.llExistingUser);
        llFacebook = findViewById(R.id.llFacebook);

        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);
        btnNext = findViewById(R.id.btnNext);

        setListener();
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        llExistingUser.setOnClickListener(this);
        llFacebook.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:{
                onBackPressed();
                break;
            }

            case R.id.llExistingUser:{
                Intent intent = new Intent(SignupLevel1Activity.this , Login.class);
                intent.putExtra("SIGNUP_MODAL_DATA", signupModal);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }

            case R.id.llFacebook:{
                // Logging out first drops any cached Facebook session, so the login request below
                // starts from a signed-out state.
                LoginManager.getInstance().logOut();
                if (!NetworkConnection.isConnectedToInternet(SignupLevel1Activity.this))
                    new DialogPopup().alertPopup(SignupLevel1Activity.this , null , "" ,getString(R.string.noInternet), false, false, 0);
                else{
                    // Requests only the public_profile and email read permissions; the Facebook
                    // SDK delivers the outcome asynchronously, not as a return value here.
                    LoginManager.getInstance().logInWithReadPermissions(SignupLevel1Activity.this , Arrays.asList("public_profile", "email"));
                }
                break;
            }

            case R.id.btnNext:{
                if (checkValidation(edEmail, edPassword)){
                    // A fresh modal covers the case where none arrived in the intent, so the
                    // setters below never run on null.
                    if (signupModal == null){
                        signupModal = new SignupModal();
                    }
                    signupModal.setUserEmail(edEmail.getText().toString().trim());
                    signupModal.setUserPassword(edPassword.getText().toString().trim());

                    Intent intent = new Intent(SignupLevel1Activity.this , SignupLevel2Activity.class);
                    intent.putExtra("SIGNUP_MODAL_DATA" , signupModal);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
